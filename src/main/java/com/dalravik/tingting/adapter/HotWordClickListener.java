package com.dalravik.tingting.adapter;

/**
 * Told when a hot search word is picked.
 */
public interface HotWordClickListener {

	void onWordSelected(String word);
}
