package com.dalravik.tingting.ui.appstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalravik.tingting.bean.appstore.AppStoreLoopImageInfo;
import com.dalravik.tingting.common.ImageLoader;

import java.util.List;

public class AppStoreListPageActivity$AdvertAdapter extends BaseAdapter
{
    final AppStoreListPageActivity activity;
    private List<AppStoreLoopImageInfo> adverts;

    public AppStoreListPageActivity$AdvertAdapter(AppStoreListPageActivity activity, List list)
    {
        this.activity = activity;
        adverts = list;
    }

    public int getCount()
    {
        return 0x7fffffff;
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(adverts != null && adverts.size() != 0)
        {
            View view1;
            AdvertViewHolder advertviewholder;
            if(view == null)
            {
                advertviewholder = new AdvertViewHolder(this);
                view1 = LayoutInflater.from(activity).inflate(0x7f03002f, null);
                advertviewholder.image = (ImageView)view1.findViewById(0x7f0b011f);
                advertviewholder.image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                view1.setTag(advertviewholder);
            } else
            {
                advertviewholder = (AdvertViewHolder)view.getTag();
                view1 = view;
            }
            String s = ((AppStoreLoopImageInfo)adverts.get(i % adverts.size())).getPro_img();
            ImageLoader.getInstance().displayImage(s, advertviewholder.image);
            activity.updateDots();
            return view1;
        } else
        {
            return null;
        }
    }
}
