package com.melnonex.sdk.csj;

import android.app.Activity;

import com.melnonex.sdk.BDAdvanceFeedAd;
import com.melnonex.sdk.model.ChannelConfig;

/**
 * CSJ has no feed glue here: loading moves the spot on to its next channel.
 */
public class CsjFeedLoader {
    private BDAdvanceFeedAd feedAd;

    public CsjFeedLoader(Activity activity, BDAdvanceFeedAd feedAd, ChannelConfig adConfig) {
        this.feedAd = feedAd;
    }

    public void loadAd() {
        feedAd.retryNextChannel();
    }
}
