package com.dalravik.tingting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A row of items scrolled sideways, each tappable (the faces of the people a forward goes to). */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
