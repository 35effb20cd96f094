package com.dalravik.tingting.listener;

/**
 * A station row's favourite (or check) button, or its delete button, was tapped.
 */
public interface FavoriteClickListener {

	void onFavoriteClick(int position);

	void onDeleteItem(int position);
}
