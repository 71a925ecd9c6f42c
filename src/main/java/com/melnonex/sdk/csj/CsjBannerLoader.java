/*
 * Requests one CSJ express banner at the width and height the spot accepts and, once it loads,
 * renders it and places the rendered view into the container. Four failures call retryNextChannel
 * so the spot can fall through to another channel: load errors, a null or empty ad list,
 * exceptions while starting the request, and render failures. The spot is told of success as soon
 * as the list arrives, but the view only reaches the container later, in onRenderSuccess. Show and
 * click are forwarded from the express listener.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.melnonex.sdk.BDAdvanceBannerAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

import java.util.List;

/**
 * Loads one CSJ express banner sized by the spot, renders it into the container and relays its
 * events to the spot; events are reported with platform 1.
 */
public class CsjBannerLoader {
    private Activity activity;
    private ViewGroup container;
    private BDAdvanceBannerAd bannerAd;
    private ChannelConfig adConfig;

    public CsjBannerLoader(Activity activity, ViewGroup container, BDAdvanceBannerAd bannerAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.container = container;
        this.bannerAd = bannerAd;
        this.adConfig = adConfig;
    }

    /**
     * Asynchronous: returns after the request is issued, and every result is delivered through the
     * listener below.
     */
    public void loadAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.positionId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(bannerAd.getAcceptedWidth(), bannerAd.getAcceptedHeight())
                    .setAdCount(1)
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // Unlike the other failure paths, which use fixed codes, this one reports the
                    // SDK's own error code.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    bannerAd.retryNextChannel();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A successful callback with no ads still counts as a failure and is reported
                    // with code 1011.
                    if (list == null || list.isEmpty()) {
                        EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1011);
                        bannerAd.retryNextChannel();
                        return;
                    }
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    bannerAd.notifyAdSuccess();
                    // Only the first ad is used; setAdCount(1) asks for one, and any others in the
                    // list are ignored.
                    TTNativeExpressAd ad = list.get(0);
                    // The listener is set before render so that onRenderSuccess and onRenderFail
                    // reach this loader.
                    bindInteractionListener(ad);
                    ad.render();
                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            bannerAd.retryNextChannel();
        }
    }

    private void bindInteractionListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                bannerAd.notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                bannerAd.notifyAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                SdkLogger.logInfo("[csj] render fail " + code + message);
                // Even though success was already reported on load, a failed render moves the spot
                // on to its next channel.
                bannerAd.retryNextChannel();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Making the container visible and clearing old views leaves exactly this banner
                // showing.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }
        });
    }
}
