package com.dalravik.tingting.adapter;

/**
 * A favourite audio's button was tapped: the screen adds or removes it.
 */
public interface FavoriteChangeListener {

	void onToggleItem(int position);
}
