/*
 * Loads feed ads from the bxm ad SDK for one channel config and hands them to the owning feed
 * spot. loadFeed requests ads by positionId and, on success, onFeedLoaded wraps every returned ad
 * in a FeedAdItem pointing back at this channel, so the items can send show and click events
 * through reportShow and reportClick. Errors, setup exceptions and empty results all call
 * retryNextChannel on the spot. Each outcome is recorded with EventReporter under its own code.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.BDAdvanceFeedAd;
import com.melnonex.sdk.BDAdvanceFeedItem;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.BxmAdSDK;
import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdChannel {

    private Activity activity;
    private ChannelConfig adInfo;
    /**
     * The owning feed spot; it receives both the loaded items and the fallback requests.
     */
    private BDAdvanceFeedAd feedAdListener;
    private ViewGroup container;

    public FeedAdChannel(Activity activity, ViewGroup container, BDAdvanceFeedAd feedAdListener, ChannelConfig adInfo) {
        this.activity = activity;
        this.container = container;
        this.feedAdListener = feedAdListener;
        this.adInfo = adInfo;
    }

    public void loadFeed() {
        // Setup failures before the request is sent land in the catch, which reports 1015 and
        // falls back without logging the exception.
        try {
            BxmAdNative nativeAd = BxmAdSDK.getBxmAdManager().createAdNative(activity);

            //创建广告参数对象,参考com.bxm.sdk.ad.BxmAdParam.java
            BxmAdParam adParam = new BxmAdParam.Builder()
                    .setAdToken(adInfo.positionId)
                    .build();

            EventReporter.getInstance().reportEvent(activity, 3, 3, adInfo.positionId, 1012);

            nativeAd.loadFeedAd(adParam, new BxmAdNative.BxmFeedAdListener() {
                @Override
                public void onFeedAdLoad(List<BxmFeedAd> list) {
                    onFeedLoaded(list);
                }

                @Override
                public void onError(int code, String message) {
                    SdkLogger.logInfo("[bxm] " + code + message);
                    EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1013);
                    feedAdListener.retryNextChannel();
                }
            });
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1015);
            feedAdListener.retryNextChannel();
        }
    }

    /**
     * Null and empty lists are treated alike: code 1016 is reported and the next channel is tried.
     * For a list of three ads, one 1014 report is sent and three FeedAdItem wrappers are delivered
     * in the same order through notifyAdLoad.
     */
    private void onFeedLoaded(List<BxmFeedAd> feeds) {
        if (null != feeds && !feeds.isEmpty()) {
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1014);
            List<BDAdvanceFeedItem> list = new ArrayList<>();
            for (BxmFeedAd ad : feeds) {
                list.add(new FeedAdItem(this, ad));
            }
            feedAdListener.notifyAdLoad(list);
        } else {
            EventReporter.getInstance().reportEvent(activity, 4, 3, adInfo.positionId, 1016);
            feedAdListener.retryNextChannel();
        }
    }

    private void bindInteraction(BxmFeedAd feedAd) {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(container);

        feedAd.registerViewForInteraction(container, clickViews, new BxmFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, BxmFeedAd bxmFeedAd) {
                feedAdListener.onFeedAdClick();
            }

            @Override
            public void onAdShow(BxmFeedAd bxmFeedAd) {
                feedAdListener.onFeedAdShow();
            }
        });
    }

    /**
     * Called by FeedAdItem when a registered view is shown; sends the show event for this
     * channel's position.
     */
    public void reportShow() {
        EventReporter.getInstance().reportEvent(activity, 5, 3, adInfo.positionId, 1017);
    }

    /**
     * Click counterpart of reportShow, called from FeedAdItem before its listener is notified.
     */
    public void reportClick() {
        EventReporter.getInstance().reportEvent(activity, 6, 3, adInfo.positionId, 1018);
    }
}
