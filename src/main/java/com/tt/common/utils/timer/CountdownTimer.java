package com.tt.common.utils.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 *
 * Example of showing a 30 second countdown in a text field:
 *
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 *
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 *     }
 *
 *     public void onFinish() {
 *         mTextField.setText("done!");
 *     }
 *  }.start2();
 * </pre>
 */
public abstract class CountdownTimer {

    /**
     * 总时间
     */
    private final long millisInFuture;

    /**
     * 间隔
     */
    private final long countdownInterval;

    /**
     * Absolute deadline on the elapsedRealtime clock, so each tick measures time left against it
     * and wall-clock changes have no effect.
     */
    private long stopTimeMillis;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean cancelled = false;

    /**
     * @param millisInFuture 总时间
     * @param countDownInterval 倒计时间隔
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // The flag also covers a tick already being handled, because handleMessage checks it under
        // the same lock.
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start2() {
        cancelled = false;
        // A zero or negative duration calls onFinish synchronously inside start2, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick is sent immediately, so onTick first sees roughly the full
        // millisInFuture.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    private static final int MSG_TICK = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay = 0;

                    // For the last partial interval, wait only for what is left, less the time
                    // onTick took, never below 0. For example, 300 ms left and a 20 ms tick give a
                    // 280 ms delay.
                    if (millisLeft < countdownInterval) {
                        long remaining = millisLeft - tickDuration;
                        if (remaining >= 0) {
                            delay = remaining;
                        }
                    } else {
                        // For example, with an interval of 1000 and an onTick that took 2500 ms,
                        // delay starts at -1500 and reaches 500 after two additions, so missed
                        // ticks are skipped.
                        delay = countdownInterval - tickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

}
