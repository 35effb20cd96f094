package com.dalravik.tingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.response.AdvertResponse;

import java.util.ArrayList;

public class AdvertBaseAdapter$AdvertAdapter extends BaseAdapter {

    public AdvertBaseAdapter$AdvertAdapter(AdvertBaseAdapter adapter, ArrayList ptics) {
        super();
        owner = adapter;
        pics = ptics;
    }

    @Override
    public int getCount() {
        return 0x7fffffff;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelPicHolder wheelPicHolder;
        if (convertView == null) {
            wheelPicHolder = new WheelPicHolder(this);
            convertView = LayoutInflater.from(owner.context).inflate(R.layout.advert_wheel_item, null);
            wheelPicHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            wheelPicHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(wheelPicHolder);
        } else {
            wheelPicHolder = (WheelPicHolder) convertView.getTag();
        }
        position %= pics.size();
        ImageLoader.getInstance().displayFullImage((pics.get(position)).img, wheelPicHolder.imageView);
        owner.updateIndicator();
        return convertView;
    }

    private ArrayList<AdvertResponse.AdvertPic> pics;
    final AdvertBaseAdapter owner;
}
