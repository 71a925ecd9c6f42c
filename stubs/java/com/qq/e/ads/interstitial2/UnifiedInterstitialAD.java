// Stand-in for the GDT ad SDK's UnifiedInterstitialAD. loadAD()/loadFullScreenAD() answer on the
// main looper: with a position id onADReceive, without one onNoAD. A show lays a solid-colour
// placeholder over the activity's content (full screen for showFullScreenAD, a centred popup for
// show()/showAsPopupWindow(), both on the constructor's activity unless one is given) and reports
// onADOpened and onADExposure; a click on it reports onADClicked, a click on its close view
// (content description "close") removes it and reports onADClosed. The placeholder is an image ad:
// the media listener is kept but never called. Callbacks go to the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private static final int POPUP_WIDTH_DP = 300;
    private static final int POPUP_HEIGHT_DP = 250;
    private static final int CLOSE_SIZE_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    /**
     * The video settings below are stored but never read here, because the placeholder is never a
     * video, while the GDT SDK applies them when the ad it loads is a video.
     */
    private int videoPlayPolicy;
    private int maxVideoDuration;
    private VideoOption videoOption;
    private boolean loaded;
    private FrameLayout overlay;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    /**
     * No network request is made here: any non-empty position id gets onADReceive on the next
     * main-looper turn, while the GDT SDK asks its ad server and can answer onNoAD for no fill or
     * network errors.
     */
    private void load() {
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
                listener.onADReceive();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        showOn(activity, true);
    }

    public void showAsPopupWindow() {
        showOn(activity, false);
    }

    public void show() {
        showOn(activity, false);
    }

    private void showOn(Activity target, boolean fullScreen) {
        if (target == null || !loaded || overlay != null) {
            return;
        }
        float density = target.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(target);
        overlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        FrameLayout ad = new FrameLayout(target);
        ad.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        ad.setOnClickListener(new View.OnClickListener() {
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
        View close = new View(target);
        close.setBackgroundColor(Color.LTGRAY);
        close.setContentDescription("close");
        int closeSize = Math.round(CLOSE_SIZE_DP * density);
        ad.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeOverlay()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onADClosed();
                            }
                        }
                    });
                }
            }
        });
        if (fullScreen) {
            overlay.addView(ad, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            overlay.addView(ad, new FrameLayout.LayoutParams(Math.round(POPUP_WIDTH_DP * density),
                    Math.round(POPUP_HEIGHT_DP * density), Gravity.CENTER));
        }
        target.addContentView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADOpened();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }
        });
    }

    private boolean removeOverlay() {
        if (overlay == null) {
            return false;
        }
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        return true;
    }

    public void destroy() {
        removeOverlay();
        listener = null;
        mediaListener = null;
    }
}
