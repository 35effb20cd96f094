/*
 * A vertically draggable panel whose Y moves between an open position of 26 dp and a closed
 * position of slideHeight, with progress reported to a SlideListener. Pressing the drag view turns
 * sliding on, and releasing it turns sliding off. onTouchEvent moves the panel by each MOVE's
 * distance and may snap it open on a long enough upward drag. On release it settles the panel to
 * either end with a 200 ms animation. touchDownY is shared: onInterceptTouchEvent records it at
 * press and onTouchEvent advances it on each handled move. setDragView must be called before
 * touches arrive, since a press reads the drag view's height.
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
import com.tt.base.utils.DisplayUtils;
import com.tt.common.log.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InputSlideContentLayout extends RelativeLayout {


    private static final String TAG = "SlideContentLayout";

    /**
     * Only guards the one-time layout logging in onLayout.
     */
    private boolean laidOut = false;

    /**
     * Gates onTouchEvent and the MOVE checks in onInterceptTouchEvent. It starts true, is set by
     * the drag view's listener, and is cleared after each settled release.
     */
    private boolean slideEnabled = true;

    /**
     * Set once an upward drag starts the snap to the open end. The remaining MOVE and UP events of
     * that gesture are then ignored until the next press resets it.
     */
    private boolean closing = false;

    /**
     * True when the press landed below the status bar, the top space and the drag view combined;
     * only then can an upward drag snap the panel open.
     */
    private boolean dismissable = false;

    /**
     * Position as a fraction of slideHeight, rounded to at most two decimals. During upward drags
     * it is measured from the top space rather than from zero.
     */
    private float slideProgress=0f;


    /**
     * Closed position, and the denominator for slideProgress.
     */
    private int slideHeight = 0;

    // fixed symbols so the formatted value can always be parsed back with Float.parseFloat
    private DecimalFormat percentFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    public InputSlideContentLayout(Context context) {
        this(context, null);
    }


    public InputSlideContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }


    public InputSlideContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the end with a fixed 256 px threshold on the current Y: a lower panel closes to
     * slideHeight, otherwise it opens to the top space. Example: slideHeight 1000 and Y 300 give
     * progress 0.3 and a close, animated as a 700 px offset from 300 to 1000. The listener gets
     * the new upOpen with canSlide false before the animation starts.
     */
    private void settleSlide() {

        final float startY = getY();

        float animTargetY =  0;
        Log.i("slideContentUp",""+"---------------"+slideProgress+"%");
        if(startY>256){
            animTargetY= slideHeight-startY;
            upOpen = false;
        }else{
            animTargetY= -(startY-getTopSpace());
            upOpen = true;
        }


        slideProgress = Float.parseFloat( percentFormat.format(startY /slideHeight));


        final float  targetY =animTargetY;

        if(slideListener !=null){
            slideListener.onSlideProgress(slideProgress,upOpen,false);
        }

        Log.i("slideLayout", "upOpen:" + upOpen);

        // The animator runs from 0 to the offset, and each frame adds the value to the starting Y
        // captured above, so the panel ends exactly on the target.
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetY);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float v = (float) valueAnimator.getAnimatedValue();

                setY(startY + v);

                requestLayout();
            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * Works like settleSlide, but the caller picks the end, and it reports slideProgress as last
     * computed instead of recomputing it.
     */
    private void animateSlideTo(boolean upOpen) {

        final float startY = getY();

        float v =  0;

        if (upOpen) {
            v = -(startY-getTopSpace());
            this.upOpen = true;
        }else{
            v =  slideHeight-startY;
            this.upOpen =false;
        }
        if(slideListener !=null){
            slideListener.onSlideProgress(slideProgress,upOpen,false);
        }

        Log.i("slideLayout", "upOpen:" + upOpen);

        ValueAnimator animator = ValueAnimator.ofFloat(0, v);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float v = (float) valueAnimator.getAnimatedValue();
                setY(startY + v);
                requestLayout();
            }
        });

        animator.setDuration(200);
        animator.start();
    }


    /**
     * Reached only on a release that did not start a snap.
     */
    private void onTouchReleased() {
        settleSlide();

    }

    /**
     * Raw screen Y is used so the panel moving under the finger does not change the measured
     * distance.
     */
    float touchDownY;


    /**
     * Without a checker, interception is always allowed.
     */
    private boolean isInterceptAllowed() {
        return interceptChecker == null || interceptChecker.shouldIntercept();
    }

    /**
     * Returns true only when it started a close animation.
     */
    public boolean closeIfOpen() {
        if (upOpen) {
            animateSlideTo(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "#### dispatchTouchEvent : " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 组件基本参数设置
     *
     * @param slideHeight
     */
    public void setSlideHeight(int slideHeight) {
        this.slideHeight = slideHeight;
    }

    /**
     * Open position, 26 dp converted to pixels; also the zero point for progress during upward
     * drags.
     */
    public int getTopSpace() {
        return DensityUtils.dip2px(getContext(), 26);
    }

    /**
     * Which end the last settle or snap headed for; closeIfOpen reads it.
     */
    private boolean upOpen = false;

    /**
     * Both MOVE branches ignore jitter of 2 px or less, advance touchDownY and return false, so
     * children keep receiving the gesture. A downward move qualifies when Y is above 0, or at
     * exactly 0 with the checker allowing it. An upward move qualifies only when Y is above 0.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (slideEnabled) {
                    final float delY = ev.getRawY() - touchDownY;

                    if(delY>0&&Math.abs(delY) > 2 && ((isInterceptAllowed() && getY() == 0)||getY()>0)){
                        touchDownY = ev.getRawY();
                        return false;
                    }else if(delY<0&&Math.abs(delY) > 2 && getY()>0){
                        touchDownY = ev.getRawY();
                        return false;
                    }

                }
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Logs only the first changed layout.
        if (changed && !laidOut) {
            Log.i(TAG, "onLayout getLayoutParams l:" + l + ",t:" + t + ",r:" + r + ",b:" + b);
            Log.i(TAG, "onLayout getMeasuredWidth:" + getMeasuredWidth() + ",getMeasuredHeight:" + getMeasuredHeight());
            Log.i(TAG, "onLayout getWidth:" + getWidth() + ",getHeight:" + getHeight());
            laidOut = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.error("onTouchLister", "slideContentLayout onTouchEvent");
        Logger.error("roomMoreOnTouch", "3");
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.i(TAG, "#### onTouchEvent  ACTION_DOWN ");
                closing = false;
                // Presses inside the band covering the status bar, the top space and the drag view
                // cannot trigger the upward snap; presses below that band can.
                if (event.getRawY() < (dragView.getHeight() + getTopSpace() + DisplayUtils.getStatusBarHeight())) {
                    dismissable = false;
                } else {
                    dismissable = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // After a snap starts, further moves in this gesture are ignored.
                if (closing) {
                    break;
                }
                final float delY = event.getRawY() - touchDownY;
                Log.i(TAG, "#### onTouchEvent  ACTION_MOVE delY:" + delY);
                Logger.error("onTouchLister", "delY:" + delY);
                // Downward drag moves the panel by delY, capped at slideHeight, and reports
                // progress as Y/slideHeight. Example: slideHeight 1000, Y 950 and delY 80 would
                // give 1030, so Y is set to 1000 and progress is 1.
                if (delY > 0 && Math.abs(delY) > 2 && getY() >= 0) {
                    touchDownY = event.getRawY();
                    if ((getY() + delY) > slideHeight) {
                        setY(slideHeight);

                    } else {
                        setY(getY() + delY);
                    }
                    slideProgress = Float.parseFloat(percentFormat.format(getY()/slideHeight));
                    Log.i("slideContentUp",""+slideProgress+"%");
                    if(slideListener !=null){
                        slideListener.onSlideProgress(slideProgress,upOpen,true);
                    }
                    requestLayout();
                    return true;
                } else if (delY < 0 && Math.abs(delY) > 2 && getY() > 0) {
                    touchDownY = event.getRawY();
                    // Upward drag stops at the top space. Otherwise, if the press was dismissable
                    // and the new Y would be more than 150 px above slideHeight, the panel snaps
                    // open. Example: slideHeight 1000, Y 900 and delY -60 give 840, and 1000 - 840
                    // = 160 > 150, so it snaps; without dismissable it just moves to 840.
                    if (getY() - Math.abs(delY) < getTopSpace()) {
                        setY(getTopSpace());
                    }else if (slideHeight - (getY() - Math.abs(delY)) > 150&&dismissable ) {
                        closing = true;
                        // Progress comes from the position the drag would have reached, because
                        // the snap animation, not setY, moves the view.
                        slideProgress = Float.parseFloat(percentFormat.format((getY()-Math.abs(delY)- getTopSpace())/slideHeight));
                        animateSlideTo(true);
                        Log.i("slideContentUp","22222"+slideProgress+"%");
                    } else {
                        setY(getY() - Math.abs(delY));
                    }

                    // During a snap, the progress computed above is kept instead of reading the
                    // current Y.
                    if (!closing) {
                        slideProgress = Float.parseFloat(percentFormat.format((getY()- getTopSpace())/slideHeight));
                    }
                    Log.i("slideContentUp",slideProgress+"%");
                    if(slideListener !=null){
                        slideListener.onSlideProgress(slideProgress,upOpen,true);
                    }
                    requestLayout();
                    return true;
                }
            }; break;

            case MotionEvent.ACTION_UP: {
                // Release settles the panel and turns sliding off until the drag view is pressed
                // again; after a snap, both steps are skipped.
                if (!closing) {
                    Log.i(TAG, "#### onTouchEvent  ACTION_UP ");
                    onTouchReleased();
                    setSlideFlag(false);
                }

                break;
            }

            default:
                break;

        }
        // Handled moves already returned true; everything else falls through to RelativeLayout.
        return super.onTouchEvent(event);
    }

    private InterceptChecker interceptChecker;

    private View dragView;



    public void setDragView(View dragView) {
        this.dragView = dragView;
        // The listener returns false, so the drag view keeps its own touch handling; it only
        // toggles slideEnabled.
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        setSlideFlag(true);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {

                        setSlideFlag(false);
                        break;
                    }

                    default:
                        break;

                }

                return false;
            }
        });
    }

    public void setInterceptChecker(InterceptChecker interceptChecker) {
        this.interceptChecker = interceptChecker;
    }

    private SlideListener slideListener;

    public void setPageBackListener(SlideListener pageBackListener) {
        this.slideListener = pageBackListener;
    }



    public void setSlideFlag(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /**
     * percent is slideProgress; canSlide is true during finger drags and false when an animation
     * toward an end starts.
     */
    public interface SlideListener {
        void onSlideProgress(float percent,boolean upOpen,boolean canSlide);
    }

    /**
     * Consulted only for downward moves that begin with the panel at Y 0.
     */
    public interface InterceptChecker {
        boolean shouldIntercept();
    }

}
