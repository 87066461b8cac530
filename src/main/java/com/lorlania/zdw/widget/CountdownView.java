/*
 * Text view that counts down from the length given to setTime, refreshing once a second through a
 * CountDownTimer and calling the listener at zero. setTime must come before start, and detaching
 * from the window cancels the timer.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件，每秒显示剩余的 分:秒
 */
public class CountdownView extends TextView {

    private int time;
    private CountDownTimer timer;

    public interface CountdownListener {
        void onFinish();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 倒计时时长（毫秒）
    public void setTime(int ms) {
        time = ms;
    }

    public void start(Context context, final CountdownListener listener) {
        // A second start cancels the running timer, so only one countdown drives the text.
        if (timer != null) {
            timer.cancel();
        }
        // Shows the full length at once instead of waiting for the first tick.
        showRemaining(time);
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showRemaining(0);
                listener.onFinish();
            }
        }.start();
    }

    private void showRemaining(long ms) {
        // Rounds up to whole seconds: 1500 ms gives 2 and shows 00:02, 61000 ms gives 61 and shows
        // 01:01, and 0 shows 00:00.
        long seconds = (ms + 999) / 1000;
        setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here means onFinish, and so the listener, is not called for a view that has
        // left the window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
