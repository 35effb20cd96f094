/*
 * Draws a circular progress ring: a full track circle with an arc on top whose sweep follows a
 * percent value from 0 to 100. Callers set the value either at once or through a linear animation,
 * and each update redraws the view. onDraw uses the arc bounds computed at layout time. A running
 * animation is cancelled when the view or its window stops being visible.
 */
package com.dalravik.tingting.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tt.base.utils.DensityUtils;

public class CircleProgressView extends View {
    private RectF arcBounds;
    /**
     * Stroke width in pixels shared by both paints, converted from 2 dp at construction.
     */
    private final int strokeWidth;
    private Paint progressPaint = new Paint();
    private Paint trackPaint;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(Color.parseColor("#4a90e2"));
        progressPaint.setAntiAlias(true);
        strokeWidth = DensityUtils.dpToPx(context, 2);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#c0c0c0"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆环
        //绘制轨迹
        int arcAngle = toArcAngle(percent);
        // The track radius subtracts the stroke so the stroke stays inside the view: a 100 px wide
        // view with no padding and a 4 px stroke gets radius 48.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - getPaddingLeft() - getPaddingRight() - strokeWidth) / 2, trackPaint);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by the converted
        // angle.
        canvas.drawArc(arcBounds, -90, arcAngle, false, progressPaint);
    }

    private int percent = 0;
    private ValueAnimator animator;

    public void setPercent(int percent) {
        animateToPercent(percent, false);
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Values outside 0..100 are clamped first, so 150 behaves like 100.
     */
    public void animateToPercent(int toPercent, boolean animate) {
        if (toPercent > 100) {
            toPercent = 100;
        }
        if (toPercent < 0) {
            toPercent = 0;
        }
        if (!animate) {
            percent = toPercent;
            invalidate();
        } else {
            if (animator != null) {
                // A running animation is cancelled so the new one starts from the percent it had
                // reached.
                animator.cancel();
                animator = null;
            }

            animator = ValueAnimator.ofInt(percent, toPercent);
            animator.setInterpolator(new LinearInterpolator());
            // 10 ms per percentage point: going from 20 to 70 takes 500 ms, and equal values give
            // a zero-length animation.
            int duration = Math.abs(toPercent - percent) * 10;
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    percent = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }


    /**
     * 百分比转换成圆圈的角度
     * @param percent
     * @return
     */
    private int toArcAngle(int percent) {
        // Example: 75 percent gives 270 degrees, and 33 gives (int) 118.8 = 118.
        return (int) (percent / 100f * 360f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Inset by half the stroke on each side so the arc's stroke is not clipped at the view
        // edge and lines up with the track circle.
        arcBounds = new RectF(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2, getWidth() - getPaddingRight() - strokeWidth / 2, getHeight() - getPaddingBottom() - strokeWidth / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Percent is not reset, so the ring stays at the last value it reached.
        if (visibility != VISIBLE) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }
}
