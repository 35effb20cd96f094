/*
 * Fills rows with the same item layout and fields as the album adapter: the cover, the name, the
 * getVodNum count and the TimeUtils-formatted update time of each AlbumInfoBase. getView inflates
 * and tags a holder only when no view is recycled, then binds from the holder it reads back. A
 * null list gives zero rows and a null view.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AlbumInfoBase;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;

public class ForegroundBokeAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Any AlbumInfoBase subtype list fits, since items are only read.
	 */
	private ArrayList<? extends AlbumInfoBase> albums;
	
	@Override
	public int getCount() {
		return (albums == null)?0:albums.size();
	}

	@Override
	public Object getItem(int position) {
		return (albums == null)?null:albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (albums == null)?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getCount is zero while albums is null, so a null list normally never reaches getView.
		if(albums == null){
			return null;
		} else if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.foreground_listview_item_02, null);
			BokeViewHolder holder = new BokeViewHolder(this);
			holder.albumImage = (ImageView)convertView.findViewById(R.id.foreground_listview_item_album);
			holder.titleText = (TextView) convertView.findViewById(R.id.foreground_listview_item_title);
			holder.vodNumText = (TextView) convertView.findViewById(R.id.foreground_listview_item_one);
			holder.updateTimeText = (TextView) convertView.findViewById(R.id.foreground_listview_item_two);
			convertView.setTag(holder);
		}
		
		// Read from the tag on both paths, including right after inflation.
		BokeViewHolder holder = (BokeViewHolder) convertView.getTag();
		AlbumInfoBase albumInfo = albums.get(position);
		holder.titleText.setText(albumInfo.getAlbumName());
		// Converted with String.valueOf so that setText does not take the number as a resource id.
		holder.vodNumText.setText(String.valueOf(albumInfo.getVodNum()));
		holder.updateTimeText.setText(TimeUtils.formatUpdateTime(albumInfo.getUpdateTime()));
		ImageLoader.getInstance().displayImage(albumInfo.getAlbumUrl(), holder.albumImage);
		return convertView;
	}

	static class BokeViewHolder {
		ImageView albumImage;
		TextView titleText, vodNumText, updateTimeText;

		BokeViewHolder(ForegroundBokeAdapter owner) {
		}
	}
}
