/*
 * Feeds a list view with one row per related album, showing its title, play count, a speaker or
 * performer line, and either its episode count or its last update time. getView inflates the row
 * layout only when no recycled row is offered, and keeps the row's child views in a
 * RelatedViewHolder stored as the view's tag. The album list is held as passed to the constructor,
 * and a null list gives zero rows.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.AlbumInfo2.SpeakerInfo;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;

public class DetailAlbumRelatedAdapter extends BaseAdapter {
	private ArrayList<AlbumInfo2> albums;
	private Context context;

	public DetailAlbumRelatedAdapter(Context context, ArrayList<AlbumInfo2> albums) {
		this.context = context;
		this.albums = albums;
	}

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return albums != null ? albums.size() : 0;
	}

	public Object getItem(int position) {
		return albums != null ? albums.get(position) : null;
	}

	public long getItemId(int position) {
		return albums != null ? position : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (albums == null)
			return null;/** 创建视图以及视图容器 **/
		RelatedViewHolder relatedViewHolder;
		// A null convertView means no recycled row is offered, so the layout is inflated and its
		// child views are looked up once and cached in a new holder.
		if (convertView == null) {
			relatedViewHolder = new RelatedViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.foreground_listview_item_01, null);
			relatedViewHolder.titleView = (TextView) convertView.findViewById(R.id.foreground_listview_item_title);
			relatedViewHolder.messageView = (TextView) convertView.findViewById(R.id.foreground_listview_item_message);
			relatedViewHolder.playTimesView = (TextView) convertView.findViewById(R.id.foreground_listview_item_one);
			relatedViewHolder.updateView = (TextView) convertView.findViewById(R.id.foreground_listview_item_two);
			relatedViewHolder.coverView = (ImageView) convertView.findViewById(R.id.foreground_listview_item_album);
			convertView.setTag(relatedViewHolder);
		} else {
			relatedViewHolder = (RelatedViewHolder) convertView.getTag();
		}

		/** 设置资源 **/
		AlbumInfo2 info = albums.get(position);
		relatedViewHolder.titleView.setText(info.title);
		relatedViewHolder.playTimesView.setText(String.valueOf(info.play_times));
		relatedViewHolder.updateView.setText(TimeUtils.formatTime(info.update_vod_time));
	     // Album type 2 shows the performer field, and every other type lists its speakers through
	     // showSpeakers.
	     switch (info.album_type) {
	     case 2:
	       relatedViewHolder.messageView.setText(info.performer);
	      break;
	     
	     default:
	    	 showSpeakers(relatedViewHolder.messageView, info);
	    	 break;
	     }
		// An is_end of 1 replaces the update text with the episode count plus a space and the
		// item_num icon; any other value shows the formatted update time with the item_time icon.
		if (info.is_end == 1) {
			relatedViewHolder.updateView.setText(info.vod_num + " ");
			Drawable drawable = context.getResources().getDrawable(R.drawable.item_num);
			// setCompoundDrawables draws a drawable only within bounds set beforehand, so they are
			// set here to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			relatedViewHolder.updateView.setCompoundDrawables(drawable, null, null, null);
		} else {
			relatedViewHolder.updateView.setText(TimeUtils.formatTime(info.update_vod_time));
			Drawable drawable = context.getResources().getDrawable(R.drawable.item_time);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			relatedViewHolder.updateView.setCompoundDrawables(drawable, null, null, null);
		}
		return convertView;
	}
	/**
	 * Writes the optional status name and a colon, then each speaker name followed by a space:
	 * status "Host" with speakers "A" and "B" gives "Host:A B ". A null or empty list returns
	 * without touching the view.
	 */
	private void showSpeakers(TextView speakerTv, AlbumInfo2 album) {
		if (album.speaker_name_list == null || album.speaker_name_list.size() == 0)
			return;
		StringBuffer sb = new StringBuffer();
		ArrayList<SpeakerInfo> speakers = album.speaker_name_list;

		if (!TextUtils.isEmpty(album.speaker_status_name)) {
			sb.append(album.speaker_status_name);
			sb.append(":");
		}

		for (SpeakerInfo speaker : speakers) {
			sb.append(speaker.name + " ");
		}
		
		speakerTv.setText(sb.toString());
	}

	/**
	 * Caches the child views of one inflated row and is stored as that row's tag.
	 */
	static class RelatedViewHolder {
		TextView titleView, messageView, playTimesView, updateView;
		ImageView coverView;

		RelatedViewHolder(DetailAlbumRelatedAdapter owner) {
		}
	}
}
