/*
 * One loaded express ad: render it, read its view, ad type and channel tag, and destroy it.
 */
package com.melnonex.sdk;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public interface BDAdvanceNativeExpressAdItem {
    void render();

    void destroy();

    View getExpressAdView();

    int getAdType();

    String getSdkTag();
}
