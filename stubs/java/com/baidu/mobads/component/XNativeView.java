// Stand-in for the Baidu ad SDK's XNativeView: shows a video feed ad as a solid-colour
// placeholder. Attached to a window it "plays": onRenderingStart, then onCompletion after the
// placeholder's play time, both on the main looper.
package com.baidu.mobads.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;

public class XNativeView extends FrameLayout {

    private static final long PLAY_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private INativeVideoListener videoListener;
    private boolean played;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse response) {
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight((int) (150 * getResources().getDisplayMetrics().density));
        if (response instanceof XAdNativeResponse) {
            ((XAdNativeResponse) response).bindView(this);
        }
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (played) {
            return;
        }
        played = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onRenderingStart();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onCompletion();
                }
            }
        }, PLAY_MILLIS);
    }
}
