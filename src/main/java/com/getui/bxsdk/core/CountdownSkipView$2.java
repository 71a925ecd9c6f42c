package com.getui.bxsdk.core;

import android.os.CountDownTimer;
import android.util.Log;

public final class CountdownSkipView$2 extends CountDownTimer {
    final CountdownSkipView view;

    public CountdownSkipView$2(CountdownSkipView view, long millisInFuture) {
        super(millisInFuture, 1000);
        this.view = view;
    }

    public void onFinish() {
    }

    /**
     * A positive count is decremented and redrawn each second. The tick that finds zero cancels
     * the timer, notifies once and moves to -1 so later ticks stay silent. onFinish is empty, so
     * if the timer ends first the listener is never called from here.
     */
    public void onTick(long millisUntilFinished) {
        if (this.view.currentCount <= 0) {
            if (this.view.currentCount == 0) {
                if (this.view.timer != null) {
                    this.view.timer.cancel();
                }

                if (this.view.countdownListener != null) {
                    this.view.countdownListener.onCountdownFinished();
                }

                --this.view.currentCount;
            }
        } else {
            --this.view.currentCount;
            this.view.postInvalidate();
        }

        Log.i("TAG", "mCurrentCount = " + this.view.currentCount);
    }
}
