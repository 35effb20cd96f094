/*
 * Wraps a RecyclerView with an AutoPlaySnapHelper that advances items on a timer, and suspends
 * that timer while the user touches the list. The helper is built from two styled attributes in
 * the constructor and attached each time a layout manager is set. The start and pause methods let
 * the owner control playback directly.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.view.snaphelper.AutoPlaySnapHelper;

public class AutoPlayRecyclerView extends RecyclerView {

    private AutoPlaySnapHelper autoPlaySnapHelper;

    public AutoPlayRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPlayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads by index into the AutoPlayRecyclerView styleable: index 1 becomes the interval
        // (default 2000) and index 0 the autoplay delay (default 2), both passed to the helper.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoPlayRecyclerView);
        int intervalTime = typedArray.getInt(1, 2000);
        int autoPlayDelayTime = typedArray.getInt(0, 2);
        typedArray.recycle();
        autoPlaySnapHelper = new AutoPlaySnapHelper(intervalTime, autoPlayDelayTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is dispatched before the helper is paused or resumed, and the superclass
        // result is returned unchanged.
        boolean superShouldConsume = super.dispatchTouchEvent(ev);
        // The raw action is compared, so pointer-down and pointer-up actions of a second finger
        // fall to default and leave playback alone.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoPlaySnapHelper != null) {
                    autoPlaySnapHelper.start();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (autoPlaySnapHelper != null) {
                    autoPlaySnapHelper.pause();
                }
                break;
            default:
                break;
        }
        return superShouldConsume;
    }

    public void pause() {
        autoPlaySnapHelper.pause();
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Attached only after the superclass has stored the layout manager.
        autoPlaySnapHelper.attachToRecyclerView(AutoPlayRecyclerView.this);
    }

    public void start() {
        autoPlaySnapHelper.start();
    }
}
