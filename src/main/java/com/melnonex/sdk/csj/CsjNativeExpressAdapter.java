/*
 * Requests as many CSJ express ads as the spot asks for, at the spot's express view size and image
 * size, and hands them back as a list of ExpressItem wrappers. Each ad gets an express listener
 * and a dislike callback before it is wrapped, so render, show, click and close events reach the
 * spot for whichever item the caller uses. Rendering is left to the caller through doRender, and
 * the outcome comes back as notifyRenderSuccess or notifyRenderFailed with the ad's view. Load
 * errors, a null or empty list and exceptions while starting the request call retryLoad.
 */
package com.melnonex.sdk.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.melnonex.sdk.AbstractExpressAdItem;
import com.melnonex.sdk.BDAdvanceNativeExpressAd;
import com.melnonex.sdk.BDAdvanceNativeExpressAdItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads CSJ express ads sized by the spot, wraps each in an ExpressItem and relays render, show,
 * click and close (dislike) events to the spot. Events are reported with platform 1.
 */
public class CsjNativeExpressAdapter {
    private Activity activity;
    private BDAdvanceNativeExpressAd expressAd;
    private ChannelConfig adConfig;

    public CsjNativeExpressAdapter(Activity activity, BDAdvanceNativeExpressAd expressAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.expressAd = expressAd;
        this.adConfig = adConfig;
    }

    /**
     * Asynchronous: returns once the request is issued, and the ads arrive through the listener.
     */
    public void loadAd() {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.positionId)
                    .setSupportDeepLink(true)
                    .setAdCount(expressAd.getAdCount())
                    .setExpressViewAcceptedSize(expressAd.getExpressViewWidth(), expressAd.getExpressViewHeight())
                    .setImageAcceptedSize(expressAd.getCsjImageWidth(), expressAd.getCsjImageHeight())
                    .build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            EventReporter.getInstance().reportEvent(activity, 3, 1, adConfig.positionId, 1008);
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[csj] " + code + message);
                    // Reports the SDK's own error code, unlike the fixed codes used for an empty
                    // list or a thrown exception.
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, code);
                    expressAd.retryLoad();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A load callback with no ads is handled like an error, reported with code
                    // 1011.
                    if (list == null || list.isEmpty()) {
                        EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1011);
                        expressAd.retryLoad();
                        return;
                    }
                    EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1009);
                    List<BDAdvanceNativeExpressAdItem> items = new ArrayList<>();
                    // Listeners are bound on every ad, not only the first, so each item forwards
                    // its own events.
                    for (TTNativeExpressAd ad : list) {
                        bindInteractionListener(ad);
                        items.add(new ExpressItem(ad));
                    }
                    // The spot receives all items together, before any of them has been rendered.
                    expressAd.notifyExpressListLoaded(items);
                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 1, adConfig.positionId, 1010);
            expressAd.retryLoad();
        }
    }

    /**
     * The ad is final because the dislike callback reads its express view when an option is
     * chosen.
     */
    private void bindInteractionListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 6, 1, adConfig.positionId, 1024);
                expressAd.notifyAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                EventReporter.getInstance().reportEvent(activity, 5, 1, adConfig.positionId, 1023);
                expressAd.notifyAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                SdkLogger.logInfo("[csj] render fail " + code + message);
                // Passes the failing view along, which ties the failure to one item rather than to
                // the whole list.
                expressAd.notifyRenderFailed(view);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                expressAd.notifyRenderSuccess(view, width, height);
            }
        });
        // Choosing any dislike option closes the spot for this ad's view; onCancel does nothing.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                expressAd.notifyAdClose(ad.getExpressAdView());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * One loaded CSJ express ad; the ad type is its image mode.
     */
    private static class ExpressItem extends AbstractExpressAdItem {
        private TTNativeExpressAd ad;

        ExpressItem(TTNativeExpressAd ad) {
            this.ad = ad;
        }

        @Override
        public String getSdkTag() {
            return "csj_channel";
        }

        @Override
        public void destroy() {
            ad.destroy();
        }

        @Override
        public void doRender() {
            ad.render();
        }

        @Override
        public int fetchAdType() {
            return ad.getImageMode();
        }

        @Override
        public View fetchExpressAdView() {
            return ad.getExpressAdView();
        }
    }
}
