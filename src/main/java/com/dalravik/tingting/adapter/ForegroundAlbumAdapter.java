/*
 * Fills rows from a list of any AlbumInfoBase subtype: the album cover, the name, the getVodNum
 * count and the update time as formatted by TimeUtils. setAlbums swaps the list reference without
 * calling notifyDataSetChanged, so redrawing an attached list is left to the caller. getView
 * inflates and tags a holder only for new rows, then binds every row the same way.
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

/**
 * Album rows built from AlbumInfoBase items. The wildcard type lets lists of any AlbumInfoBase subtype be
 * shown read-only.
 */
public class ForegroundAlbumAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<? extends AlbumInfoBase> albums;
	
	public ForegroundAlbumAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The list is kept by reference; no redraw is triggered here.
	 */
	public void setAlbums(ArrayList<? extends AlbumInfoBase> albums) {
		this.albums = albums;
	}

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
		
		// getCount is zero for a null list, so this is reached only if the list is cleared after
		// the count was taken.
		if(albums == null){
			return null;
		} else if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.foreground_listview_item_02, null);
			AlbumViewHolder2 holder = new AlbumViewHolder2(this);
			holder.albumImage = (ImageView)convertView.findViewById(R.id.foreground_listview_item_album);
			holder.titleText = (TextView) convertView.findViewById(R.id.foreground_listview_item_title);
			holder.vodNumText = (TextView) convertView.findViewById(R.id.foreground_listview_item_one);
			holder.updateTimeText = (TextView) convertView.findViewById(R.id.foreground_listview_item_two);
			convertView.setTag(holder);
		}
		
		// Both the fresh and the recycled path reach this line, so the holder is always read back
		// from the tag set above.
		AlbumViewHolder2 holder = (AlbumViewHolder2) convertView.getTag();
		AlbumInfoBase albumInfo = albums.get(position);
		holder.titleText.setText(albumInfo.getAlbumName());
		// String.valueOf turns the count into text; setText given a bare int would treat it as a
		// string resource id.
		holder.vodNumText.setText(String.valueOf(albumInfo.getVodNum()));
		holder.updateTimeText.setText(TimeUtils.formatUpdateTime(albumInfo.getUpdateTime()));
		ImageLoader.getInstance().displayImage(albumInfo.getAlbumUrl(), holder.albumImage);
		return convertView;
	}

	static class AlbumViewHolder2 {
		ImageView albumImage;
		TextView titleText, vodNumText, updateTimeText;

		AlbumViewHolder2(ForegroundAlbumAdapter owner) {
		}
	}
}
