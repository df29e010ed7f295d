package com.velvadex.eyeguards.core;

import android.os.CountDownTimer;

/**
 * 倒计时器帮助类
 */
public class CountDownHelper extends CountDownTimer {

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private TickListener tickListener;

    /**
     * Instantiate a new CountDownTimer with the specified parameters.
     *
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and
     *                          {@link TickListener#onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link TickListener#onTick(long)} callbacks.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDownHelper(long millisInFuture, long countDownInterval, TickListener listener) {
        super(millisInFuture, countDownInterval);
        tickListener = listener;
    }

    public void setTickListener(TickListener listener) {
        tickListener = listener;
    }

    @Override
    public void onFinish() {
        // A listener must be set before start(), otherwise this throws a NullPointerException.
        tickListener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Called once per interval with the time remaining, as given by CountDownTimer.
        tickListener.onTick(millisUntilFinished);
    }
}
