package com.dalravik.tingting.adapter;

/** A private radio's audio row asks to be taken off the radio (its delete button, edit mode). */
public interface DeleteListener {
	void onDeleteVod(int position);
}
