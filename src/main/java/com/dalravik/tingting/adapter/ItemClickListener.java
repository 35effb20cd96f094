package com.dalravik.tingting.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told when a row of a search result list is tapped.
 */
public interface ItemClickListener {

	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
