/*
 * Lists keyword suggestions under the search box. Each bind puts the word on the row's TextView
 * and attaches a click listener. On a tap that listener reads the word back from the TextView's
 * text and passes it to the SearchHelpClickListener set through setClickListener. setHelpList
 * swaps the list and redraws at once.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 搜索框下的关键字帮助适配
 * 
 * 
 */
public class SearchHelpAdapter extends BaseAdapter {

	/**
	 * 关键字
	 */
	public List<String> helpList = new ArrayList<String>();
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * item 点击监听
	 */
	public SearchHelpClickListener clickListener = null;

	public SearchHelpAdapter(Context context, List<String> helpList) {
		this.context = context;
		this.helpList = helpList;
	}

	@Override
	public int getCount() {
		return helpList != null && helpList.size() > 0 ? helpList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return helpList != null && helpList.size() > 0 ? helpList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return helpList != null && helpList.size() > 0 ? position : 0;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and redraws right away.
	 */
	public void setHelpList(List<String> helpList) {
		this.helpList = helpList;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// helpList must be non-null here; getCount reports zero rows when it is null, so normal
		// list binding never reaches this line with null.
		String help = helpList.get(position);
		SearchHelpHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_help, null);
			holder = new SearchHelpHolder(this);
			holder.helpText = (TextView) convertView
					.findViewById(R.id.search_help_text);
			convertView.setTag(holder);
		} else {
			holder = (SearchHelpHolder) convertView.getTag();
		}
		holder.helpText.setText(help);
		// The word is also stored as the view's tag, although the click handler reads the
		// displayed text instead.
		holder.helpText.setTag(help);
		// A new listener is attached on each bind. It looks up owner.clickListener at tap time, so
		// a click listener set later still works and a null one makes taps do nothing.
		holder.helpText.setOnClickListener(new SearchHelpItemClickListener(this));
		return convertView;
	}

	public void setClickListener(SearchHelpClickListener clickListener) {
		this.clickListener = clickListener;
	}

	static class SearchHelpHolder {
		TextView helpText;

		SearchHelpHolder(SearchHelpAdapter owner) {
		}
	}

	/** A tapped word goes to the screen, which searches for it. */
	static class SearchHelpItemClickListener implements View.OnClickListener {
		final SearchHelpAdapter owner;

		SearchHelpItemClickListener(SearchHelpAdapter owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Checked on every tap, since setClickListener may not have been called yet.
			if (owner.clickListener != null) {
				owner.clickListener.onWordSelected(((TextView) v).getText().toString());
			}
		}
	}
}
