package com.dalravik.tingting.adapter;

import android.widget.CheckBox;

/**
 * Told of each row the batch-add list binds, with the row's check box, so the screen can follow
 * its ticks.
 */
public interface BatchAddVodCheckListener {

	void onCheckChanged(CheckBox checkBox, int position);
}
