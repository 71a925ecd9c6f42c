/*
 * Splash callbacks beyond the base listener's shared events: ad succeeded, and splash closed.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;

import com.melnonex.sdk.interfaces.BxmAdvanceBaseListener;

@Keep
public interface BDAdvanceSplashListener extends BxmAdvanceBaseListener {

    void onClose();

    void onAdSuccess();
}
