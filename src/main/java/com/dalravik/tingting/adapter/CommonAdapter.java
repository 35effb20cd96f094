/*
 * Base class for list adapters. It holds the item list, a row layout id and an inflater, and
 * answers count, item and id queries. A null or empty list counts as zero items. getView gets a
 * holder for the recycled or new row from AdapterViewHolder.get and hands it, with the item at
 * that position, to the subclass's bindView.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @ClassName: CommonAdapter
 * @Description: 通用的基类适配器,方便扩展和维护
 *
 * @param <T> 列表项的数据类型
 */

public abstract class CommonAdapter<T> extends BaseAdapter {

	private int layoutId;

	private LayoutInflater inflater;

	protected Context context;

	// 绑定数据(重写此方法进行数据和视图(item)的绑定)
	public abstract void bindView(AdapterViewHolder holder, T item);

	public CommonAdapter(Context context, int layoutId) {
		this(context, layoutId, null);
	}

	public CommonAdapter(Context context, int layoutId, List<T> items) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	protected List<T> items;

	/**
	 * Only the reference is replaced. notifyDataSetChanged is not called here, so the caller must
	 * call it for the list to redraw.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {

		if (items == null || items.size() == 0) {
			return 0;
		}
		return items.size();
	}

	@Override
	public T getItem(int position) {

		if (items == null || items.size() == 0) {
			return null;
		}
		// The position is not range-checked, so an index beyond the list throws from List.get.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (items == null || items.size() == 0) {
			return 0;
		}
		// The id is just the position, so ids move with items when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (items == null || items.size() == 0) {
			return null;
		}

		AdapterViewHolder holder = AdapterViewHolder.get(context, convertView, parent, layoutId, position);
		bindView(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Looks up the string resource and fills its format placeholders with args in order.
	 */
	public String getString2(int resId, Object... args) {
		return context.getResources().getString(resId, args);
	}

}
