package com.tt.common.utils.timer;

/**
 * A CountdownTimer whose ticks also tell how much of the whole time has passed.
 */
public abstract class TimeCountDownTimer extends CountdownTimer {

    private final long millisInFuture;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 倒计时间隔
     */
    public TimeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
    }

    /**
     * Start the countdown.
     */
    public final TimeCountDownTimer start() {
        start2();
        return this;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        onTick(millisUntilFinished, (int) ((millisInFuture - millisUntilFinished) * 100 / millisInFuture));
    }

    /**
     * @param millisUntilFinished 剩余时间
     * @param percent             the share of the whole time that has passed, 0 to 100
     */
    public abstract void onTick(long millisUntilFinished, int percent);
}
