/*
 * Receives the outcome of a native feed ad load, then show, click and close events for the ads
 * that loadSuccess delivered.
 */
package com.getui.bxsdk.standardAd.feedAd;

import java.util.List;

public interface BXNativeAdListener {

    void loadError(int errorCode, String message); // 拉取广告失败

    void loadSuccess(int total, List<BXNativeAd> ads);

    void onAdTimeOut();// 广告超时 ，由于超出选填的时间因素导致的超时

    /**
     * 广告主动关闭
     */
    void onAdClosed(BXNativeAd ad);


    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告被用户点击
     */
    void onAdClick(BXNativeAd ad);

}
