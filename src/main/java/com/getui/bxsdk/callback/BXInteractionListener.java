/*
 * Callbacks that report a click on a view, or the display of the given BxFeedAd.
 */
package com.getui.bxsdk.callback;

import android.view.View;

import com.getui.bxsdk.model.BxFeedAd;

public interface BXInteractionListener {
    void onAdClicked(View view, BxFeedAd ad);

    void onAdShow(BxFeedAd ad);
}
