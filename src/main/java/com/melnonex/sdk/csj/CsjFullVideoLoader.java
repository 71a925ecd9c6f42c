/*
 * Requests one CSJ full-screen video sized by the spot, with orientation 1. Once it loads, the
 * video is wrapped in a FullVideoAdItem whose show plays it on the stored activity. Nothing is
 * displayed at load time; playback starts only when the spot calls show on the item. Load errors
 * and exceptions while starting the request call retryNextChannel. The interaction listener
 * forwards show, bar click, close, completion and skip to the spot, and reports events only for
 * show and click.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.melnonex.sdk.BDAdvanceFullVideoAd;
import com.melnonex.sdk.FullVideoAdItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

/**
 * Loads one CSJ full-screen video and hands it to the spot as a FullVideoAdItem; relays its events
 * to the spot; events are reported with platform 1.
 */
public class CsjFullVideoLoader {
    private Activity activity;
    private BDAdvanceFullVideoAd fullVideoAd;
    private ChannelConfig adConfig;

    public CsjFullVideoLoader(Activity activity, BDAdvanceFullVideoAd fullVideoAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.fullVideoAd = fullVideoAd;
        this.adConfig = adConfig;
    }

    /**
     * Returns once the request is issued; the result arrives through the listener.
     */
    public void loadAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.positionId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(fullVideoAd.getAcceptedWidth(), fullVideoAd.getAcceptedHeight())
                    .setAdCount(1)
                    .setOrientation(1)
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // The SDK's own error code is reported here, rather than a fixed one.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    fullVideoAd.retryNextChannel();
                }

                @Override
                public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    // Bound before the item is handed over, so callbacks raised once the spot
                    // calls show reach this loader.
                    bindInteractionListener(ad);
                    fullVideoAd.onVideoAdLoaded(new FullVideoAdItem() {
                        @Override
                        public void show() {
                            // Plays on the activity given at construction, not on whichever
                            // activity is current when show is called.
                            ad.showFullScreenVideoAd(activity);
                        }

                        @Override
                        public String getSdkTag() {
                            // Identifies the item as coming from the CSJ channel; the other CSJ
                            // loaders here return the same tag.
                            return "csj_channel";
                        }
                    });
                }

                @Override
                public void onFullScreenVideoCached() {

                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            fullVideoAd.retryNextChannel();
        }
    }

    private void bindInteractionListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                fullVideoAd.notifyAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                fullVideoAd.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                // Close, completion and skip are forwarded to the spot without reporting an event.
                fullVideoAd.notifyAdClose();
            }

            @Override
            public void onVideoComplete() {
                fullVideoAd.notifyVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                fullVideoAd.notifySkippedVideo();
            }
        });
    }
}
