/*
 * Single callback set for a draw-ad request: timeout, load failure, or a list of BXDrawAd on
 * success. It also has the same four view callbacks as BXAdInteractionListener, which it
 * redeclares rather than extends.
 */
package com.getui.bxsdk.standardAd.draw;

import android.view.View;

import java.util.List;

public interface BXDrawListener {
    /**
     * 超时
     */
    void onAdTimeOut();

    /**
     * 无广告返回
     */
    void loadError(int code, String errMsg);

    /**
     * 有广告返回
     */
    void loadSuccess(int code, List<BXDrawAd> ads);

    //广告监听器
    /**
     * 广告点击
     */
    void onAdClicked(View view, int type);

    /**
     * 广告展示
     */
    void onAdShow(View view, int type);

    /**
     * 渲染失败
     */
    void onRenderFail(View view, String msg, int code);

    /**
     * 渲染成功
     */
    void onRenderSuccess(View view, float width, float height);

}
