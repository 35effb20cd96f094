package com.dalravik.tingting.adapter;

/** The placeholder row of a private radio asks for content: audios picked from favourites (an empty radio) or a new programme (the add-programme row). */
public interface SortListener {
	void onAddVod();

	void onCreateProgram();
}
