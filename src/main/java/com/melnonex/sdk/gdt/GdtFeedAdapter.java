/*
 * Requests native feed ads from the com.qq.e SDK for a BDAdvanceFeedAd and wraps each result as a
 * GdtFeedItem. loadAd sets up a NativeUnifiedAD loader with this object as its listener.
 * onADLoaded or onNoAD then reports the outcome and either delivers the wrapped items or falls
 * back through retryNextChannel. Each item calls back into onItemExposed, onItemClicked and
 * onItemError, so per-item show, click and error events reach the feed ad through this adapter.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceFeedAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtFeedAdapter implements NativeADUnifiedListener {
    private Activity activity;
    private BDAdvanceFeedAd feedAd;
    private ChannelConfig adConfig;
    private NativeUnifiedAD nativeAdLoader;

    public GdtFeedAdapter(Activity activity, BDAdvanceFeedAd feedAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.feedAd = feedAd;
        this.adConfig = adConfig;
    }

    public void loadAd() {
        try {
            SdkInitializer.initialize(activity, adConfig.appId);
            nativeAdLoader = new NativeUnifiedAD(activity, adConfig.positionId, this);
            // These options are set before loadData so they apply to this request.
            nativeAdLoader.setMaxVideoDuration(15);
            nativeAdLoader.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            // Results arrive later in onADLoaded or onNoAD.
            nativeAdLoader.loadData(feedAd.getImageMode());
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            feedAd.retryNextChannel();
        }
    }

    public void onADLoaded(List<NativeUnifiedADData> adList) {
        if (adList != null && !adList.isEmpty()) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
            // Built as a raw List, and each GdtFeedItem keeps this adapter so its events route
            // back here.
            List feedItemList = new ArrayList<>();
            for (NativeUnifiedADData adData : adList) {
                feedItemList.add(new GdtFeedItem(adData, this));
            }
            feedAd.notifyAdLoad(feedItemList);
        } else {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1011);
            feedAd.retryNextChannel();
        }
    }

    public void onNoAD(AdError adError) {
        SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
        EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
        feedAd.retryNextChannel();
    }

    public void onItemExposed() {
        feedAd.onFeedAdShow();
    }

    public void onItemClicked() {
        feedAd.onFeedAdClick();
    }

    /**
     * An error on one item that was already delivered still triggers retryNextChannel for the
     * whole feed ad.
     */
    public void onItemError() {
        feedAd.retryNextChannel();
    }

    /**
     * Called by GdtFeedItem on status changes and does nothing here.
     */
    public void onItemStatusChanged() {

    }
}
