/*
 * Loads bxm native express ads for one spot, asking for the width and height the spot was
 * configured with and passing the position id as token. A non-empty result is reported with 1014;
 * each ad gets an interaction listener and is wrapped in an ExpressItem, and the spot receives the
 * whole list in one call. An empty or null list (1016), a load error (1013) or a setup exception
 * (1015) makes the spot call retryLoad instead. The listeners report show (1017) and click (1018)
 * and pass close and render outcomes, with their views, to the spot.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;
import android.view.View;

import com.melnonex.sdk.AbstractExpressAdItem;
import com.melnonex.sdk.BDAdvanceNativeExpressAd;
import com.melnonex.sdk.BDAdvanceNativeExpressAdItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.nativeexpress.BxmNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads bxm native express ads sized by the spot, wraps each in an ExpressItem and relays render,
 * show, click and close events to the spot.
 */
public class NativeExpressChannel {

    private Activity activity;
    private BDAdvanceNativeExpressAd expressAd;
    private ChannelConfig adInfo;

    public NativeExpressChannel(Activity activity, BDAdvanceNativeExpressAd expressAd, ChannelConfig adInfo) {
        this.activity = activity;
        this.expressAd = expressAd;
        this.adInfo = adInfo;
    }

    public void load() {
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setExpressViewSize(expressAd.getExpressViewWidth(), expressAd.getExpressViewHeight())
                    .setAdToken(adInfo.positionId)
                    .build();

            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadNativeExpressAd(adParam, new BxmAdNative.BxmNativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm]  code == " + code + "   msg == " + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    expressAd.retryLoad();
                }

                @Override
                public void onNativeExpressAdLoad(List<BxmNativeExpressAd> ads) {
                    // Null and empty lists are handled in onExpressLoaded rather than being
                    // treated as success here.
                    onExpressLoaded(ads);
                }
            });
        } catch (Exception e) {
            SdkLogger.logInfo("[bxm] " + e.getMessage());
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            expressAd.retryLoad();
        }
    }

    private void onExpressLoaded(List<BxmNativeExpressAd> ads) {
        // A callback with no ads counts as a failure: it is reported with 1016, not 1014, and
        // triggers retryLoad.
        if (null != ads && !ads.isEmpty()) {
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
            List<BDAdvanceNativeExpressAdItem> list = new ArrayList<>();
            for (BxmNativeExpressAd ad : ads) {
                // Each ad is bound before the list reaches the spot, so rendering the spot starts
                // later is already relayed.
                bindInteractionListener(ad);
                list.add(new ExpressItem(ad));
            }
            expressAd.notifyExpressListLoaded(list);
        } else {
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1016);
            expressAd.retryLoad();
        }
    }

    private void bindInteractionListener(BxmNativeExpressAd ad) {
        ad.setExpressInteractionListener(new BxmNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
                expressAd.notifyAdClicked();
            }

            @Override
            public void onAdShow() {
                EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
                expressAd.notifyAdShow();
            }

            @Override
            public void onAdClose(View view) {
                expressAd.notifyAdClose(view);
            }

            @Override
            public void onRenderSuccess(View view) {
                // This passes the size requested at load time, not a size measured from the view.
                expressAd.notifyRenderSuccess(view, expressAd.getExpressViewWidth(), expressAd.getExpressViewHeight());
            }

            @Override
            public void onRenderFail(View view) {
                expressAd.notifyRenderFailed(view);
            }
        });
    }

    /**
     * One loaded bxm express ad; render and view go to the ad, destroy releases nothing.
     */
    private static class ExpressItem extends AbstractExpressAdItem {
        /**
         * The wrapped bxm ad; the item delegates rendering, the view and the type to it.
         */
        private BxmNativeExpressAd ad;

        ExpressItem(BxmNativeExpressAd ad) {
            this.ad = ad;
        }

        @Override
        public String getSdkTag() {
            return "bxm_channel";
        }

        @Override
        public void destroy() {
        }

        @Override
        public void doRender() {
            // Any render outcome the bxm ad reports reaches the spot through the listener bound in
            // onExpressLoaded.
            ad.render();
        }

        @Override
        public int fetchAdType() {
            // The bxm interaction type is returned as is, with no mapping to spot values.
            return ad.getAdInteractionType();
        }

        @Override
        public View fetchExpressAdView() {
            // Returns the bxm ad's own express view without wrapping it.
            return ad.getExpressAdView();
        }
    }
}
