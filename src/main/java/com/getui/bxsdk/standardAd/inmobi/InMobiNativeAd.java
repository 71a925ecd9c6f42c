/*
 * Adapts an InMobiNative to BXNativeAd. The view comes from InMobi's primary view, the ad reports
 * image mode 0 and interaction type -1, and destroy releases the InMobi object.
 */
package com.getui.bxsdk.standardAd.inmobi;

import android.view.View;
import android.view.ViewGroup;

import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.standardAd.feedAd.BXExpressVideoAdListener;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAd;
import com.getui.bxsdk.standardAd.feedAd.BXNativeDownloadListener;
import com.inmobi.ads.InMobiNative;

public final class InMobiNativeAd implements BXNativeAd {

    private InMobiNative inMobiNative;
    private BXNativeDownloadListener downloadListener;

    public InMobiNativeAd(InMobiNative inMobiNative){
        this.inMobiNative = inMobiNative;
    }

    @Override
    public View getExpressAdView(ViewGroup viewGroup) {
        // Uses the SDK-wide context from SdkState rather than the container's, and passes the
        // container as both the convert view and the parent, with a fixed width of 300.
        return inMobiNative.getPrimaryViewOfWidth(SdkState.getContext(),viewGroup,viewGroup,300);
    }

    @Override
    public void render() {

    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public void setDownloadListener(BXNativeDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void destroy() {
        inMobiNative.destroy();
    }

    @Override
    public void setVideoAdListener(BXExpressVideoAdListener videoAdListener) {

    }
}
