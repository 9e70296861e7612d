/*
 * onStart shows p_timer and starts a one-second CountDownTimer, and onStop cancels it. So each
 * showing counts down afresh from duration, and a dialog closed early never reaches onTimeout.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * Loading dialog that counts down the given seconds in p_timer. When the time runs out the dialog
 * closes and the listener is told; closing it earlier stops the countdown.
 */
public class STProgressDialogWithTimer extends STProgressDialog {

    private final int duration;
    private final OnTimerListener onTimerListener;
    private CountDownTimer countDownTimer;

    public STProgressDialogWithTimer(Context context, int duration, OnTimerListener onTimerListener) {
        super(context);
        this.duration = duration;
        this.onTimerListener = onTimerListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final TextView timerTv = findViewById(ResourceUtil.getId(mContext, "p_timer"));
        timerTv.setVisibility(View.VISIBLE);
        // duration * 1000L is computed as a long, so large second counts do not overflow int.
        countDownTimer = new CountDownTimer(duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, for example 2400 ms left gives (2400 + 999) / 1000 =
                // 3, so "0s" is not shown while time remains.
                timerTv.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before the listener runs, so onTimeout sees it already
                // closed.
                dismiss();
                if (onTimerListener != null) {
                    onTimerListener.onTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Cleared so a later onStart builds a new timer rather than reusing a cancelled one.
            countDownTimer = null;
        }
    }

    public interface OnTimerListener {
        void onTimeout();
    }
}
