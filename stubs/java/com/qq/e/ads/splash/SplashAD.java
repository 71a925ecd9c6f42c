// Stand-in for the GDT ad SDK's SplashAD. fetchAdOnly() answers on the main looper: with a
// position id onADLoaded(expiry, in SystemClock.elapsedRealtime() time), without one onNoAD.
// showAd(container) puts a solid-colour placeholder into the container and reports onADPresent,
// onADExposure and onADTick with the time left each second; after the display time it reports
// onADDismissed; ticks and dismissal stop once the placeholder has been taken out of the
// container. A click on the placeholder reports onADClicked. Callbacks go to the main looper.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long DISPLAY_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean showing;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(AdError.NO_POSITION_ID, "empty position id"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || showing || container == null) {
            return;
        }
        showing = true;
        final FrameLayout placeholder = new FrameLayout(container.getContext());
        placeholder.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }
                });
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        for (long left = DISPLAY_MILLIS; left > 0; left -= TICK_MILLIS) {
            final long millisLeft = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (placeholder.getParent() != null) {
                        listener.onADTick(millisLeft);
                    }
                }
            }, DISPLAY_MILLIS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (placeholder.getParent() != null) {
                    listener.onADDismissed();
                }
            }
        }, DISPLAY_MILLIS);
    }
}
