/*
 * Drives one GDT splash in a fixed order: initialise the GDT SDK with the channel's app id, create
 * the SplashAD with a listener, report the request, then fetch without showing. The listener shows
 * the ad only once it has loaded, forwards show and click to the BDAdvanceSplashAd, and hands
 * failures back to it through retryLoad. EventReporter gets one event at each of these points, all
 * with platform 2. The closed flag is the only state shared between the GDT dismissal callback and
 * the skip view's click.
 */
package com.melnonex.sdk.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonex.sdk.BDAdvanceSplashAd;
import com.melnonex.sdk.device2.EventReporter;
import com.melnonex.sdk.device2.SdkLogger;
import com.melnonex.sdk.model.ChannelConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Fetches one GDT splash, shows it in the container once loaded and relays its events to the
 * spot. The skip view shows the seconds left; its click or the ad's dismissal closes the splash,
 * reported once.
 */
public class SplashAdLoader {
    private Activity activity;
    private BDAdvanceSplashAd splashAd;
    private ChannelConfig adConfig;
    private ViewGroup container;
    private TextView skipView;
    private SplashAD splashAD;
    private boolean closed = false;

    public SplashAdLoader(Activity activity, BDAdvanceSplashAd splashAd, ChannelConfig adConfig, ViewGroup container, TextView skipView) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.adConfig = adConfig;
        this.container = container;
        this.skipView = skipView;
    }

    public void showSplash() {
        try {
            // The SDK is initialised before the SplashAD is constructed; both run inside the try,
            // so an exception from either reports code 1010 and calls retryLoad.
            SdkInitializer.initialize(activity, adConfig.appId);
            splashAD = new SplashAD(activity, adConfig.positionId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    notifyClose();
                }

                @Override
                public void onNoAD(AdError adError) {
                    SdkLogger.logInfo(adError.getErrorCode() + adError.getErrorMsg());
                    // Reports stage 4 with GDT's own error code, then hands control back to the
                    // spot through retryLoad.
                    EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, adError.getErrorCode());
                    splashAd.retryLoad();
                }

                @Override
                public void onADPresent() {
                    EventReporter.getInstance().reportEvent(activity, 5, 2, adConfig.positionId, 1023);
                    splashAd.notifyAdShow();
                }

                @Override
                public void onADClicked() {
                    EventReporter.getInstance().reportEvent(activity, 6, 2, adConfig.positionId, 1024);
                    splashAd.notifyAdClicked();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    if (skipView != null) {
                        // Rounds to the nearest second: 4600 ms shows 5, 4400 ms shows 4.
                        skipView.setText(String.valueOf(Math.round(millisUntilFinished / 1000f)));
                    }
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1009);
                    container.setVisibility(View.VISIBLE);
                    // Clears the container before GDT draws into it, so nothing shown earlier
                    // stays underneath the ad.
                    container.removeAllViews();
                    if (skipView != null) {
                        skipView.setVisibility(View.VISIBLE);
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyClose();
                            }
                        });
                    }
                    // Uses the splashAD field, which was assigned before fetchAdOnly was called.
                    splashAD.showAd(container);
                    splashAd.notifyAdSuccess();
                }
            });
            EventReporter.getInstance().reportEvent(activity, 3, 2, adConfig.positionId, 1008);
            // Only fetches; showing waits for onADLoaded, where showAd puts the ad into the
            // container.
            splashAD.fetchAdOnly();
        } catch (Exception e) {
            EventReporter.getInstance().reportEvent(activity, 4, 2, adConfig.positionId, 1010);
            splashAd.retryLoad();
        }
    }

    private void notifyClose() {
        if (!closed) {
            closed = true;
            splashAd.notifyClose();
        }
    }
}
