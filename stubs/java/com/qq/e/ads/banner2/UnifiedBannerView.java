// Stand-in for the GDT ad SDK's UnifiedBannerView. loadAD() answers on the main looper: with a
// position id the view turns into a solid-colour placeholder with a small close view (content
// description "close") and reports onADReceive; without one, onNoAD. Once loaded and attached to
// a window it reports onADExposure (once); a click reports onADClicked, a click on the close view
// onADClosed. Callbacks go to the main looper.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private static final int CLOSE_SIZE_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loaded) {
                    reportExposure();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The interval is stored but never read, so this stub never reloads on its own, unlike the GDT
     * SDK, which rotates the banner on that interval.
     */
    public void setRefresh(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    /**
     * No network request is made here: any non-empty position id gets onADReceive on the next
     * main-looper turn, while the GDT SDK asks its ad server and can answer onNoAD for no fill or
     * network errors.
     */
    public void loadAD() {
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
                if (!loaded) {
                    loaded = true;
                    showPlaceholder();
                }
                listener.onADReceive();
                if (isAttachedToWindow()) {
                    reportExposure();
                }
            }
        });
    }

    private void showPlaceholder() {
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        setOnClickListener(new OnClickListener() {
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
        View close = new View(getContext());
        close.setBackgroundColor(Color.LTGRAY);
        close.setContentDescription("close");
        int closeSize = Math.round(CLOSE_SIZE_DP * getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }
                });
            }
        });
    }

    private void reportExposure() {
        if (exposed) {
            return;
        }
        exposed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
