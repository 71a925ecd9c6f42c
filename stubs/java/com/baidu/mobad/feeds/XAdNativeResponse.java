// Stand-in for the Baidu ad SDK's XAdNativeResponse: the NativeResponse handed to onNativeLoad.
// Any view bound to it (registered, or shown through FeedNativeView / XNativeView) reports the
// exposure once when first attached to a window and a click on each click; callbacks go to the
// main looper.
package com.baidu.mobad.feeds;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class XAdNativeResponse implements NativeResponse {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int styleType;
    private AdInteractionListener listener;
    private boolean exposed;
    // True while onAdClick runs, so a handleClick made from inside it does not click again.
    private boolean inClick;

    public XAdNativeResponse(int styleType) {
        this.styleType = styleType;
    }

    @Override
    public int getStyleType() {
        return styleType;
    }

    @Override
    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        bindView(view);
    }

    @Override
    public void handleClick(View view) {
        if (!inClick) {
            dispatchClick();
        }
    }

    /** Watches the view: exposure when it is (or becomes) attached, click on its click. */
    public void bindView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                dispatchExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (view.isAttachedToWindow()) {
            dispatchExposure();
        }
    }

    private void dispatchExposure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onADExposed();
                }
            }
        });
    }

    private void dispatchClick() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    inClick = true;
                    try {
                        listener.onAdClick();
                    } finally {
                        inClick = false;
                    }
                }
            }
        });
    }
}
