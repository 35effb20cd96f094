package com.dalravik.tingting.adapter;

/** An audio row of a private-radio programme asks for its title to be changed (edit mode). */
public interface OnFmActionListener {
	void onVodRename(int position);
}
