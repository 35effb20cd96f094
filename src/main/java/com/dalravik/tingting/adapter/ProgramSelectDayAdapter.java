/*
 * Shows a row of day strings, each formatted by TimeUtils.formatDay from the string and its
 * position. A day is highlighted in color_1fa7cd when its entry in the parallel selectedFlags list
 * equals 1, and drawn in color_999999 otherwise. getSelectedPosition reports the highlighted
 * position most recently drawn.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;

/**
 * select radio 下载options 后的时间
 * 
 */
public class ProgramSelectDayAdapter extends BaseAdapter {

	/**
	 * 时间集合
	 */
	private ArrayList<String> days;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 是否点击
	 */
	private ArrayList<Integer> selectedFlags;
	/**
	 * 选择位置
	 */
	private int selectedPosition;

	private int pageIndex;

	private int columnCount;

	public ProgramSelectDayAdapter(Context context, ArrayList<String> days,
			int pageIndex, int columnCount, ArrayList<Integer> selectedFlags) {
		this.context = context;
		this.days = days;
		this.pageIndex = pageIndex;
		this.columnCount = columnCount;
		this.selectedFlags = selectedFlags;
	}

	@Override
	public int getCount() {
		return days != null && days.size() > 0 ? days.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return days != null && days.size() > 0 ? days.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return days != null && days.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String day = days.get(position);
		DayItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_program_select, null);
			holder = new DayItemHolder(this);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.program_select_item_text);
			convertView.setTag(holder);
		} else {
			holder = (DayItemHolder) convertView.getTag();
		}
		// selectedFlags is read with the same index as days, so it needs an entry for every day
		// position, and only the value 1 counts as selected.
		if (selectedFlags.get(position) == 1) {

			// Set only while a selected row is being bound, so it reflects the last selected row
			// drawn and stays at 0 until one is drawn.
			selectedPosition = position;
			holder.dayText.setTextColor(context.getResources().getColor(
					R.color.color_1fa7cd));
		} else {
			holder.dayText.setTextColor(context.getResources().getColor(
					R.color.color_999999));
		}
		// If formatting throws, the stack trace is printed and the row keeps its earlier text
		// (from recycling or the layout) instead of crashing the list.
		try {
			holder.dayText.setText(TimeUtils.formatDay(context, day, position));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	static class DayItemHolder {
		TextView dayText;

		DayItemHolder(ProgramSelectDayAdapter owner) {
		}
	}
}
