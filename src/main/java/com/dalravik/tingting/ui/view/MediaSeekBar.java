/*
 * Shows the playback position in whole seconds and keeps it moving between playback state updates.
 * Each setPlaybackStateCompat call cancels the running animator and sets progress to the position
 * rounded up to seconds. While playing, it starts a linear ValueAnimator from there to getMax(),
 * timed by the playback speed, and this class applies each animated value. If the user is
 * tracking, the next animation frame cancels the animator, and setScrolled(false) makes the bar
 * ignore touches.
 */
package com.dalravik.tingting.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.tt.common.log.Logger;

public class MediaSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {


    private boolean mIsTracking = false;
    private ValueAnimator mProgressAnimator;
    private boolean isScroll = true;

    public MediaSeekBar(Context context) {
        super(context);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when no animator exists; otherwise it cancels and drops the animator so the
     * next state update starts a new one.
     */
    public void cleanProgressAnim() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A cancelled animator is not restarted when tracking ends; only the next state update
        // starts a new one.
        if (mIsTracking) {
            animation.cancel();
            return;
        }

        int progressValue = (int) animation.getAnimatedValue();
        setProgress(progressValue);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, the event is reported as unhandled and the finger cannot move the
        // progress.
        if (isScroll)
            return super.onTouchEvent(event);
        return false;
    }

    public void setIsTracking(boolean isTracking) {
        mIsTracking = isTracking;
    }

    @SuppressLint("WrongConstant")
    public void setPlaybackStateCompat(PlaybackStateCompat state) {
        cleanProgressAnim();
        // STATE_NONE leaves progress where it is, with any animation already stopped.
        if (state.getState() == PlaybackStateCompat.STATE_NONE)
            return;

        int errorCode = state.getErrorCode();
        if (state != null
                && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == 13
                || state.getState() == 12
                || state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_ERROR
                || state.getState() == PlaybackStateCompat.STATE_STOPPED
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING
                || errorCode != 0)) {

            //计算进度
            int ceil = 0;
            if (state != null)
                ceil = (int) Math.ceil(state.getPosition() / 1000f);

            // Buffering at 0 s keeps the current progress instead of resetting it to zero.
            if (state.getState() != PlaybackStateCompat.STATE_BUFFERING || ceil != 0)
                setProgress(ceil);

            //动画进度
            if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                // Remaining seconds divided by speed, so max is taken to be in seconds. Example:
                // max 300, progress 121 and speed 1.5 give 119 s after truncation, so the animator
                // runs for 119000 ms. A negative result skips the animation.
                int duration = (int) ((getMax() - ceil) / state.getPlaybackSpeed());//变速播放
                if (duration < 0)
                    return;
                mProgressAnimator = ValueAnimator.ofInt(ceil, getMax()).setDuration(duration * 1000);
                mProgressAnimator.setInterpolator(new LinearInterpolator());//线性均匀
                mProgressAnimator.addUpdateListener(this);
                mProgressAnimator.start();
            }
        } else if (state.getState() == 14) {
            // State code 14 fills the bar to max.
            setProgress(getMax());
            Logger.error("mediaSeekbar", "setPlaybackStateCompat set progress " + getMax());
        }
    }

    public void setScrolled(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
