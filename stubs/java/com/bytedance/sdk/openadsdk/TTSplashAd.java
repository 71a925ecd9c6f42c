// Stand-in for the CSJ (Pangle) ad SDK's TTSplashAd and its AdInteractionListener. getSplashView()
// is a solid-colour placeholder with a skip view (content description "skip"). When the view is
// attached to a window it reports onAdShow, and onAdTimeOver after the display time; a click on it
// reports onAdClicked; a click on the skip view reports onAdSkip (and no time-over). Callbacks go
// to the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {

    private static final long DISPLAY_MILLIS = 5000;
    private static final int SKIP_WIDTH_DP = 48;
    private static final int SKIP_HEIGHT_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean ended;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            ended = true;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        // A click opens nothing, unlike the SDK, and the type passed is always the landing-page
        // constant rather than the ad's own type.
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked(splashView, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(splashView, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
                handler.postDelayed(timeOver, DISPLAY_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        // A plain grey block with no countdown text, where the SDK's skip button shows the seconds
        // left.
        View skip = new View(context);
        skip.setBackgroundColor(Color.LTGRAY);
        skip.setContentDescription("skip");
        splashView.addView(skip, new FrameLayout.LayoutParams(Math.round(SKIP_WIDTH_DP * density),
                Math.round(SKIP_HEIGHT_DP * density), Gravity.TOP | Gravity.END));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ended) {
                    return;
                }
                ended = true;
                handler.removeCallbacks(timeOver);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }
                });
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
