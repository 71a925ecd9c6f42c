/*
 * Draws a round skip button whose white ring shrinks as a count runs down, and reports finish
 * through OnCountdownListener when the count is spent or the view is tapped. A caller sets the
 * maximum with setCountNum, assigns a SkipTimer to timer and starts it. Each SkipTimer tick lowers
 * currentCount and redraws, and onDraw turns currentCount/maxCount into the arc. The timer, the
 * tap handler and onDraw share currentCount, and a value at or below zero marks the count as over.
 */
package com.getui.bxsdk.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * UI控件: 倒计时跳过按钮
 */
public final class CountdownSkipView extends View {
    /**
     * Not created here; the tap handler and SkipTimer cancel it only when a caller has set it.
     */
    public CountDownTimer timer;
    public int maxCount = 5;
    public int currentCount = maxCount;
    private Paint strokePaint;
    private Paint fillPaint;
    private float strokeWidth;
    private float textSize;
    private int ringColor;
    OnCountdownListener countdownListener;

    public CountdownSkipView(Context context) {
        this(context, null);
    }

    private CountdownSkipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CountdownSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            ringColor = Color.WHITE;
            strokeWidth = 4;
            textSize = 25;
        } catch (Exception ignore) {
        }


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint();

        // Tapping skips the countdown: stops the timer, empties the ring and reports finish at
        // once. Once the count is down to zero a tap does nothing, so finish is reported once.
        setOnClickListener(v -> {
            if (currentCount <= 0) {
                return;
            }
            if (timer != null) {
                timer.cancel();
            }
            currentCount = 0;
            postInvalidate();
            if (countdownListener != null) {
                countdownListener.onCountdownFinished();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width alone fixes the center and radius, so the circle fits only when the view is at
        // least as tall as it is wide. Example: width 100 gives center 50 and, with strokeWidth 4,
        // radius 48, so the stroke's outer edge meets the view's edge.
        int center = getWidth() / 2;
        int radius = (int) (center - strokeWidth / 2f);
        // strokePaint is switched to fill and black for the text below, so its ring style, color
        // and width must be set again on every draw.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ringColor);
        strokePaint.setStrokeWidth(strokeWidth);


        RectF oval = new RectF(
                center - radius,
                center - radius,
                center + radius,
                center + radius
        );

        // Degrees already used up. Example: maxCount 5 and currentCount 3 give 360 * (1 - 0.6) =
        // 144, so the arc starts at 54 degrees and sweeps the remaining 216. At currentCount 0 the
        // sweep is 0 and no ring shows.
        int process = (int) (360 * (1 - currentCount * 1.0 / maxCount));

        canvas.drawArc(oval, -90 + process, 360 - process, false, strokePaint);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(180);

        // Inset by one stroke width inside the ring's center line, so radius 48 with strokeWidth 4
        // gives a fill of radius 44.
        canvas.drawCircle(center, center, radius - strokeWidth, fillPaint);

        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);

        final String text = "跳过";

        float textWidth = strokePaint.measureText(text);

        canvas.drawText(text, center - textWidth / 2f, center + textWidth / 3f, strokePaint);
    }

    /**
     * A non-positive argument keeps the previous maximum, which keeps maxCount above zero for the
     * division in onDraw; either way the count restarts from the full maximum.
     */
    public void setCountNum(int maxCount) {
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
        this.currentCount = this.maxCount;
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        this.countdownListener = onCountdownListener;
    }

    public interface OnCountdownListener {
        void onCountdownFinished();
    }

    /**
     * onFinish is empty, so finish is reported only from onTick, on the tick after the count
     * reaches zero. With maxCount 5 that takes six ticks (5 to 4, down to 1 to 0, then the
     * report), so the timer's length must leave room for all of them.
     */
    public static final class SkipTimer extends CountDownTimer {
        final CountdownSkipView view;

        public SkipTimer(CountdownSkipView view, long millisInFuture) {
            super(millisInFuture, 1000);
            this.view = view;
        }

        public void onFinish() {
        }

        public void onTick(long millisUntilFinished) {
            if (this.view.currentCount <= 0) {
                if (this.view.currentCount == 0) {
                    if (this.view.timer != null) {
                        this.view.timer.cancel();
                    }

                    if (this.view.countdownListener != null) {
                        this.view.countdownListener.onCountdownFinished();
                    }

                    // Drops the count to -1 so any later tick or tap sees it below zero and does
                    // not report finish again.
                    --this.view.currentCount;
                }
            } else {
                --this.view.currentCount;
                this.view.postInvalidate();
            }

            Log.i("TAG", "mCurrentCount = " + this.view.currentCount);
        }
    }
}
