/*
 * A LinearLayout that, when inflated from XML, reads two floats from its TTWeightedLinearLayout
 * attributes into firstWeight and secondWeight and logs them; measuring goes straight to
 * LinearLayout.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;

public class TTWeightedLinearLayout extends LinearLayout {
	private float firstWeight;
	private float secondWeight;

	public TTWeightedLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public TTWeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 and 1 are positions in the styleable, each defaulting to 0 when unset; the array
		// is recycled after both reads.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TTWeightedLinearLayout);
		firstWeight = a.getFloat(0,0.0f);
		secondWeight = a.getFloat(1,0.0f);
		Log.i(".........", firstWeight+">>>>>>>>>>>>>>>"+secondWeight);
		a.recycle();
	}

}
