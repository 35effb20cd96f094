/*
 * ListView that adds a package-visible recycleOnMeasure flag, true by default. Both constructors
 * only pass through to ListView.
 */
package com.dalravik.tingting.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTDialogController$RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public TTDialogController$RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TTDialogController$RecycleListView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}
	}
