/*
 * Fills list rows for stations picked by network, one row per list item. getView inflates
 * item_fm_by_network only when there is no row to reuse and caches its TextViews in a holder set
 * as the row's tag. It then writes the name line, the program line, the play-count line and the
 * collect button from the current item. checkStates, keyed by fm_id, picks between the collected
 * and not collected looks of the button, and updateData replaces the list and the map in one step
 * before asking the list to redraw.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.response.FmByNetWorkResponse;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

/**
 * 网络模式
 */
public class FmByNetWorkAdapter extends DiscoverBaseAdapter {

	/**
	 * Row data in display order; it is public and may be null, which getCount turns into zero
	 * rows.
	 */
	public ArrayList<FmByNetWorkResponse.NetWorkFmValue> items;

	public FmByNetWorkAdapter(Context context,
			ArrayList<FmByNetWorkResponse.NetWorkFmValue> items,
			Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.items = items;
		this.checkStates = checkStates;
	}

	@Override
	public int getCount() {

		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a null or empty list; otherwise it returns the item at position, which
		// must be in range.
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	public void updateData(
			ArrayList<FmByNetWorkResponse.NetWorkFmValue> items,
			Map<Integer, Boolean> checkStates) {

		this.items = items;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		// Uses the position as the id, e.g. position 3 gives id 3.
		return items != null && items.size() > 0 ? position : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FmByNetWorkViewHolder viewHolder;
		// Read first because every field set below comes from this one item.
		FmByNetWorkResponse.NetWorkFmValue filterFm = items.get(position);

		if (convertView == null) {

			viewHolder = new FmByNetWorkViewHolder(this);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_fm_by_network, null);
			viewHolder.collectView = (TextView) convertView
					.findViewById(R.id.fm_by_network_right_collect_iamgeview);
			viewHolder.topText = (TextView) convertView
					.findViewById(R.id.fm_by_network_left_top_text);
			viewHolder.centerText = (TextView) convertView
					.findViewById(R.id.fm_by_network_left_center_text);
			viewHolder.bottomText = (TextView) convertView
					.findViewById(R.id.fm_by_network_left_bottom_text);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (FmByNetWorkViewHolder) convertView.getTag();
		}



		// For example, name Music and frequency 101.1 become Music 101.1, with the frequency
		// appended as it is.
		viewHolder.topText.setText(new StringBuilder(String.valueOf(filterFm.name)).append(" ")
				.append(filterFm.frequency).toString());

		// If program_name is null or empty, the last branch shows the no-playing text, so a
		// recycled view keeps no stale text.
		if ((filterFm.fm_current_program.program_name != null && !filterFm.fm_current_program.program_name
				.equals(""))
				&& !filterFm.fm_current_program.program_name.equals(context
						.getResources().getString(
								R.string.discover_fm_no_playing_value))) {
			// Only a name that is set, not empty and not the no-playing text itself is shown
			// through the playing format string.
			viewHolder.centerText.setText(context.getString(
					R.string.discover_fm_playing_value,
					filterFm.fm_current_program.program_name));
		} else if (context.getResources().getString(
				R.string.discover_fm_no_playing_value)
				.equals(filterFm.fm_current_program.program_name)) {
			// A name equal to the no-playing text is shown as that same text.
			viewHolder
					.centerText.setText(context.getResources().getString(
							R.string.discover_fm_no_playing_value));
		} else {
			// Any other name, whether null or empty, falls back to the no-playing text, here set
			// by resource id.
			viewHolder.centerText
					.setText(R.string.discover_fm_no_playing_value);
		}
		viewHolder.bottomText.setText(DensityUtil
				.formatPlayTimes(filterFm.total_play_times));

		// Unboxes only after the null check, so a station absent from the map is treated as not
		// collected.
		if (checkStates.get(filterFm.fm_id) != null
				&& checkStates.get(filterFm.fm_id)) {
			// Every look property is set in both branches, since a recycled row may arrive with
			// the other look.
			viewHolder.collectView.setCompoundDrawables(null, null, null, null);
			viewHolder.collectView.setText(R.string.collect_already);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_999999));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
		} else {

			Drawable collectDrawable = context.getResources().getDrawable(
					R.drawable.collect_normal);
			// Sets the icon bounds to its minimum size, which setCompoundDrawables needs in order
			// to draw it.
			collectDrawable.setBounds(0, 0,
					collectDrawable.getMinimumWidth(),
					collectDrawable.getMinimumHeight());
			viewHolder.collectView.setCompoundDrawables(collectDrawable, null,
					null, null);
			viewHolder.collectView.setCompoundDrawablePadding(-3);
			viewHolder.collectView.setText(R.string.collect_normal);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_ff1fa7cb));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
		}
		// A new listener on each bind ties the click to filterFm, the item now shown, passed as a
		// DiscoverBean.
		viewHolder.collectView
				.setOnClickListener(new FmByNetWorkCollectClickListener(this,
						filterFm));

		return convertView;
	}

	static class FmByNetWorkViewHolder {
		TextView collectView, topText, centerText, bottomText;

		FmByNetWorkViewHolder(FmByNetWorkAdapter owner) {
		}
	}

	static class FmByNetWorkCollectClickListener extends CollectClickListener {
		FmByNetWorkCollectClickListener(FmByNetWorkAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
