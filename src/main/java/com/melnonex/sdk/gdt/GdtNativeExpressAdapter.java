/*
 * Requests template-rendered (express) native ads from the com.qq.e SDK for a
 * BDAdvanceNativeExpressAd and passes their lifecycle back to it. loadAd works out the ad size
 * from the express ad's settings, sets up a NativeExpressAD loader with this object as listener,
 * and asks for getAdCount ads. Loaded views are wrapped as GdtNativeExpressItem objects and
 * delivered as one list. Render results, exposure, clicks and closes are then forwarded view by
 * view. All three failure paths here (exception, empty list, no ad) call retryAfterRender, where
 * the other adapters call retryNextChannel.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceNativeExpressAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeExpressAdapter implements NativeExpressAD.NativeExpressADListener {
    private Activity activity;
    private BDAdvanceNativeExpressAd expressAd;
    private ChannelConfig adConfig;
    private NativeExpressAD expressAdLoader;

    public GdtNativeExpressAdapter(Activity activity, BDAdvanceNativeExpressAd expressAd, ChannelConfig adConfig) {
        this.activity = activity;
        this.expressAd = expressAd;
        this.adConfig = adConfig;
    }

    public void loadAd() {
        try {
            // Starts from the express ad's requested size, and the flags below can replace either
            // side with an SDK constant; for example, 300 by 200 with auto height set becomes 300
            // by ADSize.AUTO_HEIGHT.
            int adWidth = expressAd.getExpressViewWidth();
            int adHeight = expressAd.getExpressViewHeight();
            if (expressAd.isGdtAutoHeight()) {
                adHeight = ADSize.AUTO_HEIGHT;
            }
            if (expressAd.isGdtFullWidth()) {
                adWidth = ADSize.FULL_WIDTH;
            }
            ADSize adSize = new ADSize(adWidth, adHeight);
            SdkInitializer.initialize(activity, adConfig.appId);
            expressAdLoader = new NativeExpressAD(activity, adSize, adConfig.positionId, this);
            // Video and download options are set on the loader before loadAD so they apply to this
            // request.
            expressAdLoader.setMaxVideoDuration(15);
            expressAdLoader.setVideoPlayPolicy(2);
            expressAdLoader.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            // Asks for getAdCount ads in one call, and they arrive together in onADLoaded.
            expressAdLoader.loadAD(expressAd.getAdCount());
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            expressAd.retryAfterRender();
        }
    }

    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adList != null && !adList.isEmpty()) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
            // Built as a raw List, and each item keeps this adapter and its own view.
            List expressItems = new ArrayList<>();
            for (NativeExpressADView adView : adList) {
                expressItems.add(new GdtNativeExpressItem(this, adView));
            }
            expressAd.notifyExpressListLoaded(expressItems);
        } else {
            // A null or empty list is reported with 1011 and handled as a failure.
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1011);
            expressAd.retryAfterRender();
        }
    }

    public void onRenderFail(NativeExpressADView adView) {
        // Passes the raw SDK view rather than the GdtNativeExpressItem that wraps it.
        expressAd.notifyRenderFailed(adView);
    }

    public void onRenderSuccess(NativeExpressADView adView) {
        // No measured size is taken from the SDK; 0 is always passed for both width and height.
        expressAd.notifyRenderSuccess(adView, 0.0F, 0.0F);
    }

    public void onADExposure(NativeExpressADView adView) {
        EventReporter.getInstance().reportEvent(activity, 5, 2, adConfig.positionId, 1023);
        expressAd.notifyAdShow();
    }

    public void onADClicked(NativeExpressADView adView) {
        EventReporter.getInstance().reportEvent(activity, 6, 2, adConfig.positionId, 1024);
        expressAd.notifyAdClicked();
    }

    public void onADClosed(NativeExpressADView adView) {
        // Close is forwarded with its view and without an event report.
        expressAd.notifyAdClose(adView);
    }

    public void onADLeftApplication(NativeExpressADView adView) {

    }

    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    public void onNoAD(AdError adError) {
        SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
        EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
        expressAd.retryAfterRender();
    }
}
