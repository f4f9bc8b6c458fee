/*
 * A CountDownTimer that turns a button into a seconds countdown and restores the button at the
 * end.
 */
package com.torleria.qianqian.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a "get code" button: while it runs the button is disabled and shows the seconds
 * left (e.g. "59s"); on finish the button gets its text back and is enabled again.
 */
public class TimeCount extends CountDownTimer {

    public final Button button;
    public final CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is captured here, so onFinish restores the text the button had when the timer
        // was built.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled on every tick, so it stays pressable only until the first tick
        // arrives.
        button.setEnabled(false);
        // Integer division floors the value: 59,990 ms left shows as "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
