/*
 * Feeds a list of PopWindowMenu entries into a ListView, one row per entry built from
 * menu_listview_item. Rows are recycled through a MenuViewHolder stored as the view's tag, so each
 * getView call only rebinds the label and the optional icon.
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

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PopWindowMenu> menus = new ArrayList<PopWindowMenu>();

	public MenuAdapter(Context context, ArrayList<PopWindowMenu> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getView's own empty
		// check acts only as a guard.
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
		MenuViewHolder holder;
		// On first use of a row, inflate it and keep its two child views in a holder on the tag,
		// so a recycled row skips findViewById.
		if (convertView == null) {
			holder = new MenuViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_listview_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.menu_listiVew_imageView);
			holder.text = (TextView) convertView
					.findViewById(R.id.menu_listView_textView);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		PopWindowMenu menu = menus.get(position);
		holder.text.setText(menu.getTextContent());

		// A resource id of 0 means the entry has no icon. GONE rather than INVISIBLE lets the
		// label take the icon's space.
		if (menu.getResourceNameId() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(menu.getResourceNameId());
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class MenuViewHolder {
		ImageView icon;
		TextView text;

		MenuViewHolder(MenuAdapter owner) {
		}
	}
}
