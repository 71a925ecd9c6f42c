// Stand-in for the Baidu ad SDK's SplashAd. load() reports onADLoaded (an empty placement id gives
// onAdFailed); show() puts a solid-colour placeholder in the container and reports onAdPresent,
// a click on it reports onAdClick, and after the display time it is removed and onAdDismissed
// follows. Callbacks go to the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    private static final long DISPLAY_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private final String placementId;
    private boolean loaded;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String placementId, boolean jumpEnabled) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.placementId = placementId;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onAdFailed("empty placement id");
                    return;
                }
                loaded = true;
                listener.onADLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClick();
                    }
                });
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(placeholder);
                listener.onAdDismissed();
            }
        }, DISPLAY_MILLIS);
    }
}
