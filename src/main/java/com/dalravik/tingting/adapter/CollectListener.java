package com.dalravik.tingting.adapter;

/** A programme row of someone else's private radio asks to be collected or uncollected. */
public interface CollectListener {
	void onFavoriteProgram(int position);
}
