/*
 * Shows category chips from a LinkedList of CategoryItem in one of two modes. Mode 0 shows each
 * name, with a ready mark when the item's selected flag is non-zero. Any other mode turns the last
 * item into an add button and, while editMode is on, shows a delete mark on the other chips; a tap
 * on that mark goes to CustomStyleListener.removeItem. addItem, removeSelected, setItems and
 * setEditMode each change state and then call notifyDataSetChanged.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.CategoryItem;

import java.util.LinkedList;

public class CustomStyleAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor and by setItems; the adapter works on the caller's list, not on
	 * a copy.
	 */
	public LinkedList<CategoryItem> items = new LinkedList<CategoryItem>();
	private boolean editMode = false;
	boolean visible = true;
	private Context context;
	/**
	 * 0 selects the ready-mark display; any other value selects the editable display with an add
	 * button in the last position.
	 */
	private int mode;
	/**
	 * -1 means nothing is selected.
	 */
	public int selectedPosition = -1;
	public CustomStyleListener listener = null;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public CustomStyleAdapter(Context context, LinkedList<CategoryItem> items,
			int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public CategoryItem getItemAt(int position) {
		// Returns null for a null or empty list instead of throwing.
		if (null == items || items.size() == 0)
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItem item = getItemAt(position);
		CustomStyleViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_custom_category, null);
			holder = new CustomStyleViewHolder(this);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.custom_select_text_item);
			holder.readyIcon = (ImageView) convertView
					.findViewById(R.id.custom_select_item_ready);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.custom_delete_item);
			convertView.setTag(holder);
		} else {
			holder = (CustomStyleViewHolder) convertView.getTag();
		}
		// mode为0时按选中状态显示标记
		if (mode == 0) {
			holder.nameText.setText(item.getName());
			// A selected value of 0 hides the mark and any other value shows it. Visibility is
			// changed only when it differs.
			if (item.getSelected() == 0) {
				if (holder.readyIcon.getVisibility() == View.VISIBLE) {
					holder.readyIcon.setVisibility(View.GONE);
				}
			} else {
				if (holder.readyIcon.getVisibility() == View.GONE) {
					holder.readyIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 最后一个条目为添加按钮
			if (position == items.size() - 1) {
				// The add button has an image background and no text. Its delete mark is hidden,
				// and it gets no delete listener.
				holder.nameText.setBackgroundResource(R.drawable.add_custom_style);
				holder.nameText.setText("");
				if(holder.deleteIcon.getVisibility()==View.VISIBLE){
					holder.deleteIcon.setVisibility(View.GONE);
				}
			} else {
				// Background and text are reset because a recycled view may last have been the add
				// button.
				holder.nameText.setBackgroundResource(R.drawable.subscribe_item_bg);
				holder.nameText.setText(item.getName());
				// 是否处于编辑状态
				if (editMode) {
					if (holder.deleteIcon.getVisibility() == View.GONE) {
						holder.deleteIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (holder.deleteIcon.getVisibility() == View.VISIBLE) {
						if (position != getCount()) {
							holder.deleteIcon.setVisibility(View.GONE);
						}
					}
				}
				
				// The position is captured at bind time. The adapter removes nothing itself;
				// listener.removeItem must do that.
				holder.deleteIcon
				.setOnClickListener(new CategoryDeleteClickListener(CustomStyleAdapter.this,position));
			}
		}
		return convertView;
	}

	public void addItem(CategoryItem pItem) {
		// New items go to the front, so the add button stays last.
		items.add(0, pItem);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * selectedPosition must be a valid index, because at -1 LinkedList.remove throws
	 * IndexOutOfBoundsException. It is reset to -1 afterwards.
	 */
	public void removeSelected() {
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setItems(LinkedList<CategoryItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setListener(CustomStyleListener listener) {
		this.listener = listener;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	static class CustomStyleViewHolder {
		TextView nameText;
		ImageView readyIcon, deleteIcon;

		CustomStyleViewHolder(CustomStyleAdapter owner) {
		}
	}

	/** The chip's delete mark asks the screen to remove it. */
	static class CategoryDeleteClickListener implements View.OnClickListener {
		final CustomStyleAdapter owner;
		final int position;

		CategoryDeleteClickListener(CustomStyleAdapter owner, int position) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.removeItem(position);
			}
		}
	}
}
