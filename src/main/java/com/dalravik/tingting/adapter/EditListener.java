package com.dalravik.tingting.adapter;

/** A private radio's audio row asks for its title to be changed (edit mode). */
public interface EditListener {
	void onChangeName(int position);
}
