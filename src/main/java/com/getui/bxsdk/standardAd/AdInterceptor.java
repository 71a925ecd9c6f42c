/*
 * Declares an interceptor for six ad kinds: native, banner, interstitial, reward video, splash and
 * draw. Each interceptor method gets a Chain with the same six loads, plus the listener, the
 * AdRequest, an index, a maxIndex and a request type string.
 */
package com.getui.bxsdk.standardAd;

import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;

public interface AdInterceptor {

    /**
     * The six loads handed to an interceptor; unlike the interceptor's own methods, they take no
     * index, maxIndex or requestType.
     */
    interface Chain {

        void loadNativeAd(BXNativeAdListener listener,AdRequest request);

        void loadBannerAd(ViewGroup adContainer, BXBannerListener listener,AdRequest request);

        void loadInterstitialAd(BXInterstitialListener listener,AdRequest request);

        void loadRewardVideoAd(BXRewardVideoAdListener listener,AdRequest request);

        void loadSplashAd(ViewGroup adContainer, BXSplashAdListener listener,AdRequest request);

        void loadDrawAd(BXDrawListener listener, AdRequest request);

    }


    /**
     * index and maxIndex come with every interceptor call, next to the Chain that offers the same
     * load without them.
     */
    void loadNativeAd(Chain chain, BXNativeAdListener listener,AdRequest request,int index,int maxIndex,String requestType);

    /**
     * Banner and splash loads also take the ViewGroup the ad is placed in; the other four kinds
     * take only a listener and a request.
     */
    void loadBannerAd(Chain chain, ViewGroup adContainer, BXBannerListener listener,AdRequest request,int index,int maxIndex,String requestType);

    void loadInterstitialAd(Chain chain, BXInterstitialListener listener,AdRequest request,int index,int maxIndex,String requestType);

    void loadRewardVideoAd(Chain chain, BXRewardVideoAdListener listener,AdRequest request,int index,int maxIndex,String requestType);

    void loadSplashAd(Chain chain, ViewGroup adContainer, BXSplashAdListener listener,AdRequest request,int index,int maxIndex,String requestType);

    void loadDrawAd(Chain chain, BXDrawListener listener,AdRequest request,int index,int maxIndex,String requestType);
}
