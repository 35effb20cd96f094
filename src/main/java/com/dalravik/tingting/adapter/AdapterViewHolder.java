package com.dalravik.tingting.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The holder of a CommonAdapter row: the row's view, inflated once from the adapter's layout and
 * kept in its tag, and the views found in it by id.
 */
public class AdapterViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();
	private int position;

	private AdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The holder of a recycled row, or of a new row inflated from layoutId. */
	public static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		AdapterViewHolder holder = convertView == null ? new AdapterViewHolder(context, parent, layoutId)
				: (AdapterViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}
}
