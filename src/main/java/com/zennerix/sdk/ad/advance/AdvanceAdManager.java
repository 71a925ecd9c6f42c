/*
 * Implements the ad manager factory by returning a new BxmNativeAdLoader for the given context on
 * every call.
 */
package com.zennerix.sdk.ad.advance;

import android.content.Context;

import com.zennerix.sdk.ad.BxmAdManager;
import com.zennerix.sdk.ad.BxmAdNative;
import com.zennerix.sdk.ad.BxmNativeAdLoader;

/**
 * 高级广告管理类
 */
public class AdvanceAdManager implements BxmAdManager {

    @Override
    public BxmAdNative createAdNative(Context context) {
        return new BxmNativeAdLoader(context);
    }

}
