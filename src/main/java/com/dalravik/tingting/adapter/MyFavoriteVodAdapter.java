/*
 * Lists favourite audios with title, forwarding text, formatted play count and duration, and a
 * per-row favourite button whose look comes from a checked map keyed by vod id. The button does
 * not change that map itself: it reports the row position to a FavoriteChangeListener. The new
 * look appears only once updateData supplies a changed map and redraws the list.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavoriteVodAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<FavoriteAudioItem> items = new ArrayList<FavoriteAudioItem>();
	/**
	 * Keyed by each item's vod id, not by row position. A missing key or false shows the plain
	 * button.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	protected FavoriteChangeListener listener = null;

	public MyFavoriteVodAdapter(Context context,
			ArrayList<FavoriteAudioItem> items,
			Map<Integer, Boolean> checkedMap) {
		this.context = context;
		this.items = items;
		this.checkedMap = checkedMap;
	}

	@Override
	public int getCount() {
		return (items != null && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null && items.size() > 0) ? items.get(position) : null;
	}

	/**
	 * Replaces list and map together and redraws, so button states are read from the map that came
	 * with these items.
	 */
	public void updateData(ArrayList<FavoriteAudioItem> items,
			Map<Integer, Boolean> checkedMap) {
		this.items = items;
		this.checkedMap = checkedMap;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return (items != null && items.size() > 0) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FavoriteViewHolder2 holder;
		FavoriteAudioItem item = items.get(position);
		// A recycled row keeps its holder on the tag; only a new row is inflated and searched for
		// its five child views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myfavoritevod, null);
			holder = new FavoriteViewHolder2(this);
			holder.favButton = (ImageView) convertView
					.findViewById(R.id.my_favorite_item_fav_btn);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.my_favorite_item_title);
			holder.forwardView = (TextView) convertView
					.findViewById(R.id.my_favorite_item_forword);
			holder.playCountView = (TextView) convertView
					.findViewById(R.id.my_favorite_item_play_count);
			holder.playTimeView = (TextView) convertView
					.findViewById(R.id.my_favorite_item_play_time);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder2) convertView.getTag();
		}

		// The null check comes first because unboxing a missing Boolean would throw. Checked rows
		// get the _even background.
		if (checkedMap.get(item.getVod_id()) != null
				&& checkedMap.get(item.getVod_id())) {
			holder.favButton
					.setBackgroundResource(R.drawable.add_vod_to_radio_even);
		} else {
			holder.favButton
					.setBackgroundResource(R.drawable.add_vod_to_radio);
		}

		// A new listener per bind captures this row's position, so a recycled button never reports
		// the row it showed before.
		holder.favButton
				.setOnClickListener(new FavoriteFavClickListener(this, position));

		holder.titleView.setText(item.getAudio_name());

		holder.forwardView.setText(item.getTitle());

		holder.playCountView.setText(DensityUtil.formatCount(item.getPlay_times()));

		holder.playTimeView.setText(TimeUtils.formatDuration(item.getDuration()));

		return convertView;
	}

	/**
	 * The listener is read at click time, so one set after rows are drawn still receives taps.
	 * With none set, taps do nothing.
	 */
	public void setListener(FavoriteChangeListener listener) {
		this.listener = listener;
	}

	static class FavoriteViewHolder2 {
		ImageView favButton;
		TextView titleView, forwardView, playCountView, playTimeView;

		FavoriteViewHolder2(MyFavoriteVodAdapter owner) {
		}
	}

	/** The favourite button asks the screen to add or remove the audio. */
	static class FavoriteFavClickListener implements View.OnClickListener {
		final MyFavoriteVodAdapter owner;
		final int position;

		FavoriteFavClickListener(MyFavoriteVodAdapter owner, int position) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.onToggleItem(position);
			}
		}
	}
}
