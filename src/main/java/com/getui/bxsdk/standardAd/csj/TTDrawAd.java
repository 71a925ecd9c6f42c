/*
 * Adapts an openadsdk TTNativeExpressAd to the BXDrawAd contract so callers use one draw-ad API.
 * Each BXDrawAd method delegates straight to the wrapped express ad. Video playback events are
 * relayed through an anonymous ExpressVideoAdListener to the caller's BXDrawVideoListener.
 */
package com.getui.bxsdk.standardAd.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.getui.bxsdk.standardAd.draw.BXDrawAd;
import com.getui.bxsdk.standardAd.draw.BXDrawVideoListener;

public final class TTDrawAd extends BXDrawAd {
    /**
     * Assigned by the constructor; every method dereferences it without a check, so it must not be
     * null.
     */
    TTNativeExpressAd expressAd;

    public TTDrawAd(TTNativeExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    @Override
    public final void setDrawVideoListener(BXDrawVideoListener drawVideoListener) {
        // A null listener returns before anything is registered, so the express ad's current video
        // listener is left as it was.
        if (drawVideoListener == null) {
            return;
        }
        // Each callback forwards to the method of the same name with its arguments unchanged, e.g.
        // onProgressUpdate(1500, 15000) reaches the BX listener as the same two values.
        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                drawVideoListener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                drawVideoListener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoAdStartPlay() {
                drawVideoListener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused() {
                drawVideoListener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                drawVideoListener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                drawVideoListener.onProgressUpdate(current, duration);
            }

            @Override
            public void onVideoAdComplete() {
                drawVideoListener.onVideoAdComplete();
            }

            @Override
            public void onClickRetry() {
                drawVideoListener.onClickRetry();
            }
        });
    }

    @Override
    public final void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        expressAd.setCanInterruptVideoPlay(canInterruptVideoPlay);
    }

    @Override
    public final View getExpressAdView() {
        return expressAd.getExpressAdView();
    }

    @Override
    public final void render() {
        expressAd.render();
    }


}
