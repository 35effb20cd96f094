/*
 * Fills the inherited items list with FM stations, mixed with advert entries taken from the
 * inherited baseItems. setData rebuilds items from a snapshot of the given list and stores a map
 * of favorite states. createItemView then draws one station row. The row shows the current and
 * next program where valid or the recommendation otherwise, a play count, and a favorite marker
 * chosen by isFavorite. The map set in setData takes priority over each station's is_fav flag, so
 * setData must run before any row is drawn.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FMInfo;
import com.dalravik.tingting.listener.FavoriteClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class HomeFmAdapter extends AdvertBaseAdapter {

	public HomeFmAdapter(Context context) {
		super(context);
	}

	/**
	 * Favorite state per fm_id, taking priority over the is_fav flag that came with each station.
	 */
	private Map<Integer, Boolean> favoriteStates;

	public synchronized void setData(LinkedList<FMInfo> list, Map<Integer, Boolean> favoriteStates) {

		this.favoriteStates = favoriteStates;

		if (list != null) {
			// Snapshot of the caller's list, read by the loop below.
			ArrayList<FMInfo> tempList = new ArrayList<FMInfo>(list);

			// A null list leaves items unchanged; a non-null one, even if empty, clears it.
			items.clear();
			if (list != null && tempList.size() > 0) {
				// Number of adverts available; each slot is filled only if an advert exists for
				// it. Example: 10 stations and 2 adverts give advert 0, stations 0-7, advert 1,
				// stations 8-9, 12 entries in all.
				int postion = baseItems.size();
				// adverts are inserted before items 0, 8, 17 and 26
				for (int i = 0; i < tempList.size(); i++) {
					if (i == 0 && postion > 0) {
						items.add(baseItems.get(0));
					} else if (i == 8 && postion > 1) {
						items.add(baseItems.get(1));
					} else if (i == 17 && postion > 2) {
						items.add(baseItems.get(2));
					} else if (i == 26 && postion > 3) {
						items.add(baseItems.get(3));
					}

					if (tempList != null)
						items.add(tempList.get(i));
				}
			}
		}
	}

	FavoriteClickListener fmClickListener;

	public void setClickListener(FavoriteClickListener fmClickListener) {
		this.fmClickListener = fmClickListener;
	}

	private String formatPlayTimes(int count) {
		String result;
		// Counts up to 100000 are shown in full; larger ones as tens of thousands with one
		// truncated decimal and a unit character. For example 123456 gives 123456 / 10000 = 12 and
		// (3456 / 1000) = 3, so "12.3" followed by the unit.
		if (count <= 100000) {
			result = new StringBuilder().append(count).toString();
		} else {
			int sub = (count % 10000) / 1000;
			result = new StringBuilder((String.valueOf(count / 10000))).append(".").append(String.valueOf(sub)).append("\u4e07")
					.toString();
		}
		return result;
	}

	public boolean isFavorite(int fmId, int isFav) {
		boolean bb;

		// A station missing from the map falls back to is_fav, where only 1 counts as favorite.
		if (this.favoriteStates.get(fmId) == null)
			bb = (isFav == 1) ? true : false;
		else
			bb = this.favoriteStates.get(fmId);
		return bb;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		// Returns no view when there are no items.
		if (items == null || items.size() == 0)
			return null;
		FmViewHolder fmViewHolder = null;
		if (convertView == null) {
			fmViewHolder = new FmViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_02, null);
			fmViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.home_listview_item2_layout);
			fmViewHolder.titleText = (TextView) convertView.findViewById(R.id.home_listview_item2_title);
			fmViewHolder.message1Text = (TextView) convertView.findViewById(R.id.home_listview_item2_message1);
			fmViewHolder.message2Text = (TextView) convertView.findViewById(R.id.home_listview_item2_message2);
			fmViewHolder.playText = (TextView) convertView.findViewById(R.id.home_listview_item2_play);
			fmViewHolder.moreText = (TextView) convertView.findViewById(R.id.home_listview_item2_more);
			convertView.setTag(fmViewHolder);
		} else {
			fmViewHolder = (FmViewHolder) convertView.getTag();
		}

		FMInfo tmpInfo1 = (FMInfo) items.get(position);
		fmViewHolder.titleText.setText(new StringBuilder(String.valueOf(tmpInfo1.name)).append(tmpInfo1.frequency).toString());
		// Program lines show when at least one of the current or next programs passes isValide;
		// each line is still filled only if its program has a non-empty name, and is cleared
		// otherwise.
		if (tmpInfo1.program_info != null
				&& ((tmpInfo1.program_info.current_program_info != null && tmpInfo1.program_info.current_program_info.isValide()) || (tmpInfo1.program_info.next_program_info != null && tmpInfo1.program_info.next_program_info
						.isValide()))) {
			fmViewHolder.message1Text.setVisibility(View.VISIBLE);
			if (tmpInfo1.program_info.current_program_info != null) {
				if (!TextUtils.isEmpty(tmpInfo1.program_info.current_program_info.program_name))
					fmViewHolder.message1Text.setText(context.getString(R.string.online_play, tmpInfo1.program_info.current_program_info.program_name));
				else
					fmViewHolder.message1Text.setText("");
			} else {
				fmViewHolder.message1Text.setText("");
			}
			if (tmpInfo1.program_info.next_program_info != null) {
				if (tmpInfo1.program_info.next_program_info != null && !TextUtils.isEmpty(tmpInfo1.program_info.next_program_info.program_name))
					fmViewHolder.message2Text.setText(context.getString(R.string.online_next_play, tmpInfo1.program_info.next_program_info.program_name));
				else
					fmViewHolder.message2Text.setText("");
			} else {
				fmViewHolder.message2Text.setText("");
			}
		} else {
			// Without valid program info, the first line hides and the second line carries the
			// recommendation instead.
			fmViewHolder.message1Text.setVisibility(View.GONE);
			fmViewHolder.message2Text.setText(tmpInfo1.recommendation);
		}
		fmViewHolder.playText.setText(formatPlayTimes(tmpInfo1.total_play_times));

		if (!isFavorite(tmpInfo1.fm_id, tmpInfo1.is_fav)) {
			fmViewHolder.moreText.setBackgroundResource(R.drawable.fm_favorite_normal);
		} else {
			fmViewHolder.moreText.setBackgroundResource(R.drawable.fm_favorite_pressed);
		}

		// Listeners are rebuilt on each call so a recycled row acts on the station it now shows.
		fmViewHolder.moreText.setOnClickListener(new FmFavoriteClickListener(this, tmpInfo1));
		fmViewHolder.layout.setOnClickListener(new FmItemClickListener(this, tmpInfo1));
		return convertView;
	}

	@Override
	protected View createOtherView(int position, View convertView, ViewGroup parent) {
		// No view is built here; the method always returns null.
		return null;
	}
}
