/*
 * Checks the manager's info calls and how the debug flag changes config lookup, against a stub
 * server that is started before each test and stopped after it. Init runs asynchronously, so the
 * test steps the host with runUntil before reading stored state. It then compares getGtcId with
 * the value stored in the data row a = 1. Finally it starts a button ad twice on a spot that has a
 * cached config row: with debug on, the server's error comes back, and with debug off, the cached
 * errmsg comes back.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.FrameLayout;

import com.getui.bxsdk.callback.BXButtonListener;
import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J2: version, debug flag, isInitialized, gtcid from data row 1; debug skips the cached config. */
@RunWith(RobolectricTestRunner.class)
public class InfoDebugJobTest {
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
    public void versionDebugAndGtcId() {
        BXManager bx = BXManager.getInstance();
        assertEquals("BX-2.3.0.0", bx.getVersion());
        assertFalse(bx.isInitialized());
        bx.setDebug(true); // before init: stored, InMobi/Bxm parts skipped
        bx.init(RuntimeEnvironment.getApplication());
        // Waits up to 20000 for initialisation and for at least one type-1 log line at the stub,
        // so the data row exists before it is queried.
        assertTrue(ExampleHost.runUntil(() -> bx.isInitialized() && !server.logFields(1).isEmpty(), 20000));
        Cursor c = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class)
                .rawQuery("select b from data where a = 1");
        assertTrue(c.moveToFirst());
        // getGtcId must equal column b of the data row whose key a is 1.
        assertEquals(c.getString(0), bx.getGtcId());
        c.close();

        // A fresh cached config answers "cached"; the server does not know pos_dbg.
        ConfigTable configs = DatabaseRegistry.getTable(BxDatabase.class, ConfigTable.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failures = new ArrayList<>();
        // One listener serves both starts; only onAdFailed records anything, so the failures list
        // keeps the messages in arrival order.
        BXButtonListener listener = new BXButtonListener() {
            @Override public void onAdShow() { }
            @Override public void onAdFailed(int code, String message) { failures.add(message); }
            @Override public void onAdClicked() { }
        };
        // A cached errno 1 reply for pos_dbg, stored under 0; with debug on, it must not be used.
        configs.save("{\"errno\":1,\"errmsg\":\"cached\"}", 0, "pos_dbg");
        bx.startButtonAd(activity, new FrameLayout(activity), "pos_dbg", listener);
        assertTrue(ExampleHost.runUntil(() -> failures.size() == 1, 10000));
        // The message comes from the stub server rejecting the unknown spot, which shows that a
        // request went out instead of the cached row being used.
        assertTrue(failures.get(0), failures.get(0).startsWith("unknown positionId"));

        bx.setDebug(false);
        // Saved again so that a fresh cached row is present for the non-debug start, whatever the
        // first start did to it.
        configs.save("{\"errno\":1,\"errmsg\":\"cached\"}", 0, "pos_dbg");
        bx.startButtonAd(activity, new FrameLayout(activity), "pos_dbg", listener);
        assertTrue(ExampleHost.runUntil(() -> failures.size() == 2, 10000));
        // failures accumulates across both starts, so index 1 is the second start's message, taken
        // from the cached row.
        assertEquals("cached", failures.get(1));
    }
}
