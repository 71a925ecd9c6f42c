/*
 * Requests one full-screen video from the bxm SDK for the spot's position id. When the video
 * arrives, it attaches a listener and passes the video to the spot wrapped in a
 * FullVideoAdChannel. Each outcome is reported with the position id: 1012 before the request, 1013
 * on a load error, 1014 on success and 1015 when setup throws. A load error or an exception makes
 * the spot try its next channel. Later show and click events are reported with 1017 and 1018,
 * while close, completion and skip are only relayed.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceFullVideoAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;

/**
 * Loads one bxm full-screen video for a BDAdvanceFullVideoAd and hands it over in a
 * FullVideoAdChannel; reports each step through EventReporter.
 */
public class BxmFullVideoLoader {

    private Activity activity;
    private BDAdvanceFullVideoAd fullVideoAd;
    /**
     * positionId serves both as the bxm ad token and in every report.
     */
    private ChannelConfig adInfo;

    public BxmFullVideoLoader(Activity activity, BDAdvanceFullVideoAd fullVideoAd, ChannelConfig adInfo) {
        this.activity = activity;
        this.fullVideoAd = fullVideoAd;
        this.adInfo = adInfo;
    }

    public void loadAd() {
        try {
            // Exceptions from creating the loader, building the parameters or starting the request
            // land in the catch below.
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setAdToken(adInfo.positionId)
                    .build();

            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadFullVideoAd(adParam, new BxmAdNative.BxmFullVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    fullVideoAd.retryNextChannel();
                }

                @Override
                public void onFullVideoAdLoad(BxmFullScreenVideoAd ad) {
                    SdkLogger.logInfo("[bxm]  onFullVideoAdLoad");
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
                    // The listener is attached before the spot gets the ad, so no show or click
                    // event is missed once the ad can be shown.
                    bindInteractionListener(ad);
                    fullVideoAd.onVideoAdLoaded(new FullVideoAdChannel(activity, ad));
                }
            });
        } catch (Exception e) {
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            // A setup failure falls back to the next channel just as a load error does.
            fullVideoAd.retryNextChannel();
        }
    }

    private void bindInteractionListener(BxmFullScreenVideoAd ad) {
        ad.setFullVideoAdInteractionListener(new BxmFullScreenVideoAd.FullVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                fullVideoAd.notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                fullVideoAd.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                // Close, completion and skip are passed on without a report.
                fullVideoAd.notifyAdClose();
            }

            @Override
            public void onPlayComplete() {
                fullVideoAd.notifyVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                fullVideoAd.notifySkippedVideo();
            }
        });
    }
}
