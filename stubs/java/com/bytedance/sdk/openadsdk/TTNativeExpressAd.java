// Stand-in for the CSJ (Pangle) ad SDK's TTNativeExpressAd (native, banner, interstitial and draw
// express ads) and its listeners. The ad view is a solid-colour placeholder with a small close
// view (content description "close"). render() reports onRenderSuccess; the first attach of the
// view or showInteractionExpressAd(Activity) reports onAdShow; a click on the view reports
// onAdClicked. The close view ends an interstitial shown by showInteractionExpressAd (removed from
// the activity, onAdDismiss for an AdInteractionListener), otherwise it reports the dislike
// callback's onSelected. The placeholder is an image ad: the video and download listeners are
// kept but never called. Callbacks go to the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    /** Image mode of the placeholder: one large image. */
    static final int IMAGE_MODE_LARGE_IMAGE = 3;
    /** Interaction type of the placeholder: opens a landing page. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    private static final int DEFAULT_HEIGHT_DP = 150;
    private static final int CLOSE_SIZE_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot adSlot;
    private final float density;
    private final FrameLayout adView;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;
    private boolean canInterruptVideoPlay;
    private FrameLayout interactionOverlay;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        this.density = context.getResources().getDisplayMetrics().density;
        adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        adView.setMinimumHeight(heightPx());
        // A click only reports onAdClicked; unlike the SDK, nothing opens, neither a landing page
        // nor a download.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null && !destroyed) {
                            interactionListener.onAdClicked(adView, INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
            }
        });
        // The SDK counts a show once the view is visible on screen; this reports it on the first
        // attach, visible or not, and only once.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View close = new View(context);
        close.setBackgroundColor(Color.LTGRAY);
        close.setContentDescription("close");
        int closeSize = dp(CLOSE_SIZE_DP);
        adView.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private int heightPx() {
        return dp(adSlot.expressViewHeight > 0 ? adSlot.expressViewHeight : DEFAULT_HEIGHT_DP);
    }

    private void reportShow() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null && !destroyed) {
                    interactionListener.onAdShow(adView, INTERACTION_TYPE_LANDING_PAGE);
                }
            }
        });
    }

    private void close() {
        if (interactionOverlay != null) {
            ViewGroup parent = (ViewGroup) interactionOverlay.getParent();
            if (parent != null) {
                parent.removeView(interactionOverlay);
            }
            interactionOverlay.removeView(adView);
            interactionOverlay = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (interactionListener instanceof AdInteractionListener) {
                        ((AdInteractionListener) interactionListener).onAdDismiss();
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null && !destroyed) {
                    dislikeCallback.onSelected(0, "close");
                }
            }
        });
    }

    public View getExpressAdView() {
        return adView;
    }

    public void render() {
        // Rendering never fails here, so onRenderFail is never called, and the size passed is the
        // slot's requested width and height as set, not a measured one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null && !destroyed) {
                    interactionListener.onRenderSuccess(adView, adSlot.expressViewWidth, adSlot.expressViewHeight);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (interactionOverlay != null && interactionOverlay.getParent() != null) {
            ((ViewGroup) interactionOverlay.getParent()).removeView(interactionOverlay);
        }
        interactionOverlay = null;
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        interactionListener = null;
        dislikeCallback = null;
        videoAdListener = null;
        downloadListener = null;
    }

    /**
     * Fixed values for every ad, whereas the SDK returns each ad's own image mode and interaction
     * type.
     */
    public int getImageMode() {
        return IMAGE_MODE_LARGE_IMAGE;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /**
     * Stored only; nothing here reads it.
     */
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    /**
     * The activity is ignored: the SDK shows its own dislike dialog on a close click and reports
     * the reason chosen, while close() here reports onSelected(0, "close") at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Lays the ad view over the activity's content, centred on a dimmed full-screen overlay. */
    public void showInteractionExpressAd(Activity activity) {
        if (activity == null || destroyed || interactionOverlay != null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        interactionOverlay = new FrameLayout(activity);
        interactionOverlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int width = adSlot.expressViewWidth > 0 ? dp(adSlot.expressViewWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        interactionOverlay.addView(adView, new FrameLayout.LayoutParams(width, heightPx(), Gravity.CENTER));
        activity.addContentView(interactionOverlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        reportShow();
    }

    /** Takes an ExpressAdInteractionListener or an AdInteractionListener (interstitials). */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
