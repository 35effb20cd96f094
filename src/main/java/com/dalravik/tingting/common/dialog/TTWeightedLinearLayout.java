/*
 * LinearLayout that reads two floats, a major and a minor weight, from its XML attributes at
 * indexes 0 and 1 of R.styleable.TTWeightedLinearLayout, with 0 as the default. It logs them, and
 * onMeasure defers to LinearLayout unchanged.
 */
package com.dalravik.tingting.common.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;

public class TTWeightedLinearLayout extends LinearLayout {
	private float majorWeight;
	private float minorWeight;

	public TTWeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TTWeightedLinearLayout);
		majorWeight = a.getFloat(0, 0.0F);
		minorWeight = a.getFloat(1, 0.0F);
		Log.i(".........", majorWeight + ">>>>>>>>>>>>>>>" + minorWeight);
		// TypedArray must be recycled once its values are read.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
