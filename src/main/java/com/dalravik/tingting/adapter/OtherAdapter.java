/*
 * Shows a list of category names, inflating a new tt_category_item row on every getView call with
 * no view reuse. The row at selectedPosition keeps its place but shows empty text, and so does the
 * last row when showLastItem is false. addItem appends an entry, and removeSelectedItem drops the
 * selected entry and clears the selection.
 */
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

public class OtherAdapter extends BaseAdapter {
	
	private Context context;
	public List<CategoryItem> categories;
	/**
	 * Holds only the text view of the row bound most recently.
	 */
	private TextView itemTextView;
	boolean showLastItem = true;
	/**
	 * -1 means no row is selected and matches no position.
	 */
	public int selectedPosition = -1;

	@Override
	public Object getItem(int position) {
		return this.getCategory(position);
	}

	public OtherAdapter(Context context,List<CategoryItem> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories == null? 0 : categories.size();
	}

	public CategoryItem getCategory(int position) {
		return categories == null || categories.size() == 0 ?
				null : categories.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View lview = LayoutInflater.from(context).inflate(R.layout.tt_category_item,null);
		itemTextView = (TextView) lview.findViewById(R.id.text_item);
		
		CategoryItem item = getCategory(position);
		itemTextView.setText(item.getName());

		if (!this.showLastItem && position == categories.size() - 1) {
			itemTextView.setText("");
		}
		if (selectedPosition == position) {
			itemTextView.setText("");
		}
		
		return lview;
	}
	
	public void addItem(CategoryItem item) {
		this.categories.add(this.categories.size(), item);
		this.notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Expects setSelectedPosition to have chosen a valid index first; afterwards the selection
	 * returns to -1.
	 */
	public void removeSelectedItem() {
		this.categories.remove(this.selectedPosition);
		this.selectedPosition = -1;
		this.notifyDataSetChanged();
	}
	/**
	 * Does not refresh; the change shows on the next getView pass.
	 */
	public void setShowLastItem(boolean flag) {
		showLastItem = flag;
	}
}
