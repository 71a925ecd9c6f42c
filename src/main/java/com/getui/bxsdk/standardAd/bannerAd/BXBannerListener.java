package com.getui.bxsdk.standardAd.bannerAd;

import android.view.View;

/**
 * 横幅的监听函数
 */
public interface BXBannerListener {

    /**
     * 横幅被点击.
     */
    void onAdClick();

    /**
     * 横幅展示.
     */
    void onAdShow();

    /**
     * 横幅广告被关闭.
     */
    void onAdClosed();

    /**
     * 没有广告返回
     *
     * @param code   ：结果码
     * @param errMsg ：结果描述
     */
    void loadError(int code, String errMsg);

    /**
     * 有广告返回
     *
     * @param code ：结果码。
     * @param view ：返回的广告view。
     */
    void loadSuccess(int code, View view);

    /**
     * 超时
     */
    void onAdTimeOut();
}
