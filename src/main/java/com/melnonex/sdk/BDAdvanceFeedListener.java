/*
 * Feed ad callbacks for failure and for a delivered item list, plus a nested interaction listener
 * that receives the underlying BxmFeedAd on click and show.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;
import android.view.View;

import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;

import java.util.List;

/**
 * 信息流广告回调接口
 */
@Keep
public interface BDAdvanceFeedListener {

    @Keep
    interface AdInteractionListener {
        void onAdClicked(View view, BxmFeedAd ad);

        void onAdShow(BxmFeedAd ad);
    }

    //请求没有广告返回
    void onAdFailed();

    //广告获取
    void onLoadAd(List<BDAdvanceFeedItem> ads);
}
