/*
 * Wraps a BxmFeedAd, exposing its text, images, view and modes through plain forwarding getters,
 * and translates its interaction and download callbacks into this package's listener types.
 * Registering hands the wrapped ad an anonymous adapter. That adapter wraps each ad passed back in
 * a fresh BxFeedAd, not this instance, before calling the caller's listener.
 */
package com.getui.bxsdk.model;

import android.view.View;
import android.view.ViewGroup;

import com.zennerix.sdk.ad.advance.feed.BxmFeedAd;
import com.zennerix.sdk.ad.download.BxmDownloadListener;
import com.getui.bxsdk.callback.BXDownloadListener;

import java.io.File;
import java.util.List;

public class BxFeedAd {

    BxmFeedAd bxmFeedAd;

    public BxFeedAd(BxmFeedAd bxmFeedAd){
        this.bxmFeedAd = bxmFeedAd;
    }

    /**
     * 获取标题
     */
    public String getTitle(){
        return bxmFeedAd.getTitle();
    }

    /**
     * 获取描述文字
     */
    public String getDescription(){
        return bxmFeedAd.getDescription();
    }

    /**
     * 获取按钮文字
     */
    public String getButtonText(){
        return bxmFeedAd.getButtonText();
    }

    /**
     * 获取图标链接
     */
    public String getIcon(){
       return bxmFeedAd.getIcon();
    }

    /**
     * 获取图片链接列表
     */
    public List<String> getImageList(){
        return bxmFeedAd.getImageList();
    }

    /**
     * 获取自定义广告View
     */
    public View getAdView(){
        return bxmFeedAd.getAdView();
    }

    /**
     * 获取图片模式
     */
    public int getImageMode(){
        return bxmFeedAd.getImageMode();
    }

    /**
     * 获取交互样式类型
     */
    public int getInteractionType(){
        return bxmFeedAd.getInteractionType();
    }

    public void registerViewForInteraction(ViewGroup adContainer, List<View> clickableViews, AdInteractionListener listener){
        // The caller's listener is captured by the adapter without a null check, so a null
        // listener only fails when the wrapped ad first fires a callback.
        bxmFeedAd.registerViewForInteraction(adContainer, clickableViews, new BxmFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View clickView, BxmFeedAd ad) {
                // A new BxFeedAd is built per callback, so an identity check against the wrapper
                // the caller already holds does not match.
                listener.onAdClicked(clickView, new BxFeedAd(ad));
            }

            @Override
            public void onAdShow(BxmFeedAd ad) {
                listener.onAdShow(new BxFeedAd(ad));
            }
        });
    }

    /**
     * Package-private, unlike the other methods, so only code in this package can attach a
     * download listener; each of the four download events is forwarded with its arguments
     * unchanged.
     */
    void setDownloadListener(BXDownloadListener listener){
        bxmFeedAd.setDownloadListener(new BxmDownloadListener() {
            @Override
            public void onDownloadStart() {
                listener.onDownloadStart();
            }

            @Override
            public void onDownloadFinish(File file) {
                listener.onDownloadFinish(file);
            }

            @Override
            public void onDownloadFailure(String path) {
                listener.onDownloadFailure(path);
            }

            @Override
            public void onDownloadProgress(long currentLength, long totalLength) {
                listener.onDownloadProgress(currentLength, totalLength);
            }
        });
    }

    /**
     * Caller-facing counterpart of BxmFeedAd.AdInteractionListener that receives BxFeedAd
     * wrappers, so callers never handle the wrapped ad type.
     */
    public interface AdInteractionListener {

        /**
         * 广告被点击时回调
         *
         * @param view 被点击的View
         * @param ad 广告数据
         */
        void onAdClicked(View view, BxFeedAd ad);

        /**
         * 广告展示时回调
         *
         * @param ad 广告数据
         */
        void onAdShow(BxFeedAd ad);

    }
}
