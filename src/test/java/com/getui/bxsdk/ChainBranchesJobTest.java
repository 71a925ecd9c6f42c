package com.getui.bxsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.standardAd.BXConfig;
import com.getui.bxsdk.standardAd.feedAd.BXNativeAdListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** J6 chain branches: fall-through (not initialised, failing), all failing, global timer, config cache. */
public class ChainBranchesJobTest extends BxJobBase {

    private Calls load(String adId, int timeout) {
        Calls calls = new Calls();
        bx.startNativeAD(activity, adId, new BXConfig.Builder().setAdTimeOut(timeout).build(), calls.as(BXNativeAdListener.class));
        return calls;
    }

    @Test
    public void fallThroughTimeoutAndConfigCache() {
        // no InMobi library in the app: InMobi stays uninitialised
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/nonexistent";
        init();
        // InMobi not initialised (1302), CSJ fails (1102), GDT loads
        Calls chain = load("pos_fallthrough", 0);
        assertTrue(chain.toString(), chain.await("loadSuccess"));
        assertEquals(2, chain.arg("loadSuccess", 0));
        assertTrue(until(() -> events("pos_fallthrough").containsAll(asList("1302", "1102", "1103"))));

        Calls allFail = load("pos_allfail", 0);
        assertTrue(allFail.toString(), allFail.await("loadError"));
        assertEquals(2, allFail.arg("loadError", 0));
        assertFalse(allFail.has("loadSuccess"));

        // cached config used (1117) and refreshed; the networks answer after the global timer
        Calls timed = load("pos_fallthrough", 600);
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        assertTrue(timed.toString(), timed.await("onAdTimeOut"));
        ExampleHost.run(1500);
        assertEquals("[onAdTimeOut]", timed.toString());
        assertTrue(until(() -> events("pos_fallthrough").containsAll(asList("1117", "1118", "1104"))));
        assertTrue(until(() -> configFetches("pos_fallthrough").size() == 2));

        // cached errno 30002 with no show today is expired (1116): fetched again
        Calls cap = load("pos_day_cap", 0);
        assertTrue(cap.await("loadError"));
        assertEquals(30002, cap.arg("loadError", 0));
        Calls capAgain = load("pos_day_cap", 0);
        assertTrue(capAgain.await("loadError"));
        assertTrue(until(() -> configFetches("pos_day_cap").size() == 2 && events("pos_day_cap").contains("1116")));

        // debug skips the cache; a failed fetch falls back to it (1110) or fails (1109)
        bx.setDebug(true);
        System.setProperty("bx.host.cap", "http://127.0.0.1:1");
        Calls fallback = load("pos_fallthrough", 0);
        assertTrue(fallback.toString(), fallback.await("loadSuccess"));
        Calls none = load("pos_csj", 0);
        assertTrue(none.await("loadError"));
        assertEquals("syncNativeConfig failed", none.arg("loadError", 1));
        assertTrue(until(() -> events("pos_fallthrough").contains("1110") && events("pos_csj").contains("1109")));
    }
}
