/*
 * Exercises SDK start-up against the test server. init must apply the remote switches, send a
 * single third-app-info request carrying the gtcId and store the Baidu id that comes back. Later
 * requests must respect a 24-hour gap. The test then fetches an ad config directly and checks the
 * saved native row. A forced network failure must fire the callback and write a type 3 log line. A
 * second test feeds applyConfig maps to see how it handles short intervals, null values, unknown
 * keys and invalid JSON.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.getui.bxsdk.adconfig.ApiClient;
import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.stub.StubServer;
import com.getui.bxsdk.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J41 remote config, J42 Baidu app id, and the ad-config fetch every BX format shares. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesRemoteConfigBaiduIdAndAdConfig() throws Exception {
        // Captured before init runs and reused as the app key for the direct third-app-info calls
        // below.
        String appKey = SdkState.getCachedGetuiAppId();
        BXManager.getInstance().init(RuntimeEnvironment.getApplication());
        SdkInitializer sdk = SdkInitializer.getInstance();
        assertTrue(ExampleHost.runUntil(() -> sdk.baiduInitialized, 20000));
        // J41: the stand-in's switches applied
        assertFalse(server.requests("/api.php").isEmpty());
        assertTrue(RemoteConfig.bxmInit && RemoteConfig.businessDataEnabled);
        assertEquals(120L, RemoteConfig.reportInterval);
        // J42: one request, sent once the gtcid is known (none for the empty cached id); id in row 2
        List<String> third = server.requests("/v1/cap/thirdAppInfos");
        assertEquals(1, third.size());
        assertEquals(BXManager.getInstance().getGtcId(), new JSONObject(third.get(0)).getString("gtcId"));
        Cursor row2 = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class)
                .rawQuery("select b from data where a = 2");
        assertTrue(row2.moveToFirst());
        assertEquals("bd_app_stub", row2.getString(0));
        row2.close();
        // < 24 h since the last success: no request; a day later: asked again
        ApiClient.fetchThirdAppInfo(appKey, BXManager.getInstance().getGtcId(), "recent");
        // Moving the stored time back 86400001 ms, one millisecond past 24 hours, makes the next
        // call eligible to send.
        PrefsHelper.getInstance(SdkState.getContext()).putLong("third_app_info", System.currentTimeMillis() - 86400001L);
        ApiClient.fetchThirdAppInfo(appKey, BXManager.getInstance().getGtcId(), "later");
        assertTrue(ExampleHost.runUntil(() -> server.requests("/v1/cap/thirdAppInfos").toString().contains("later"), 10000));
        assertFalse(server.requests("/v1/cap/thirdAppInfos").toString().contains("recent"));

        // Ad config fetched, parsed and saved by the format's callback (native: type 3).
        ConfigTable configs = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class);
        // The reply goes to AdLoader's NativeCallback, which must parse it and save it under type
        // 3 and the spot id.
        ApiClient.fetchAdConfig("pos_csj", "tokA", "nativeAd", new HashMap<String, Integer>(), 0, 0,
                new AdLoader.NativeCallback(new AdLoader(), "pos_csj"));
        assertTrue(ExampleHost.runUntil(() -> configs.find(3, "pos_csj") != null, 10000));
        SourcesResponse saved = new SourcesResponse(configs.find(3, "pos_csj").content);
        assertEquals(0, saved.errno);
        assertEquals("csj_slot_1", saved.sources.get(0).sourceId);
        assertEquals(1, saved.sources.get(0).realAdType);
        // Network failure: onFailure on main and a type3 line naming the request.
        System.setProperty("bx.host.cap", "http://127.0.0.1:1");
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        boolean[] failed = {false};
        ApiClient.fetchAdConfig("pos_csj", "tokF", "nativeAd", new HashMap<String, Integer>(), 0, 0,
                new ApiClient.AdCallback() {
                    @Override public void onSuccess(String response) { }
                    @Override public void onFailure() { failed[0] = true; }
                });
        assertTrue(ExampleHost.runUntil(() -> failed[0] && !server.logFields(3).isEmpty(), 10000));
        List<String> type3 = server.logFields(3).get(0);
        // Fields 9, 10 and 11 of the first type 3 line must hold token, ad type and spot id.
        assertEquals("tokF|nativeAd|pos_csj", type3.get(9) + "|" + type3.get(10) + "|" + type3.get(11));
    }

    @Test
    public void applyConfigChecks() {
        Map<String, String> config = new HashMap<>();
        config.put("sdk.bx.report.interval", "60");
        config.put("sdk.bx.native.ad", "{\"csj\":{\"weight\":3,\"time\":800}}");
        // A null value must leave gdtInit at the true set below, not clear it.
        config.put("sdk.bx.init.gdt", null);
        config.put("sdk.bx.unknown", "x");
        RemoteConfig.gdtInit = true;
        RemoteConfig.applyConfig(config);
        // An interval of 60 is not kept and reads 300, while 61 in the second round is kept.
        assertEquals(300L, RemoteConfig.reportInterval);
        assertTrue(RemoteConfig.gdtInit);
        assertEquals(3, RemoteConfig.nativeAdConfig.csjConfig.weight);
        assertEquals(800L, RemoteConfig.nativeAdConfig.csjConfig.timeoutMillis);
        // gdt is absent from the JSON, so its timeout reads 1500.
        assertEquals(1500L, RemoteConfig.nativeAdConfig.gdtConfig.timeoutMillis);

        config.clear();
        config.put("sdk.bx.report.interval", "61");
        config.put("sdk.bx.native.ad", "{not json");
        RemoteConfig.applyConfig(config);
        assertEquals(61L, RemoteConfig.reportInterval);
        // Invalid JSON leaves csj at weight 1 and timeout 1000, not the 3 and 800 from the first
        // round.
        assertEquals(1, RemoteConfig.nativeAdConfig.csjConfig.weight);
        assertEquals(1000L, RemoteConfig.nativeAdConfig.csjConfig.timeoutMillis);
    }
}
