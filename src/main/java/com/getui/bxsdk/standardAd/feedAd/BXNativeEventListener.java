/*
 * Click and show notifications for an ad view, tagged with an integer type.
 */
package com.getui.bxsdk.standardAd.feedAd;

import android.view.View;

public interface BXNativeEventListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);
}
