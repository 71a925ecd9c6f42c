/*
 * Callbacks for ad show, load failure and click; @Keep keeps the interface through code shrinking.
 */
package com.melnonex.sdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface BxmAdvanceBaseListener {

    /**
     * 广告展示回调
     */
    void onAdShow();


    /**
     * 广告加载失败回调
     */
    void onAdFailed();

    /**
     * 广告点击回调
     */
    void onAdClicked();


}
