package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A private radio row's menu button was tapped: the screen shows the row's menu at
 * the view, with the rows' favourite states.
 */
public interface ItemMenuListener {

	void showItemMenu(Context context, View v, int position, Map<Integer, Boolean> favoriteStates);
}
