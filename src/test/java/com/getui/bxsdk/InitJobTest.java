package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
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
    public void initAppliesConfigKeepsGtcIdAndSendsType1() {
        Application app = RuntimeEnvironment.getApplication();
        // Check: null context and an empty GETUI_APPID fail, are caught and let a later init start over.
        BXManager.getInstance().init(null);
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String appId = meta.getString("GETUI_APPID");
        meta.putString("GETUI_APPID", "");
        BXManager.getInstance().init(app);
        meta.putString("GETUI_APPID", appId);
        BXManager.getInstance().init(app);
        BXManager.getInstance().init(app); // a second call while initialising returns at once
        assertTrue(ExampleHost.runUntil(() -> BXManager.getInstance().isInitialized(), 20000));
        assertTrue(ExampleHost.runUntil(() -> !server.logFields(1).isEmpty(), 20000));
        List<String> type1 = server.logFields(1).get(0);
        String gtcId = BXManager.getInstance().getGtcId();
        assertEquals(gtcId, type1.get(2));
        assertEquals("0_1#1_1#2_1#3_1#4_1", type1.get(14));
        // remote config fetched once at init and once for the new gtcid, not again for the second call
        assertEquals(2, server.requests("/api.php").size());
    }
}
