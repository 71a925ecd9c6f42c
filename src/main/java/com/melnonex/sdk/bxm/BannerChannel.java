/*
 * Loads a banner from the bxm ad SDK for one channel config and feeds the outcome back to the
 * owning banner spot. loadBanner builds request parameters from the spot's accepted size and the
 * channel's positionId, reports a request event, and on load binds interaction callbacks before
 * rendering; the rendered view then replaces whatever the container held. Load errors, render
 * failures and setup exceptions all call retryNextChannel so the spot can try its next channel.
 * Each stage sends an event with its own code to EventReporter.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.BDAdvanceBannerAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.banner.BxmBannerAd;
import com.zennerix.sdk.ad.download.BxmDownloadListener;

import java.io.File;

public class BannerChannel {

    private Activity activity;
    private ViewGroup container;
    private ChannelConfig adInfo;
    private BDAdvanceBannerAd bannerAd;

    public BannerChannel(Activity activity, BDAdvanceBannerAd bannerAd, ChannelConfig adInfo, ViewGroup container) {
        this.activity = activity;
        this.bannerAd = bannerAd;
        this.adInfo = adInfo;
        this.container = container;
    }

    public void loadBanner() {

        // Any exception thrown while creating the native loader or building the request lands in
        // the catch below, which logs it, reports code 1015 and moves to the next channel.
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            //创建广告参数对象,参考com.bxm.sdk.ad.BxmAdParam.java
            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setImageAcceptedSize(bannerAd.getAcceptedWidth(), bannerAd.getAcceptedHeight())
                    .setAdToken(adInfo.positionId)
                    .build();

            // Request event with code 1012, sent before the load call; later outcomes use 1014 for
            // loaded, 1013 for an SDK error and 1015 for an exception.
            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadBannerAd(adParam, new BxmAdNative.BxmBannerAdListener() {
                @Override
                public void onBannerAdLoad(BxmBannerAd ad) {
                    SdkLogger.logInfo("[bxm]  onBannerAdLoad");
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
                    bannerAd.notifyAdSuccess();
                    bindInteractionListener(ad);
                    ad.render();
                }

                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    // An SDK error only logs, reports 1013 and hands over to retryNextChannel.
                    bannerAd.retryNextChannel();
                }
            });
        } catch (Exception e) {
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            bannerAd.retryNextChannel();
        }
    }

    /**
     * Bridges banner interaction events to the spot: show and click are reported with 1017 and
     * 1018 and forwarded, close becomes notifyDislike, render failure moves to the next channel,
     * and render success installs the view.
     */
    private void bindInteractionListener(BxmBannerAd bxmBannerAd) {
        bxmBannerAd.setBannerInteractionListener(new BxmBannerAd.BannerAdInteractionListener() {
            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                bannerAd.notifyAdShow();
            }

            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                bannerAd.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                bannerAd.notifyDislike();
            }

            @Override
            public void onRenderFail() {
                // Runs even though notifyAdSuccess was already sent on load, so the spot can see
                // success followed by a fall-through.
                bannerAd.retryNextChannel();
            }

            @Override
            public void onRenderSuccess(View view) {
                // Clearing before adding means repeated renders replace the banner instead of
                // stacking views in the container.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }
        });

        // The download listener is attached only when the interaction type equals 2; it logs
        // start, finish and failure and ignores progress.
        if (bxmBannerAd.getAdInteractionType() == 2) {
            bxmBannerAd.setDownloadListener(new BxmDownloadListener() {
                @Override
                public void onDownloadProgress(long totalSize, long downloadProgress) {
                }

                @Override
                public void onDownloadStart() {
                    SdkLogger.logInfo("[bxm]  onDownloadStart");
                }

                @Override
                public void onDownloadFinish(File file) {
                    SdkLogger.logInfo("[bxm]  onDownloadFinish" + file.getPath());
                }

                @Override
                public void onDownloadFailure(String message) {
                    SdkLogger.logInfo("[bxm] + onDownloadFailure " + message);
                }
            });
        }
    }
}
