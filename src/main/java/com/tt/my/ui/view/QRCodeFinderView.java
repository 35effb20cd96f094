package com.tt.my.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The capture screen's viewfinder: CustomViewfinderView's frame, with the scan line given as a
 * view. The line's container is laid over the framing rectangle and the line moves from its top to
 * its bottom again and again.
 */
public class QRCodeFinderView extends CustomViewfinderView {

    private LinearLayout scannerLineViewLayout;
    private View scannerLineView;
    private final Rect placedFrame = new Rect();

    public QRCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScannerLineViewLayout(LinearLayout layout) {
        scannerLineViewLayout = layout;
    }

    /**
     * The view replaces the drawn line.
     */
    public void setScannerLineView(View view) {
        scannerLineView = view;
        scanLineHeight = 0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = framingRect;
        if (frame == null || scannerLineViewLayout == null || frame.equals(placedFrame)) {
            return;
        }
        placedFrame.set(frame);
        ViewGroup.LayoutParams params = scannerLineViewLayout.getLayoutParams();
        params.width = frame.width();
        params.height = frame.height();
        scannerLineViewLayout.setLayoutParams(params);
        scannerLineViewLayout.setX(frame.left);
        scannerLineViewLayout.setY(frame.top);
        scannerLineViewLayout.setVisibility(VISIBLE);
        if (scannerLineView != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, frame.height());
            animation.setDuration(2000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            scannerLineView.startAnimation(animation);
        }
    }
}
