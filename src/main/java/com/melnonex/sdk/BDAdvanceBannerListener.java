/*
 * Callbacks for banner ads, adding load success and dislike to the events of the base listener.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

/**
 * banner广告回调接口
 */

@Keep
public interface BDAdvanceBannerListener extends BxmAdvanceBaseListener {

    void onAdSuccess();

    void onDislike();
}
