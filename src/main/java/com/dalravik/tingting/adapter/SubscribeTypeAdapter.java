/*
 * Shows subscription categories as a text list in which one entry, chosen with setSelectedIndex,
 * is drawn highlighted. getView compares each position with the selected index and picks text and
 * background colours from that. setSelectedIndex does not refresh the list, so the highlight moves
 * only on the next redraw.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.SubscribeInfo;

import java.util.ArrayList;

/*
 * 内容简介
 * 订阅的分类
 */
public class SubscribeTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SubscribeInfo> data;
	/**
	 * Defaults to 0, so the first entry is highlighted until another index is set. An index
	 * outside the list highlights no row.
	 */
	private int selectedIndex;

	public SubscribeTypeAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<SubscribeInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data!=null&&data.size()>0?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		return data!=null&&data.size()>0?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return data!=null&&data.size()>0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data==null||data.size()==0){
			return null;
		}
		SubscribeInfo subscribeInfo = data.get(position);
		TypeViewHolder holder;
		if (convertView == null) {
			holder = new TypeViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_type_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.subscribe_textview);
			convertView.setTag(holder);
		} else {
			holder = (TypeViewHolder) convertView.getTag();
		}

		// Both colours are set on both branches, because a recycled row may still carry the other
		// state.
		if (selectedIndex == position) {
			holder.text.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
			holder.text.setBackgroundColor(context.getResources().getColor(R.color.color_f8f8f8));
		} else {
			holder.text.setTextColor(context.getResources().getColor(R.color.black1));
			holder.text.setBackgroundColor(context.getResources().getColor(R.color.color_ebebeb));
		}
		holder.text.setText(subscribeInfo.name);
		return convertView;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	static class TypeViewHolder {
		TextView text;

		TypeViewHolder(SubscribeTypeAdapter owner) {
		}
	}
}
