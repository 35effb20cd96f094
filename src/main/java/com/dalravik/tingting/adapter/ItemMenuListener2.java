package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.View;

import com.dalravik.tingting.response.TypeResultResponse;

/**
 * An album row's more button was tapped: the screen shows the row's menu at that button.
 */
public interface ItemMenuListener2 {

	void showItemMenu(Context context, View more, TypeResultResponse.TypeResult item, int position);
}
