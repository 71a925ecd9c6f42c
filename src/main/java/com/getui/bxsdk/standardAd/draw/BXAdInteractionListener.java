/*
 * Callbacks for a rendered ad view: click and show report a type code, render failure a message
 * and code, and render success the size.
 */
package com.getui.bxsdk.standardAd.draw;

import android.view.View;

public interface BXAdInteractionListener {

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
