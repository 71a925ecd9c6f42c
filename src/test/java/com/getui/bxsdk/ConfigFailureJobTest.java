package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;
import com.getui.bxsdk.standardAd.splashAd.BXSplashAdListener;

import org.junit.Test;

/** J6, J7 config step: a reply that is not JSON, a bad ad id or an unsealed reply ends in loadError. */
public class ConfigFailureJobTest extends BxJobBase {

    @Test
    public void unusableConfigEndsInLoadError() {
        init();
        BXConfig config = new BXConfig.Builder().build();
        Calls nativeAd = new Calls();
        bx.startNativeAD(activity, "pos_not_json", config, nativeAd.as(BXNativeAdListener.class));
        assertTrue(nativeAd.toString(), nativeAd.await("loadError"));
        Calls splash = new Calls();
        bx.startSplashAD(activity, box(), "pos_not_json", config, splash.as(BXSplashAdListener.class));
        assertTrue(splash.toString(), splash.await("loadError"));
        assertTrue(until(() -> events("pos_not_json").contains("1111")));

        // no ad id: the cached config cannot be looked up
        Calls noId = new Calls();
        bx.startSplashAD(activity, box(), null, config, noId.as(BXSplashAdListener.class));
        assertTrue(noId.toString(), noId.await("loadError"));

        // a cap host whose reply is not sealed fails like an unreachable one
        System.setProperty("bx.host.cap", server.baseUrl() + "/plain");
        Calls unsealed = new Calls();
        bx.startNativeAD(activity, "pos_csj", config, unsealed.as(BXNativeAdListener.class));
        assertTrue(unsealed.toString(), unsealed.await("loadError"));
        assertEquals("syncNativeConfig failed", unsealed.arg("loadError", 1));
    }
}
