/*
 * Binds a list of hot FM stations to list rows, one row per item. getView inflates item_fm_by_hot
 * only when the ListView offers no row to reuse. It keeps that row's four TextViews in a holder
 * stored as the view's tag, then rewrites every field so a recycled row shows only the current
 * item. The checkStates map, keyed by fm_id, picks one of two looks for the collect button.
 * updateData swaps both the list and that map and asks the list to rebind, while count, item and
 * id fall back to empty values for a null or empty list.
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
import com.dalravik.tingting.response.FmByHotResponse;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

/**
 * 热播
 */
public class FmByHotAdapter extends DiscoverBaseAdapter {

	/**
	 * Rows in display order, and position indexes straight into it; the list may be null, which
	 * getCount reports as zero rows.
	 */
	private ArrayList<FmByHotResponse.AreaFmHot> items;

	public FmByHotAdapter(Context context,
			ArrayList<FmByHotResponse.AreaFmHot> items,
			Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.items = items;
		this.checkStates = checkStates;
	}

	/**
	 * Inflating with a null root, as the annotation allows, means the root layout_ attributes of
	 * the row layout are not applied against parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FmByHotViewHolder viewHolder;
		FmByHotResponse.AreaFmHot item = items.get(position);
		// The findViewById lookups run once per inflated row; a reused row gets the same holder
		// back from its tag.
		if (convertView == null) {
			viewHolder = new FmByHotViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fm_by_hot, null);
			viewHolder.collectView = (TextView) convertView
					.findViewById(R.id.fm_by_hot_right_collect_iamgeview);
			viewHolder.topText = (TextView) convertView
					.findViewById(R.id.fm_by_hot_left_top_text);
			viewHolder.centerText = (TextView) convertView
					.findViewById(R.id.fm_by_hot_left_center_text);
			viewHolder.bottomText = (TextView) convertView
					.findViewById(R.id.fm_by_hot_left_bottom_text);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (FmByHotViewHolder) convertView.getTag();
		}

		// Joins name and frequency with one space, e.g. name FM1 and frequency 97.4 give FM1 97.4.
		viewHolder.topText.setText(new StringBuilder(String.valueOf(item.name)).append(" ")
				.append(item.frequency).toString());

		// When program_name is null or empty, the second branch runs, so a reused view does not
		// keep what it last showed.
		if ((item.fm_current_program.program_name != null && !item.fm_current_program.program_name
				.equals(""))
				&& !item.fm_current_program.program_name.equals(context
						.getResources().getString(
								R.string.discover_fm_no_playing_value))) {
			viewHolder.centerText.setText(context.getString(
					R.string.discover_fm_playing_value,
					item.fm_current_program.program_name));
		} else {
			viewHolder.centerText.setText(context
					.getResources()
					.getString(R.string.discover_fm_no_playing_value));
		}
		viewHolder.bottomText.setText(DensityUtil
				.formatPlayTimes(item.total_play_times));

		// A missing key and a false value both count as not collected; the get is repeated after
		// the null check so a null is never unboxed.
		if (checkStates.get(item.fm_id) != null
				&& checkStates.get(item.fm_id)) {
			// Clearing the compound drawables matters because a recycled row may still carry the
			// icon set by the other branch.
			viewHolder.collectView.setCompoundDrawables(null, null, null, null);
			viewHolder.collectView.setText(R.string.collect_already);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_999999));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_already);

		} else {

			Drawable collectDrawable = context.getResources().getDrawable(
					R.drawable.collect_normal);
			// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
			// icon would have zero size.
			collectDrawable.setBounds(0, 0,
					collectDrawable.getMinimumWidth(),
					collectDrawable.getMinimumHeight());
			viewHolder.collectView.setCompoundDrawables(collectDrawable, null,
					null, null);
			// A negative padding pulls the text 3 pixels toward the icon.
			viewHolder.collectView.setCompoundDrawablePadding(-3);
			viewHolder.collectView.setText(R.string.collect_normal);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_ff1fa7cb));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
		}

		// A new listener is set on each bind so a reused row acts on its current item, which is
		// passed as a DiscoverBean.
		viewHolder.collectView
				.setOnClickListener(new FmByHotCollectClickListener(this, item));

		return convertView;
	}

	/**
	 * Keeps the given list and map themselves rather than copies, then triggers a rebind of the
	 * visible rows.
	 */
	public void updateData(ArrayList<FmByHotResponse.AreaFmHot> items,
			Map<Integer, Boolean> checkStates) {
		this.items = items;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	/**
	 * The id is just the position, so ids change whenever the order of the list changes.
	 */
	@Override
	public long getItemId(int position) {

		return items != null && items.size() > 0 ? position : 0;
	}

	static class FmByHotViewHolder {
		TextView collectView, topText, centerText, bottomText;

		FmByHotViewHolder(FmByHotAdapter owner) {
		}
	}

	static class FmByHotCollectClickListener extends CollectClickListener {
		FmByHotCollectClickListener(FmByHotAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
