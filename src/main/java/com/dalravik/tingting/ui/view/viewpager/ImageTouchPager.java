package com.dalravik.tingting.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable images. A pinch that lifts one finger can leave the pager with a pointer
 * index it no longer knows, and the support ViewPager then throws IllegalArgumentException; such a
 * touch is dropped instead of crashing the screen.
 */
public class ImageTouchPager extends ViewPager {

    public ImageTouchPager(Context context) {
        super(context);
    }

    public ImageTouchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
