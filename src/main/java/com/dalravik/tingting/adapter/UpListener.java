package com.dalravik.tingting.adapter;

/** A programme row of the owner's private radio asks to be moved to the top. */
public interface UpListener {
	void onTopProgram(int position);
}
