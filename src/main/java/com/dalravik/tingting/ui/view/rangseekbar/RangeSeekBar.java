/*
 * Draws a grey track, the chosen part between two round thumbs, and a vertical mark at
 * currDuration, mapping values to x linearly over the width inside the padding. A touch that
 * starts near a thumb drags it and pauses playback through the media listener. A touch elsewhere
 * inside the chosen part seeks there. Every change of the thumbs is reported to the range
 * listener, and clamping in setValue, moveThumb and the drag keeps minValue <= left <= right <=
 * maxValue.
 */
package com.dalravik.tingting.ui.view.rangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tt.base.utils.DensityUtils;

/**
 * A bar with two thumbs that pick a part of an audio, and a mark for the playing position inside
 * that part. Values are milliseconds between the range set by setRange.
 */
public class RangeSeekBar extends View {

    /**
     * One of the two thumbs: its value and size.
     */
    public class SeekBar {
        /**
         * Field initializers run after the View constructor has set the context, so getContext()
         * works here. This 16dp width in pixels serves as the thumb's diameter, the side padding
         * and the touch reach.
         */
        private final int thumbWidth = DensityUtils.dp2px(getContext(), 16f);
        double value;

        public int getThumbWidth() {
            return thumbWidth;
        }

        float centerX() {
            return valueToX(value);
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private double minValue = 0;
    private double maxValue = 100;
    /**
     * Stored as given; only onDraw clamps it, when it places the mark.
     */
    private long currDuration;
    /**
     * The thumb being dragged from a down to its up or cancel, or null when the gesture began away
     * from both thumbs.
     */
    private SeekBar tracking;
    private OnRangeChangedListener rangeChangedListener;
    private OnMediaCallBackListener mediaCallBackListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = leftSeekBar.getThumbWidth();
        // A whole thumb width on each side, so a thumb centred on either end of the track still
        // fits inside the view.
        setPadding(padding, 0, padding, 0);
        trackPaint.setColor(Color.parseColor("#dbdbdb"));
        trackPaint.setStrokeWidth(DensityUtils.dp2px(context, 4f));
        rangePaint.setColor(Color.parseColor("#4a90e2"));
        rangePaint.setStrokeWidth(DensityUtils.dp2px(context, 4f));
        progressPaint.setColor(Color.parseColor("#ff9c1d"));
        progressPaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
        thumbPaint.setColor(Color.parseColor("#4a90e2"));
        rightSeekBar.value = maxValue;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    /**
     * The values the thumbs may take; the thumbs go back to both ends.
     */
    public void setRange(double min, double max) {
        minValue = min;
        // A max below min is raised to min, giving an empty span that valueToX places at the
        // start.
        maxValue = Math.max(min, max);
        setValue(minValue, maxValue);
    }

    public void setValue(double left, double right) {
        leftSeekBar.value = clamp(left, minValue, maxValue);
        // The right value is clamped against the already clamped left one, so it never falls below
        // it: setValue(70, 30) in 0..100 gives 70 and 70.
        rightSeekBar.value = clamp(right, leftSeekBar.value, maxValue);
        notifyRangeChanged(false);
        invalidate();
    }

    public double getLeftValue() {
        return leftSeekBar.value;
    }

    public double getRightValue() {
        return rightSeekBar.value;
    }

    public long getCurrDuration() {
        return currDuration;
    }

    /**
     * Only stores the value; refreshProgress must follow to move the mark on screen.
     */
    public void setCurrDuration(long currDuration) {
        this.currDuration = currDuration;
    }

    public void refreshProgress() {
        invalidate();
    }

    /**
     * Moves one thumb by the given seconds, forward (to the end) or back, inside the range.
     */
    public void moveThumb(boolean isLeft, boolean isForward, int seconds) {
        // Seconds become milliseconds: going back 5 seconds gives -5000, so a left thumb at 12000
        // ends at 7000 unless minValue is higher.
        double step = (isForward ? 1 : -1) * seconds * 1000.0;
        if (isLeft) {
            leftSeekBar.value = clamp(leftSeekBar.value + step, minValue, rightSeekBar.value);
        } else {
            rightSeekBar.value = clamp(rightSeekBar.value + step, leftSeekBar.value, maxValue);
        }
        notifyRangeChanged(true);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        rangeChangedListener = listener;
    }

    public void setOnMediaCallBackListener(OnMediaCallBackListener listener) {
        mediaCallBackListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(leftSeekBar.getThumbWidth() * 2, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingStart(), y, getWidth() - getPaddingEnd(), y, trackPaint);
        canvas.drawLine(leftSeekBar.centerX(), y, rightSeekBar.centerX(), y, rangePaint);
        // Clamped so a playing position outside the range sits at the nearer end rather than off
        // the track.
        float progressX = valueToX(clamp(currDuration, minValue, maxValue));
        canvas.drawLine(progressX, 0, progressX, getHeight(), progressPaint);
        float radius = leftSeekBar.getThumbWidth() / 2f;
        canvas.drawCircle(leftSeekBar.centerX(), y, radius, thumbPaint);
        canvas.drawCircle(rightSeekBar.centerX(), y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A thumb is picked only if the finger is within reach of one. Returning true
                // below makes the later moves and the up come here.
                tracking = thumbAt(x);
                if (tracking != null) {
                    if (mediaCallBackListener != null) {
                        mediaCallBackListener.onPause();
                    }
                    if (rangeChangedListener != null) {
                        rangeChangedListener.onStartTrackingTouch(this, tracking == leftSeekBar);
                    }
                } else {
                    double value = xToValue(x);
                    // A tap outside the chosen part is ignored, though the gesture is still taken.
                    if (value >= leftSeekBar.value && value <= rightSeekBar.value) {
                        currDuration = (long) value;
                        if (mediaCallBackListener != null) {
                            mediaCallBackListener.onSeek((int) currDuration);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking != null) {
                    double value = xToValue(x);
                    if (tracking == leftSeekBar) {
                        // Each thumb is clamped by the other, so dragging past it stops at its
                        // value.
                        leftSeekBar.value = clamp(value, minValue, rightSeekBar.value);
                    } else {
                        rightSeekBar.value = clamp(value, leftSeekBar.value, maxValue);
                    }
                    notifyRangeChanged(true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking != null && rangeChangedListener != null) {
                    rangeChangedListener.onStopTrackingTouch(this, tracking == leftSeekBar);
                }
                tracking = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private SeekBar thumbAt(float x) {
        float reach = leftSeekBar.getThumbWidth();
        float toLeft = Math.abs(x - leftSeekBar.centerX());
        float toRight = Math.abs(x - rightSeekBar.centerX());
        // The reach is the whole thumb width, twice the drawn radius. On a tie, including two
        // thumbs at the same spot, the left thumb wins.
        if (Math.min(toLeft, toRight) > reach) {
            return null;
        }
        return toLeft <= toRight ? leftSeekBar : rightSeekBar;
    }

    private void notifyRangeChanged(boolean isFromUser) {
        if (rangeChangedListener != null) {
            rangeChangedListener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, isFromUser);
        }
    }

    private float valueToX(double value) {
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        double span = maxValue - minValue;
        // Linear mapping: with getWidth 1000, padding 48 on each side and range 0..60000, value
        // 15000 gives fraction 0.25 and x = 48 + 0.25 * 904 = 274.
        double fraction = span <= 0 ? 0 : (value - minValue) / span;
        return (float) (getPaddingStart() + fraction * width);
    }

    private double xToValue(float x) {
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        // The inverse of valueToX: x 274 in that view gives back 15000. An x inside the padding
        // falls outside 0..1 and is clamped to an end.
        double fraction = width <= 0 ? 0 : (x - getPaddingStart()) / width;
        return clamp(minValue + fraction * (maxValue - minValue), minValue, maxValue);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
