/*
 * Requests a single bxm splash for the configured position and, on success, places the SDK's
 * splash view into the host container before telling the spot it succeeded. Both failure paths
 * report an event and call the spot's retryLoad so it can move on: an SDK error callback, or an
 * exception thrown while building or starting the request. Once loaded, the interaction listener
 * forwards show and click to the spot with their own reported events, while skip and the end of
 * the countdown both map to notifyClose.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonex.sdk.BDAdvanceSplashAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.splash.BxmSplashAd;

/**
 * Loads one bxm splash into the container and relays its events to the spot. The bxm splash view
 * brings its own countdown, so the skip view and text are kept but not used.
 */
public class SplashChannel {

    private Activity activity;
    private BDAdvanceSplashAd splashAd;
    private ChannelConfig adInfo;
    private ViewGroup container;
    private TextView skipView;
    private String skipText;

    /**
     * Only stores its arguments; nothing is requested until load is called.
     */
    public SplashChannel(Activity activity, BDAdvanceSplashAd splashAd, ChannelConfig adInfo, ViewGroup container, TextView skipView, String skipText) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.adInfo = adInfo;
        this.container = container;
        this.skipView = skipView;
        this.skipText = skipText;
    }

    /**
     * Starts an asynchronous request and returns at once; the outcome arrives later through the
     * listener, so the container is not yet filled when this returns.
     */
    public void load() {
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setAdToken(adInfo.positionId)
                    .build();

            // Reported before the request is issued, so it is sent even when the load later fails.
            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadSplashAd(adParam, new BxmAdNative.BxmSplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK code and message are only logged; the reported event carries the
                    // fixed code 1013 instead of the SDK code.
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    splashAd.retryLoad();
                }

                @Override
                public void onSplashAdLoad(BxmSplashAd ad) {
                    SdkLogger.logInfo("[bxm]  onSplashAdLoad");
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
                    // Binding first puts the listener in place before the splash view goes on
                    // screen.
                    bindInteractionListener(ad);
                    container.setVisibility(View.VISIBLE);
                    // Clearing first leaves the container holding only this splash view, even if
                    // it held an earlier one.
                    container.removeAllViews();
                    container.addView(ad.getSplashView());
                    splashAd.notifyAdSuccess();
                }
            });
        } catch (Exception e) {
            // Any exception from creating the native loader, building the parameters or starting
            // the request lands here and is treated like a load error, with its own code 1015.
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            splashAd.retryLoad();
        }
    }

    private void bindInteractionListener(BxmSplashAd ad) {
        ad.setSplashInteractionListener(new BxmSplashAd.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                splashAd.notifyAdClicked();
            }

            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                splashAd.notifyAdShow();
            }

            @Override
            public void onAdSkip() {
                // A user skip and the end of the SDK countdown close the spot the same way.
                splashAd.notifyClose();
            }

            @Override
            public void onAdTimeOver() {
                splashAd.notifyClose();
            }
        });
    }
}
