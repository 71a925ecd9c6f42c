// Stand-in for the GDT ad SDK's NativeExpressADView: a solid-colour placeholder express ad with a
// small close view (content description "close"). render() reports onRenderSuccess; the first
// attach to a window reports onADExposure; a click reports onADClicked; a click on the close view
// reports onADClosed. The bound data is an image ad, so the media listener is kept but never
// called. Callbacks go to the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private static final int IMAGE_PATTERN = 1;
    private static final int DEFAULT_HEIGHT_DP = 150;
    private static final int CLOSE_SIZE_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdData boundData = new AdData() {
        @Override
        public int getAdPatternType() {
            return IMAGE_PATTERN;
        }
    };
    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        setAdSize(adSize);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(new Callback() {
                    @Override
                    void call(NativeExpressAD.NativeExpressADListener l) {
                        l.onADClicked(NativeExpressADView.this);
                    }
                });
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (exposed) {
                    return;
                }
                exposed = true;
                deliver(new Callback() {
                    @Override
                    void call(NativeExpressAD.NativeExpressADListener l) {
                        l.onADExposure(NativeExpressADView.this);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View close = new View(context);
        close.setBackgroundColor(Color.LTGRAY);
        close.setContentDescription("close");
        int closeSize = dp(CLOSE_SIZE_DP);
        addView(close, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(new Callback() {
                    @Override
                    void call(NativeExpressAD.NativeExpressADListener l) {
                        l.onADClosed(NativeExpressADView.this);
                    }
                });
            }
        });
    }

    private abstract static class Callback {
        abstract void call(NativeExpressAD.NativeExpressADListener listener);
    }

    private void deliver(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.call(listener);
                }
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Always reports success and draws no ad content, unlike the SDK, whose render lays out a
     * fetched ad and can report onRenderFail instead.
     */
    public void render() {
        deliver(new Callback() {
            @Override
            void call(NativeExpressAD.NativeExpressADListener l) {
                l.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The height (dp) becomes the placeholder's minimum height; AUTO_HEIGHT gives a default one. */
    public void setAdSize(ADSize adSize) {
        setMinimumHeight(dp(adSize != null && adSize.height > 0 ? adSize.height : DEFAULT_HEIGHT_DP));
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
}
