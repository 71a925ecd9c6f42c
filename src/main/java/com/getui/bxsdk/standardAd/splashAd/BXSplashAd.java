/*
 * Abstract splash ad; subclasses draw it into the container passed to show.
 */
package com.getui.bxsdk.standardAd.splashAd;

import android.view.ViewGroup;

public abstract class BXSplashAd {


    /**
     * 显示开屏广告
     * @param container
     */
    public abstract void show(ViewGroup container);
}
