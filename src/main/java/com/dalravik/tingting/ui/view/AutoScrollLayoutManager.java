/*
 * Linear layout manager whose smoothScrollToPosition uses a scroller with a fixed scroll speed in
 * place of the default one.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 自定义自动滑动布局管理器，可控制滑动速度
 */
public class AutoScrollLayoutManager extends LinearLayoutManager{
    public AutoScrollLayoutManager(Context context){
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: on a density-2 screen this is 25 ms per pixel,
                // so a 100 px scroll takes about 2.5 s.
                return 50f / displayMetrics.density;
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction toward the target comes from the layout manager itself, which
                // LinearSmoothScroller needs to know which way to scroll.
                return AutoScrollLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
