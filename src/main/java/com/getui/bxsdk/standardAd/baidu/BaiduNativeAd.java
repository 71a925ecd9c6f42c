/*
 * Adapts a Baidu NativeResponse to BXNativeAd. The constructor builds exactly one view up front:
 * an XNativeView for style type 37 and a FeedNativeView for every other style. getImageMode maps
 * style types to mode numbers. setVideoAdListener forwards video events only when the XNativeView
 * exists.
 */
package com.getui.bxsdk.standardAd.baidu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.baidu.mobads.component.INativeVideoListener;
import com.baidu.mobads.component.XNativeView;
import com.getui.bxsdk.standardAd.feedAd.BXExpressVideoAdListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeDownloadListener;

public final class BaiduNativeAd implements BXNativeAd {

    private NativeResponse nativeResponse;
    private BXNativeDownloadListener downloadListener;
    private XNativeView xNativeView;
    private FeedNativeView feedNativeView;
    private Context context;

    public BaiduNativeAd(NativeResponse nativeResponse,Context context){
        this.nativeResponse = nativeResponse;
        this.context = context;
        // 样式类型37为视频信息流
        if(nativeResponse.getStyleType() == 37){
            xNativeView = new XNativeView(context);
            xNativeView.setNativeItem(nativeResponse);
        }else{
            feedNativeView = new FeedNativeView(context);
            // Every response that is not style 37 must be an XAdNativeResponse, otherwise this
            // cast throws ClassCastException.
            feedNativeView.setAdData((XAdNativeResponse) nativeResponse);
        }
    }

    /**
     * Returns the view built in the constructor, so a listener given to setVideoAdListener
     * before or after this call stays attached to the view that is shown.
     */
    @Override
    public View getExpressAdView(ViewGroup viewGroup) {
        // Reads the style type again, so this must not be called after destroy has nulled
        // nativeResponse.
        if(nativeResponse.getStyleType() == 37){
            return xNativeView;
        }else{
            return feedNativeView;
        }
    }

    @Override
    public void render() {

    }

    @Override
    public int getImageMode() {
        // 将百度的样式类型映射为图片模式
        int imageMode = 4;
        switch (nativeResponse.getStyleType()) {
            case 28:
            case 29:
            case 30:
                imageMode = 0;
                break;
            case 33:
            case 34:
                imageMode = 1;
                break;
            case 35:
            case 36:
                imageMode = 2;
                break;
            case 37:
                imageMode = 3;
                break;
        }

        return imageMode;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public void setDownloadListener(BXNativeDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void destroy() {
        // Drops only the response reference while the views built in the constructor remain, and
        // any later call that reads the style type throws NullPointerException.
        nativeResponse = null;
    }

    @Override
    public void setVideoAdListener(BXExpressVideoAdListener videoAdListener) {
        // Non-video styles have no XNativeView, so the listener is ignored without any report.
        if(videoAdListener == null || xNativeView == null){
            return;
        }

        xNativeView.setNativeVideoListener(new INativeVideoListener() {
            @Override
            public void onCompletion() {
                videoAdListener.onVideoAdComplete();
            }

            @Override
            public void onError() {
                // Baidu's error callback carries no codes, so -1 is passed for both values.
                videoAdListener.onVideoError(-1,-1);
            }

            @Override
            public void onRenderingStart() {
                videoAdListener.onVideoAdStartPlay();
            }
        });
    }
}
