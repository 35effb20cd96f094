package com.dalravik.tingting.adapter;

/** The placeholder row of a private-radio programme asks for audios picked from favourites. */
public interface OnAddVodListener {
	void onAddVod();
}
