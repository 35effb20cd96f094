/*
 * Draws its current text vertically centered and, when the text is at least as wide as the view,
 * scrolls it leftward as a marquee. A timer started on attach ticks every 15 ms on a background
 * thread, moving offsetX by scrollSpeed and requesting a redraw, while onDraw refreshes the text
 * bounds the tick reads. Detaching cancels both task and timer.
 */
package com.dalravik.tingting.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class FocusTextView extends TextView {
    private static final int DEFAULT_GAP = 24;
    private String text = "测dddd试ddd测试dddd测试";
    /**
     * Pixels per tick; at -1 every 15 ms the text moves left about 67px per second.
     */
    private float scrollSpeed = -1.f;
    private float offsetX = 0;
    private Timer timer;
    private TimerTask scrollTask;
    private Rect textBounds = new Rect();

    public FocusTextView(Context context) {
        this(context, null);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ticking starts in onAttachedToWindow. onDetachedFromWindow cancels the timer and sets it to
        // null.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            scrollTask = new FocusScrollTask();
            timer.schedule(scrollTask, 0L, 15L);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString();
        TextPaint textPaint = getPaint();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        textPaint.setColor(getCurrentTextColor());
        // Line height from ascent to descent; distance = height/2 - descent centers that line,
        // e.g. ascent -30 and descent 8 in a 60px view put the baseline at 41.
        float sunX = -textPaint.ascent() + textPaint.descent();

        float distance = (sunX / 2 - textPaint.descent());
        // 当text宽度小于控件时
        if (textBounds.right < getWidth()) {
            canvas.drawText(text, 0, ((getHeight() / 2) + distance), textPaint);
        } else {
            canvas.drawText(text, offsetX, ((getHeight() / 2) + distance), textPaint);
        }

    }


    private class FocusScrollTask extends TimerTask {

        @Override
        public void run() {
            // 当text宽度小于控件时
            if (textBounds.right < getWidth()) {
                return;
            }

            // Once the text has scrolled fully off the left, end padding included, it restarts at
            // the start padding.
            if (offsetX < -textBounds.right - getPaddingEnd()) {
                offsetX = getPaddingStart();
            } else if (offsetX > getPaddingStart()) {
                offsetX = -textBounds.right;
            }
            offsetX += scrollSpeed;
            postInvalidate();

        }

    }
}
