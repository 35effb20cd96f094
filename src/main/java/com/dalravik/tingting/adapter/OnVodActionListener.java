package com.dalravik.tingting.adapter;

/** An audio row of a private-radio programme asks to be taken off the programme (its delete button, edit mode). */
public interface OnVodActionListener {
	void onVodEdit(int position);
}
