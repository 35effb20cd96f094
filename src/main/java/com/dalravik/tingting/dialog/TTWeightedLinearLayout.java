/*
 * A LinearLayout that reads two float weights from its styleable attributes when inflated and logs
 * them; measuring is passed to LinearLayout unchanged.
 */
package com.dalravik.tingting.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.dalravik.tingting.StyleableAttrs;

public class TTWeightedLinearLayout extends LinearLayout{
	private float weightFirst = 0;
	private float weightSecond = 0;
	
    public TTWeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indexes 0 and 1 give the first and second weight, each defaulting to 0 when
        // absent, and the array is recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TTWeightedLinearLayout);
        weightFirst = a.getFloat(0, 0);
        weightSecond = a.getFloat(1, 0);
        Log.i(".........", weightFirst+">>>>>>>>>>>>>>>"+weightSecond);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left entirely to LinearLayout; the weights read above do not affect it
        // here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
