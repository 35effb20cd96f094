package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.CategoryItem;

import java.util.List;

/**
 * The chosen categories (or styles) of the older managers, in their order: items come in from the
 * other grids (addItem, the newest last and hidden until its moving picture lands), go out again
 * (setRemovePosition, remove) or change places by dragging (exchange, see DragGrid).
 * isListChanged tells whether any of that happened.
 */
public class DragAdapter extends BaseAdapter {

	private final Context context;
	private final List<CategoryItem> items;
	private boolean showLastItem = true;
	private boolean editable = true;
	private int removePosition = -1;
	private int holdPosition = -1;
	private boolean listChanged = false;

	public DragAdapter(Context context, List<CategoryItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	public CategoryItem getCategory(int position) {
		return items == null || position < 0 || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.tt_category_item, null);
		TextView text = (TextView) view.findViewById(R.id.text_item);
		CategoryItem item = getCategory(position);
		text.setText(item == null ? "" : item.getName());
		boolean last = position == getCount() - 1;
		if ((!showLastItem && last) || position == holdPosition) {
			text.setText("");
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/** Appends item; with setShowLastItem(false) before, it stays hidden until shown again. */
	public void addItem(CategoryItem item) {
		items.add(item);
		listChanged = true;
		notifyDataSetChanged();
	}

	/** The newest item shown (true) or kept hidden while it is moved in (false). */
	public void setShowLastItem(boolean show) {
		showLastItem = show;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		setShowLastItem(visible);
	}

	/** Whether items may be dragged to another place (DragGrid asks before a drag). */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setRemovePosition(int position) {
		removePosition = position;
	}

	/** Takes out the item set by setRemovePosition. */
	public void remove() {
		if (removePosition >= 0 && removePosition < getCount()) {
			items.remove(removePosition);
			listChanged = true;
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	/** Moves the item at from to to, the others closing up; the item at to is hidden while dragged. */
	public void exchange(int from, int to) {
		if (from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
			return;
		}
		if (from != to) {
			items.add(to, items.remove(from));
			listChanged = true;
		}
		holdPosition = to;
		notifyDataSetChanged();
	}

	/** Ends a drag: every item shown. */
	public void release() {
		holdPosition = -1;
		showLastItem = true;
		notifyDataSetChanged();
	}

	public boolean isListChanged() {
		return listChanged;
	}

	public List<CategoryItem> getList() {
		return items;
	}
}
