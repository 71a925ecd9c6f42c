/*
 * Wraps a loaded bxm full-screen video ad as a FullVideoAdItem: it keeps the activity given at
 * construction and shows the ad in that activity whenever show is called, tagging itself as the
 * bxm channel.
 */
package com.melnonex.sdk.bxm;

import android.app.Activity;

import com.melnonex.sdk.FullVideoAdItem;
import com.zennerix.sdk.ad.advance.fullvideo.BxmFullScreenVideoAd;

public class FullVideoAdChannel implements FullVideoAdItem {

    private Activity activity;

    private BxmFullScreenVideoAd fullVideoAd;

    public FullVideoAdChannel(Activity activity, BxmFullScreenVideoAd fullVideoAd) {
        this.activity = activity;
        this.fullVideoAd = fullVideoAd;
    }

    @Override
    public String getSdkTag() {
        return "bxm_channel";
    }

    @Override
    public void show() {
        fullVideoAd.showFullVideoAd(activity);
    }
}
