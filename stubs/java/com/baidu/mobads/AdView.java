// Stand-in for the Baidu ad SDK's banner AdView: a solid-colour placeholder banner. Once it is
// attached to a window it reports onAdReady then onAdShow (or onAdFailed for an empty placement
// id); a click reports onAdClick. Callbacks go to the main looper.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {

    /** App id given at SDK set-up. */
    private static volatile String appSid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdViewListener listener;
    private boolean shown;
    private boolean destroyed;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClick(new JSONObject());
                    }
                });
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        if (placementId == null || placementId.isEmpty()) {
                            listener.onAdFailed("empty placement id");
                            return;
                        }
                        listener.onAdReady(AdView.this);
                        if (!destroyed) {
                            listener.onAdShow(new JSONObject());
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Runs a callback on the main looper unless the view is destroyed or has no listener. */
    private void dispatch(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    callback.run();
                }
            }
        });
    }
}
