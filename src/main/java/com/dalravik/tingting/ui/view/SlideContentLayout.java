/*
 * Lets a content panel be dragged down and back up by changing its Y, then animates it to rest on
 * release. A drag view's ACTION_DOWN switches sliding on. onInterceptTouchEvent claims a vertical
 * move of more than 2 px when the panel may go that way, and onTouchEvent then moves it, clamped
 * between the top space and maxY. On release the panel settles: past Y 256 it goes to maxY and
 * notifies the page-back listener, otherwise it returns to the top space. An optional checker
 * decides whether a downward drag may start while the panel sits at Y 0.
 */
package com.dalravik.tingting.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tt.base.utils.DensityUtils;
import com.tt.common.log.Logger;

public class SlideContentLayout extends RelativeLayout {
    /**
     * Becomes true after the first changed layout, so the size logging in onLayout runs once.
     */
    private boolean hasLaidOut = false;
    /**
     * Raw screen Y of the last handled event; both touch methods measure drag distance from it and
     * update it whenever they claim or apply a move.
     */
    float lastRawY;
    private static final String TAG = "SlideContentLayout";

    /**
     * Starts true; onTouchEvent clears it on ACTION_UP, so after a gesture dragging works again
     * only once a drag view's ACTION_DOWN sets it.
     */
    private boolean slideEnabled = true;

    private InterceptChecker interceptChecker;

    /**
     * Lowest position the panel may be dragged or settled to; 0 until setMaxY is called.
     */
    private int maxY = 0;

    private PageBackListener pageBackListener;


    public SlideContentLayout(Context context) {
        this(context, null);
    }

    public SlideContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SlideContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public void setInterceptChecker(InterceptChecker interceptChecker) {
        this.interceptChecker = interceptChecker;
    }

    /**
     * The listener returns false, so the drag view still handles its own touches; it only switches
     * sliding on when pressed and off when released.
     */
    public void setDragView(View dragView) {
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setSlideFlag(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        setSlideFlag(false);
                        break;
                }
                return false;
            }
        });
    }

    public void setPageBackListener(PageBackListener pageBackListener) {
        this.pageBackListener = pageBackListener;
    }

    /**
     * Animates an offset from 0 to end and adds it to the starting Y, so the panel finishes
     * exactly at maxY or at the top space. Example: Y 300 and maxY 1200 give end 900, and the
     * listener is called before the 300 ms animation starts.
     */
    private void animateSettle() {
        float startY = getY();
        float end;
        if (startY > 256) {
            end = maxY - startY;
            if (pageBackListener != null){
                pageBackListener.pageback();
            }
        } else {
            end = getTopSpace() - startY;
        }

        Log.i("slideLayout", "start:" + 0f + " end:" + end);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setY(startY + value);
                SlideContentLayout.this.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void settle() {
        animateSettle();
    }

    /**
     * Without a checker a downward drag from Y 0 is always allowed.
     */
    private boolean canIntercept() {
        if (interceptChecker == null) {
            return true;
        }
        return interceptChecker.allowsIntercept();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "#### dispatchTouchEvent : " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Smallest Y the panel is pushed back to while dragging up or when settling.
     */
    public int getTopSpace() {
        return DensityUtils.dip2px(getContext(), 26.0F);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i(TAG, "#### onInterceptTouchEvent.... ");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "#### onInterceptTouchEvent  ACTION_DOWN ");
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (slideEnabled) {
                    Log.i(TAG, "#### onInterceptTouchEvent  ACTION_MOVE ");
                    float delY = ev.getRawY() - lastRawY;
                    Log.i(TAG, "#### onInterceptTouchEvent  ACTION_MOVE getY:" + getY());
                    // Downward moves are claimed when the panel is at 0 and the checker allows it,
                    // or when it is already lowered; upward moves are claimed only while lowered.
                    // Updating lastRawY here makes onTouchEvent measure from this point.
                    if (delY > 0 && Math.abs(delY) > 2 && ((canIntercept() && getY() == 0f) || getY() > 0f)) {
                        lastRawY = ev.getRawY();
                        Log.i(TAG, "#### onInterceptTouchEvent 11111111 return true... ");
                        return true;
                    }
                    if (delY < 0 && Math.abs(delY) > 2 && getY() > 0f) {
                        lastRawY = ev.getRawY();
                        Log.i(TAG, "#### onInterceptTouchEvent 222222222 return true... ");
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "#### onInterceptTouchEvent  ACTION_UP ");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setSlideFlag(boolean slideFlag) {
        this.slideEnabled = slideFlag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed && !hasLaidOut) {
            Log.i(TAG, "onLayout getLayoutParams l:" + l + ",t:" + t + ",r:" + r + ",b:" + b);
            Log.i(TAG, "onLayout getMeasuredWidth:" + getMeasuredWidth() + ",getMeasuredHeight:" + getMeasuredHeight());
            Log.i(TAG, "onLayout getWidth:" + getWidth() + ",getHeight:" + getHeight());

            hasLaidOut = true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.error("onTouchLister","slideContentLayout onTouchEvent");
        Logger.error("roomMoreOnTouch", "3");
        if (slideEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "#### onTouchEvent  ACTION_DOWN ");
                    break;
                case MotionEvent.ACTION_MOVE:
                    float delY = event.getRawY() - lastRawY;
                    Log.i(TAG, "#### onTouchEvent  ACTION_MOVE delY:" + delY);
                    Logger.error("onTouchLister","delY:"+delY);

                    // Moves down by the drag distance but no further than maxY. Example: Y 1150,
                    // delY 80 and maxY 1200 give 1200.
                    if (delY > 0 && Math.abs(delY) > 2 && getY() >= 0f) {
                        lastRawY = event.getRawY();
                        if ((getY() + delY) > maxY) {
                            setY(maxY);
                        } else {
                            setY(getY() + delY);
                        }

                        Log.i(TAG, "#### onTouchEvent  ACTION_MOVE down requestLayout:");
                        requestLayout();
                        return true;
                    }

                    if (delY < 0 && Math.abs(delY) > 2 && getY() > 0f) {
                        lastRawY = event.getRawY();

                        // Moves up but not above the top space. Example: if getTopSpace returned
                        // 78, Y 100 with delY -40 goes to 78 instead of 60.
                        if ((getY() - Math.abs(delY)) < getTopSpace()) {
                            setY(getTopSpace());
                        } else {
                            setY(getY() - Math.abs(delY));
                        }

                        Log.i(TAG, "#### onTouchEvent  ACTION_MOVE up requestLayout:");
                        requestLayout();
                        return true;
                    }
                    break;
                // Release always settles the panel and turns sliding off until a drag view is
                // pressed again.
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "#### onTouchEvent  ACTION_UP ");
                    settle();
                    setSlideFlag(false);
                    break;
            }
        }
        // Moves of 2 px or less, and every event while sliding is off, fall to RelativeLayout's
        // default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Consulted only when a downward drag begins with the panel at Y 0.
     */
    public interface InterceptChecker {
        boolean allowsIntercept();
    }

    /**
     * Called from animateSettle when the panel is released below Y 256.
     */
    public interface PageBackListener {
        void pageback();
    }
}
