package com.dalravik.tingting.mview;

/**
 * What an XListView asks of its screen: reload from the start (a pull past the top) or load the
 * next page (the end of the list reached).
 */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
