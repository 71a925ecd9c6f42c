package com.zennerix.sdk.ad.advance.splash;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

/**
 * 开屏广告
 */
@Keep
public interface BxmSplashAd {

    View getSplashView();

    void setSplashInteractionListener(SplashAdInteractionListener splashInteractionListener);

    void setBxmDownloadListener(BxmDownloadListener downloadListener);

    /**
     * The implementation returns the action type, or 0 when it has no ad data.
     */
    int getAdInteractionType();

    /**
     * onAdTimeOver fires both when the image countdown ends and when the video player signals its
     * end.
     */
    @Keep
    interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();
    }
}
