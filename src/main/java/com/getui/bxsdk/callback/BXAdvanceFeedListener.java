/*
 * Callbacks a feed ad caller implements to hear of loading, failure, clicks and display.
 */
package com.getui.bxsdk.callback;

import android.view.View;

public interface BXAdvanceFeedListener {
    void onLoadAd();

    void onAdFailed(int code, String message);

    void onAdClicked(View view);

    void onAdShow();
}
