/*
 * Shows playbill radio items as list rows that can carry section headers. When sortMode is 0, each
 * item's sortkey acts as its section. A row then shows its titleName as a header only if it is the
 * first item in the list with that sortkey, and any other mode hides headers. The SectionIndexer
 * methods supply that lookup by scanning items, and getView calls them on each bind. Row text and
 * the collect button follow the item and the checkStates map keyed by fm_id; updateDataWithMode
 * also swaps the sort mode, while updateData keeps it.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.PlaybillRadio;
import com.dalravik.tingting.common.DensityUtil;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

public class FmByPlaybillRadioAdapter extends DiscoverBaseAdapter implements
		SectionIndexer {

	/**
	 * Starts as an empty list, but the constructor replaces it with the caller's list, which
	 * getCount allows to be null.
	 */
	private ArrayList<PlaybillRadio> items = new ArrayList<PlaybillRadio>();
	/**
	 * Only 0 turns section headers on; -1 is the default until a mode is passed in.
	 */
	private int sortMode = -1;

	public FmByPlaybillRadioAdapter(Context context,
			ArrayList<PlaybillRadio> items, Map<Integer, Boolean> checkStates,
			int mode) {
		this.context = context;
		this.items = items;
		this.checkStates = checkStates;
		sortMode = mode;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FmByPlaybillRadioViewHolder viewHolder;
		PlaybillRadio playbillRadio = items.get(position);
		if (convertView == null) {
			viewHolder = new FmByPlaybillRadioViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fm_by_playbill_radio, null);

			viewHolder.collectView = (TextView) convertView
					.findViewById(R.id.fm_by_playbill_radio_right_collect_iamgeview);
			viewHolder.topText = (TextView) convertView
					.findViewById(R.id.fm_by_playbill_radio_left_top_text);
			viewHolder.centerText = (TextView) convertView
					.findViewById(R.id.fm_by_playbill_radio_left_center_text);
			viewHolder.bottomText = (TextView) convertView
					.findViewById(R.id.fm_by_playbill_radio_left_bottom_text);
			viewHolder.sortKeyView = (TextView) convertView
					.findViewById(R.id.fm_playbill_radio_sort_key);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (FmByPlaybillRadioViewHolder) convertView.getTag();
		}

		// For example, with sortkeys 1, 1, 2, position 0 is the first with 1 and shows its header,
		// position 1 hides it, and position 2 is the first with 2 and shows it.
		if (sortMode == 0) {
			if (viewHolder.sortKeyView.getVisibility() == View.GONE) {
				viewHolder.sortKeyView.setVisibility(View.VISIBLE);
			}

			int section = getSectionForPosition(position);

			// A match means this row opens its section, because the scan in getPositionForSection
			// returns the lowest such index.
			if (position == getPositionForSection(section)) {
				viewHolder.sortKeyView.setText(playbillRadio.titleName);
				viewHolder.sortKeyView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sortKeyView.setVisibility(View.GONE);
			}

		} else {
			// Headers are hidden in every other mode so a recycled row does not keep one.
			viewHolder.sortKeyView.setVisibility(View.GONE);
		}

		// Joins fm_name and fm_frequency with one space.
		viewHolder.topText.setText(new StringBuilder(String.valueOf(playbillRadio.fm_name))
				.append(" ").append(playbillRadio.fm_frequency).toString());

		// Program ids -1 and -2 with no usable name get the no-play-info string. Any other id with
		// a null or empty name clears centerText.
		if ((playbillRadio.program.program_name != null && !playbillRadio.program.program_name
				.equals(""))
				&& !playbillRadio.program.program_name
						.equals(context.getResources()
								.getString(
										R.string.discover_playbill_select_no_radio_play_info))) {
			// A set name other than the no-radio-play-info text goes through the playing format
			// string.
			viewHolder.centerText.setText(context.getString(
					R.string.discover_fm_playing_value,
					playbillRadio.program.program_name));
		} else if (playbillRadio.program.program_id == -1
				|| playbillRadio.program.program_id == -2) {
			viewHolder.centerText.setText(context
					.getResources()
					.getString(
							R.string.discover_playbill_select_no_radio_play_info));
		} else {
			viewHolder.centerText.setText("");
		}

		viewHolder.bottomText.setText(DensityUtil
				.formatPlayTimes(playbillRadio.total_play_times));

		// The test runs the other way round here: a missing key or false gives the not collected
		// look, and only a stored true gives the collected one.
		if (checkStates.get(playbillRadio.fm_id) == null || checkStates.get(playbillRadio.fm_id) == false) {

			Drawable collectDrawable = context.getResources().getDrawable(
					R.drawable.collect_normal);
			// Sized to its minimum dimensions so setCompoundDrawables has bounds to draw with.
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
		} else {

			// Removes the icon that a recycled row might still hold from the other branch.
			viewHolder.collectView.setCompoundDrawables(null, null, null, null);
			viewHolder.collectView.setText(R.string.collect_already);
			viewHolder.collectView.setTextColor(context.getResources()
					.getColor(R.color.color_999999));
			viewHolder.collectView
					.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
		}

		// Set on each bind so the button acts on playbillRadio, passed as a DiscoverBean.
		viewHolder.collectView
				.setOnClickListener(new FmByPlaybillRadioCollectClickListener(
						this, playbillRadio));
		return convertView;
	}

	public void updateData(ArrayList<PlaybillRadio> items,
			Map<Integer, Boolean> checkStates) {
		this.items = items;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	/**
	 * Like updateData, but it also changes sortMode, e.g. mode 0 turns headers on for the next
	 * rebind.
	 */
	public void updateDataWithMode(ArrayList<PlaybillRadio> items,
			Map<Integer, Boolean> checkStates, int mode) {
		this.items = items;
		this.checkStates = checkStates;
		this.sortMode = mode;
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

	@Override
	public long getItemId(int position) {

		return items != null && items.size() > 0 ? position : 0;
	}

	@Override
	public Object[] getSections() {

		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sectionIndex) {

		// Linear scan that returns the first index whose sortkey equals sectionIndex, so each bind
		// in sort mode takes time in proportion to the list size.
		for (int i = 0, size = items.size(); i < size; i++) {
			PlaybillRadio item = items.get(i);
			int itemSortChar = item.sortkey;

			if (itemSortChar == sectionIndex) {
				return i;
			}
		}

		// Returns -1 when no item has that sortkey.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		// The section is the item's sortkey itself, so for every position in range the two section
		// methods agree.
		return items.get(position).sortkey;
	}

	/**
	 * Adds sortKeyView for the header to the four text views the other adapters keep.
	 */
	static class FmByPlaybillRadioViewHolder {
		TextView collectView, topText, centerText, bottomText, sortKeyView;

		FmByPlaybillRadioViewHolder(FmByPlaybillRadioAdapter owner) {
		}
	}

	static class FmByPlaybillRadioCollectClickListener extends CollectClickListener {
		FmByPlaybillRadioCollectClickListener(FmByPlaybillRadioAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
