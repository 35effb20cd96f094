/*
 * Draws a two-stage ripple of filled circles centred in the view. startExpandAnimation grows an
 * outer circle from minRadius while fading it out. Once that radius passes expandThreshold, it
 * starts a second, identical grow-and-fade on an inner circle, and from then on the first stage
 * stops redrawing. When the second stage ends, the registered end listener is told.
 * cancelAnimations stops both stages.
 */
package com.dalravik.tingting.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tt.base.utils.DensityUtils;

public class CircleScaleView extends FrameLayout {

    private final int baseRadius = DensityUtils.dpToPx(getContext(), 29f);
    private final int minRadius = DensityUtils.dpToPx(getContext(), 6f);
    private final int radiusStep = DensityUtils.dpToPx(getContext(), 23f);
    private final int expandThreshold = DensityUtils.dpToPx(getContext(), 17f);
    /**
     * 外圆半径
     */
    private float ringRadius = 0;

    /**
     * 内圆半径
     */
    private float fadeRadius = 0;

    /**
     * 外圆画笔
     */
    private Paint ringPaint;

    /**
     * 内圆画笔
     */
    private Paint fadePaint;

    private int viewWidth;
    private int viewHeight;

    private ValueAnimator expandAnimator;
    private ValueAnimator fadeAnimator;

    /**
     * True while the second stage runs; it keeps the first stage from starting another second
     * stage or calling invalidate.
     */
    private boolean fading = false;
    private AnimatorEndListener endListener;
    public interface AnimatorEndListener {
        void onEnd();
    }

    public CircleScaleView(Context context) {
        super(context);
        initPaints();
    }

    public CircleScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void startFadeAnimation() {
        fading = true;
        fadeRadius = minRadius;
        // Runs from 1 down to 0, so (1 - fraction) grows from 0 to 1. The radius goes from
        // minRadius to minRadius + radiusStep, about 6 dp to 29 dp, while alpha drops from 255 to
        // 0.
        fadeAnimator = ValueAnimator.ofFloat(1, 0);
        fadeAnimator.setDuration(450);
        fadeAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            fadeRadius = minRadius + radiusStep * (1 - fraction);
            fadePaint.setAlpha((int)(255 * fraction));
            invalidate();
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fading = false;
                if (endListener != null) {
                    endListener.onEnd();
                }
                animation.removeAllListeners();
            }
        });
        fadeAnimator.start();
    }

    /***
     * 初始化画笔
     */
    private void initPaints() {
        // FrameLayout skips onDraw by default; this enables it so the circles are drawn.
        setWillNotDraw(false);
        // 初始化大圆画笔
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#4A90E2"));
        // 初始化内圆画笔
        fadePaint = new Paint();
        fadePaint.setStyle(Paint.Style.FILL);
        fadePaint.setAntiAlias(true);
        fadePaint.setColor(Color.parseColor("#4A90E2"));
    }


    /***
     * 执行波动动画
     */
    public void startExpandAnimation() {
        //每次执行波动动画默认半径为minRadius
        ringRadius = minRadius;
        // The radius is reset on each call. The hand-off happens when minRadius + radiusStep * (1
        // - fraction) exceeds expandThreshold; in dp, 6 + 23t > 17 means t is above about 0.48.
        expandAnimator = ValueAnimator.ofFloat(1, 0);
        expandAnimator.setDuration(450);
        expandAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            ringRadius = minRadius + radiusStep * (1 - fraction);
            ringPaint.setAlpha((int) (255 * fraction));
            // While the second stage runs, this stage only updates its radius and alpha, and the
            // second stage's invalidate draws them.
            if (fading) return;
            if (ringRadius > expandThreshold) {
                startFadeAnimation();
            } else {
                invalidate();
            }
        });
        expandAnimator.start();
    }

    /**
     * 停止动画
     */
    public void cancelAnimations() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 外圆
        if (ringRadius > 0) {
            // Both circles share the view centre, taken from the size stored in onSizeChanged. A
            // radius of 0, as before any animation, draws nothing.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius, ringPaint);
        }

        //内圆
        if (fadeRadius > 0) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, fadeRadius, fadePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

    }

    public void setOnAnimatorEndListener(AnimatorEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Clearing the listener stops end callbacks without cancelling the animation.
     */
    public void clearEndListener() {
        endListener = null;
    }
}
