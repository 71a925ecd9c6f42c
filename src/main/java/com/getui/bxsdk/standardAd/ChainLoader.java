/*
 * Runs a chain of responsibility over a list of AdInterceptor objects for six ad kinds. Each load
 * call first checks that its index is inside the list and that the request is not cancelled. It
 * then builds a new ChainLoader one position further and passes it to the interceptor at the
 * current index, along with the index, the last index and a string naming the ad kind. The chain
 * only advances when an interceptor calls the next loader's matching method. Past the end, or once
 * AdRequest.cancelled is set, the call returns without notifying the listener.
 */
package com.getui.bxsdk.standardAd;

import android.view.ViewGroup;

import com.getui.bxsdk.standardAd.bannerAd.BXBannerListener;
import com.getui.bxsdk.standardAd.draw.BXDrawListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.interstitialAd.BXInterstitialListener;
import com.getui.bxsdk.standardAd.rewardAd.BXRewardVideoAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;

import java.util.List;

public final class ChainLoader implements AdInterceptor.Chain {

    /**
     * Only assigned in the constructor; moving forward creates a new ChainLoader instead of
     * incrementing this.
     */
    private int index;
    /**
     * The same list reference is shared by every ChainLoader in one chain, so changing the list
     * during a load changes which interceptors later steps reach.
     */
    private final List<AdInterceptor> adLoaders;

    public ChainLoader(int index, List<AdInterceptor> adLoaders) {
        this.index = index;
        this.adLoaders = adLoaders;
    }

    @Override
    public final void loadNativeAd(BXNativeAdListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }

        // Checked at every step, so setting the volatile flag from another thread stops the chain
        // before the next interceptor; an interceptor that is already running is not interrupted.
        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadNativeAd方法
        AdInterceptor current = adLoaders.get(index);
        // The last index is size minus 1, so with three interceptors the calls receive (0, 2), (1,
        // 2) and (2, 2), matching the index and maxIndex parameters of AdRequest.calculateTimeout.
        current.loadNativeAd(nextLoader, listener,request,index,adLoaders.size() -1,"nativeAd");
    }

    @Override
    public final void loadBannerAd(ViewGroup adContainer, BXBannerListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }

        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadBannerAd方法
        AdInterceptor current = adLoaders.get(index);
        // Banner and splash loads also pass the caller's container through unchanged.
        current.loadBannerAd(nextLoader, adContainer, listener,request,index,adLoaders.size() -1,"bannerAd");
    }

    @Override
    public final void loadInterstitialAd(BXInterstitialListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }
        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadInterstitialAd方法
        AdInterceptor current = adLoaders.get(index);
        current.loadInterstitialAd(nextLoader, listener,request,index,adLoaders.size() -1,"interstitialAd");
    }

    @Override
    public final void loadRewardVideoAd(BXRewardVideoAdListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }
        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadRewardVideoAd方法
        AdInterceptor current = adLoaders.get(index);
        current.loadRewardVideoAd(nextLoader, listener,request,index,adLoaders.size() -1,"rewardVideoAd");
    }

    @Override
    public final void loadSplashAd(ViewGroup adContainer, BXSplashAdListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }
        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadSplashAd方法
        AdInterceptor current = adLoaders.get(index);
        current.loadSplashAd(nextLoader, adContainer, listener,request,index,adLoaders.size() -1,"splashAd");
    }

    @Override
    public final void loadDrawAd(BXDrawListener listener,AdRequest request) {
        // 校验Index是否合法
        if (index >= adLoaders.size()) {
            // 不合法，没有更多的处理链
            return;
        }

        if(request.cancelled){ //不加载后面的广告
            return;
        }

        // 创建下一个AdLoader的处理链
        final ChainLoader nextLoader = new ChainLoader(index + 1, adLoaders);

        // 获取当前的AdLoader，并调用其loadDrawAd方法
        AdInterceptor current = adLoaders.get(index);
        current.loadDrawAd(nextLoader, listener,request,index,adLoaders.size() -1,"drawAd");
    }
}
