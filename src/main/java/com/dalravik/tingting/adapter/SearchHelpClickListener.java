package com.dalravik.tingting.adapter;

/**
 * A suggested search word was tapped.
 */
public interface SearchHelpClickListener {

	void onWordSelected(String word);
}
