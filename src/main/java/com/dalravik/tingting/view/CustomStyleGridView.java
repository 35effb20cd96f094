package com.dalravik.tingting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all of its rows, so it can sit inside a scrolling page.
 */
public class CustomStyleGridView extends GridView {

	public CustomStyleGridView(Context context) {
		super(context);
	}

	public CustomStyleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomStyleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
