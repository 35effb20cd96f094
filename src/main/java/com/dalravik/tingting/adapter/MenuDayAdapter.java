/*
 * Uses the same row binding as the plain menu adapter over PopWindowMenu entries, with a keyword
 * supplied at construction that decides each row's text colour. Rows reuse a MenuDayViewHolder
 * kept on the view's tag. getView rebinds label, colour and icon on every call, because a recycled
 * row still holds the previous entry's state.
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
import com.dalravik.tingting.bean.PopWindowMenu;

import java.util.ArrayList;

public class MenuDayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PopWindowMenu> menus = new ArrayList<PopWindowMenu>();
	/**
	 * Text searched for in each row's label: a label containing it is drawn in color_1fa7cd, and
	 * every other row in color_333333.
	 */
	private String keyword;

	public MenuDayAdapter(Context context, ArrayList<PopWindowMenu> menus,
			String keyword) {
		this.context = context;
		this.menus = menus;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return (menus != null && menus.size() > 0) ? menus.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (menus != null && menus.size() > 0) ? menus.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (menus != null && menus.size() > 0) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == menus || menus.size() == 0)
			return null;
		MenuDayViewHolder holder;
		// Inflate once and cache the children in a holder on the tag, so a recycled view returns
		// the same holder.
		if (convertView == null) {
			holder = new MenuDayViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_listview_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.menu_listiVew_imageView);
			holder.text = (TextView) convertView
					.findViewById(R.id.menu_listView_textView);
			convertView.setTag(holder);
		} else {
			holder = (MenuDayViewHolder) convertView.getTag();
		}
		PopWindowMenu menu = menus.get(position);
		holder.text.setText(menu.getTextContent());
		if (position == 6) {
			holder.text.setTextColor(context.getResources().getColor(
					R.color.color_1fa7cd));
		} else {
			holder.text.setTextColor(context.getResources().getColor(
					R.color.color_333333));
		}
		// 高亮包含关键词的项
		if (holder.text.getText().toString().contains(keyword)) {
			holder.text.setTextColor(context.getResources().getColor(
					R.color.color_1fa7cd));
		} else {
			// Non-matching rows are reset explicitly because a recycled view may still carry the
			// highlight of the row it showed before.
			holder.text.setTextColor(context.getResources().getColor(
					R.color.color_333333));
		}
		// Icon id 0 means no icon, so the ImageView is removed from the layout instead of being
		// left blank.
		if (menu.getResourceNameId() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(menu.getResourceNameId());
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class MenuDayViewHolder {
		ImageView icon;
		TextView text;

		MenuDayViewHolder(MenuDayAdapter owner) {
		}
	}
}
