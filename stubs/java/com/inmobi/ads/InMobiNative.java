// Stand-in for the InMobi SDK's InMobiNative. load() answers onAdReceived, onAdLoadSucceeded
// (onAdLoadFailed when the placement id is not positive). Each
// getPrimaryView* call makes a fresh solid-colour placeholder view; the first one attached to a
// window after a load reports onAdImpressed, a click on any reports onAdClicked. Callbacks go to
// the main looper; nothing is reported after destroy().
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean downloaderEnabled;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
        this.downloaderEnabled = enabled;
    }

    /**
     * In this stub load() makes no network request: on the next main-looper turn it reports
     * success for any positive placement id, unlike the InMobi SDK, which asks InMobi's ad servers
     * for an ad and can also fail for no fill or network errors.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("invalid placement id"));
                    return;
                }
                loaded = true;
                impressed = false;
                listener.onAdReceived(InMobiNative.this);
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Here convertView and parent are ignored and each call builds a new placeholder, while the
     * InMobi SDK can reuse convertView; width 320 gives a 320 by 180 view, and width 0 or less
     * gives MATCH_PARENT by 150 dp.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        int w = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = width > 0 ? width * 9 / 16 : (int) (150 * context.getResources().getDisplayMetrics().density);
        return primaryView(context, w, h);
    }

    public View getPrimaryViewOfWidthAndHeight(Context context, View convertView, ViewGroup parent, int width, int height) {
        return primaryView(context, width, height);
    }

    private View primaryView(Context context, int width, int height) {
        if (!loaded || destroyed) {
            return null;
        }
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onAdClicked(InMobiNative.this);
                        }
                    }
                });
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && !impressed) {
                            impressed = true;
                            listener.onAdImpressed(InMobiNative.this);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
