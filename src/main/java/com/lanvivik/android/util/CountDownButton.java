/*
 * Drives a one-second CountDownTimer that disables a button and shows the seconds left, then
 * restores the button as a retry button when time runs out. reset starts a fresh timer on each
 * call, and onTick writes timeLeft for getTimeLeft to read.
 */
package com.lanvivik.android.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.lanvivik.android.R;

public class CountDownButton {
    private Button button;
    private Timer timer;
    private long totalTime;
    private long timeLeft;

    public CountDownButton(Button button, long totalTime) {
        this.button = button;
        this.totalTime = totalTime;
    }

    public void reset() {
        timer = new Timer(totalTime, 1000);
        timer.start();
    }

    /**
     * 获取剩余时间
     */
    public long getTimeLeft() {
        // Returns the last value seen by onTick, or 0 before any tick.
        return timeLeft;
    }

    private class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            button.setText("重试");
            button.setBackgroundResource(R.drawable.button_shap);
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.button_down);
            // Integer division truncates; for example, 59400 ms shows as 59.
            button.setText(millisUntilFinished / 1000 + "秒");
            timeLeft = millisUntilFinished;
        }

    }

}
