/*
 * Interstitial callbacks adding load success and close to the events of the base listener.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

/**
 * 插屏广告回调接口
 */
@Keep
public interface BDAdvanceInteractionListener extends BxmAdvanceBaseListener {
    void onAdSuccess();

    void onAdClose();
}
