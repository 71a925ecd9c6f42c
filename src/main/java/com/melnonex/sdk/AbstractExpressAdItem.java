/*
 * Adapts the public express-ad item contract to subclass hooks: render, getExpressAdView and
 * getAdType each forward to an abstract method, while destroy and getSdkTag are left for concrete
 * channel items.
 */
package com.melnonex.sdk;

import android.view.View;

public abstract class AbstractExpressAdItem implements BDAdvanceNativeExpressAdItem {

    @Override
    public void render() {
        doRender();
    }

    @Override
    public View getExpressAdView() {
        return fetchExpressAdView();
    }

    @Override
    public int getAdType() {
        return fetchAdType();
    }

    public abstract void doRender();

    public abstract int fetchAdType();

    public abstract View fetchExpressAdView();

}
