/*
 * Declares the banner ad contract: getting its view, rendering before display, reading the
 * interaction type, and attaching interaction and download listeners. The nested listener receives
 * render success or failure, exposure, click and close events.
 */
package com.zennerix.sdk.ad.advance.banner;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.download.BxmDownloadListener;

/**
 * 横幅广告
 */
@Keep
public interface BxmBannerAd {

    /**
     * 获取bannerAdView
     *
     * @return bannerAdView
     */
    View getBannerAdView();

    /**
     * 绘制ad，请在展示广告前调用
     */
    void render();

    /**
     * 获取交互类型：2 下载，6 浏览器打开，9 直达
     */
    int getAdInteractionType();

    /**
     * 设置广告交互监听回调
     */
    void setBannerInteractionListener(BannerAdInteractionListener interactionListener);

    /**
     * 设置下载监听
     */
    void setDownloadListener(BxmDownloadListener downloadListener);

    /**
     * In BannerAdImpl, onRenderSuccess receives the banner view itself, and onAdShow fires on each
     * attach to a window.
     */
    @Keep
    interface BannerAdInteractionListener {
        /**
         * 渲染成功
         */
        void onRenderSuccess(View view);

        /**
         * 渲染失败
         */
        void onRenderFail();

        /**
         * 广告曝光
         */
        void onAdShow();

        /**
         * 广告点击
         */
        void onAdClicked();

        /**
         * 点击了关闭按钮
         */
        void onAdClose();
    }
}
