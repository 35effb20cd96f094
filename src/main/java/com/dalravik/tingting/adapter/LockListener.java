package com.dalravik.tingting.adapter;

/** A programme row of the owner's private radio asks to open the programme's page (its edit button). */
public interface LockListener {
	void onProgramDetail(int position);
}
