/*
 * Shows stations grouped by language as list rows, built the same way as the other station
 * adapters. getView reuses a row when it can, finds its four TextViews once and keeps them in a
 * tag holder, then sets every field from the item at that position. The collected look of the
 * right-hand button follows checkStates, a map from fm_id to a flag that updateData replaces
 * together with the list. What differs is the middle line, which can show the current program, the
 * no-playing text, or nothing.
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
import com.dalravik.tingting.response.FmByLanguagesResponse;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

/**
 * 语言
 * 
 */
public class FmByLanguagesAdapter extends DiscoverBaseAdapter {

	/**
	 * Public, so callers can read the list the rows come from; a null list gives zero rows.
	 */
	public ArrayList<FmByLanguagesResponse.LanguagesFmValue> items;

	public FmByLanguagesAdapter(Context context,
			ArrayList<FmByLanguagesResponse.LanguagesFmValue> items,
			Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.items = items;
		this.checkStates = checkStates;
	}

	@Override
	public int getCount() {

		// A null list and a list of size 0 both give 0, so the ListView asks for no rows.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	/**
	 * Stores the new references and notifies, so the list calls getCount and getView again with
	 * the new data.
	 */
	public void updateData(
			ArrayList<FmByLanguagesResponse.LanguagesFmValue> items,
			Map<Integer, Boolean> checkStates) {

		this.items = items;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {

		return items != null && items.size() > 0 ? position : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FmByLanguagesViewHolder viewHolder;
		FmByLanguagesResponse.LanguagesFmValue item = items.get(position);
		if (convertView == null) {

			viewHolder = new FmByLanguagesViewHolder(this);

			// Gets the inflater from the system service, the same inflater that
			// LayoutInflater.from returns for this context.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.item_fm_by_languages, null);
			viewHolder.collectView = (TextView) convertView
					.findViewById(R.id.fm_by_languages_right_collect_iamgeview);
			viewHolder.topText = (TextView) convertView
					.findViewById(R.id.fm_by_languages_left_top_text);
			viewHolder.centerText = (TextView) convertView
					.findViewById(R.id.fm_by_languages_left_center_text);
			viewHolder.bottomText = (TextView) convertView
					.findViewById(R.id.fm_by_languages_left_bottom_text);
			// The tag carries the holder so a later getView with this row can skip the lookups.
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (FmByLanguagesViewHolder) convertView.getTag();
		}

		viewHolder.topText.setText(new StringBuilder(String.valueOf(item.name)).append(" ")
				.append(item.frequency).toString());

		// Names that are null or empty match neither condition, so centerText is cleared for the
		// reused view.
		if ((item.fm_current_program.program_name != null && !item.fm_current_program.program_name
				.equals(""))
				&& !item.fm_current_program.program_name.equals(context
						.getResources().getString(
								R.string.discover_fm_no_playing_value))) {
			// A real program name, e.g. News, is passed as the argument of the
			// discover_fm_playing_value format string.
			viewHolder.centerText.setText(context.getString(
					R.string.discover_fm_playing_value,
					item.fm_current_program.program_name));
		} else if (context.getResources().getString(
				R.string.discover_fm_no_playing_value)
				.equals(item.fm_current_program.program_name)) {
			// Reached only when the name equals the no-playing string itself, which is then shown
			// unchanged.
			viewHolder.centerText.setText(context.getResources().getString(
					R.string.discover_fm_no_playing_value));
		} else {
			viewHolder.centerText.setText("");
		}
		viewHolder.bottomText.setText(DensityUtil
				.formatPlayTimes(item.total_play_times));

		// Null or false means not collected; a row gets the grey already-collected look only for a
		// stored true.
		if (checkStates.get(item.fm_id) != null
				&& checkStates.get(item.fm_id)) {

			viewHolder.collectView.setCompoundDrawables(null, null, null, null);
			viewHolder.collectView.setText(R.string.collect_already);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_999999));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
		} else {

			// Fetches the icon afresh on each bind and sizes it to its minimum width and height,
			// since setCompoundDrawables draws with the bounds as set.
			Drawable collectDrawable = context.getResources().getDrawable(
					R.drawable.collect_normal);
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

		// Replaced on every bind so the click acts on this position's item, not on one a recycled
		// row showed before.
		viewHolder.collectView
				.setOnClickListener(new FmByLanguagesCollectClickListener(this,
						item));

		return convertView;
	}

	/**
	 * Holds the four text views of one row; the owner argument is accepted but not stored.
	 */
	static class FmByLanguagesViewHolder {
		TextView collectView, topText, centerText, bottomText;

		FmByLanguagesViewHolder(FmByLanguagesAdapter owner) {
		}
	}

	static class FmByLanguagesCollectClickListener extends CollectClickListener {
		FmByLanguagesCollectClickListener(FmByLanguagesAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
