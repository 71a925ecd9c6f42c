/*
 * Follows type-2 report lines from AdLoader.reportEvent to the stub log center. First, with the
 * log host pointed at an unreachable port, a report fails and is stored next to an eight-day-old
 * row. Init against the stub then replays the stored line and empties the log table, and the old
 * row is never sent. The test then checks the live line's field layout, the truncation and
 * escaping of the note, and that code 1117 goes out only while the business-data switch is on.
 */
package com.getui.bxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.example.ExampleHost;
import com.getui.bxsdk.store.AdNewTable;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.ConfigTable;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.FrequencyTable;
import com.getui.bxsdk.store.LogTable;
import com.getui.bxsdk.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** J40: type2 lines reach the log center; a failed upload is cached and replayed at the next init. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the type-2 line whose field 12 holds the token, or null if none has arrived yet;
     * callers poll it through runUntil.
     */
    private List<String> type2(String token) {
        for (List<String> fields : server.logFields(2)) {
            if (fields.get(12).equals(token)) {
                return fields;
            }
        }
        return null;
    }

    /**
     * Counts the rows in the log table, where unsent lines are kept.
     */
    private int logRows() {
        Cursor c = DatabaseRegistry.getTable(BxDatabase.class, LogTable.class).rawQuery("select a from log");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void failedUploadReplayedAtInitThenLiveLines() {
        // An earlier run: the log center is down, so the line is kept in the log table.
        Application app = RuntimeEnvironment.getApplication();
        // Context and tables are set up by hand because init must not run yet; this part plays an
        // earlier run.
        SdkState.setContext(app);
        DatabaseRegistry.register(app, BxDatabase.class, DataTable.class, LogTable.class, ConfigTable.class,
                AdNewTable.class, FrequencyTable.class);
        LogTable logs = DatabaseRegistry.getTable(BxDatabase.class, LogTable.class);
        logs.insertLog("old|line", 1);
        // Backdates every row, at this point only old|line, by 8 * 86400000 ms, that is eight
        // days.
        logs.getWritableDb().execSQL("update log set c = ?", new Object[]{System.currentTimeMillis() - 8 * 86400000L});
        // Port 1 on loopback is not expected to accept connections, so the upload fails and the
        // line stays in the table.
        System.setProperty("bx.host.log", "http://127.0.0.1:1");
        AdLoader.reportEvent("tokCached", "buttonAd", 1000, "pos_r");
        // 2 rows: the backdated line and the report that failed to upload.
        assertTrue(ExampleHost.runUntil(() -> logRows() == 2, 10000));
        // From here the log host must reach the stub, or the replay below could not arrive.
        server.useForAllHosts();

        BXManager.getInstance().init(app);
        assertTrue(ExampleHost.runUntil(() -> type2("tokCached") != null, 20000));
        assertTrue(ExampleHost.runUntil(() -> logRows() == 0, 10000));
        // Field 14 carries the code passed to reportEvent, 1000 here.
        assertEquals("1000", type2("tokCached").get(14));
        // The eight-day-old row leaves the table without ever being uploaded.
        assertEquals(0, Collections.frequency(server.logLines(), "type2|old|line"));

        // Live: 24 fields; the note is cut to 500 characters and '|' becomes ','.
        assertTrue(ExampleHost.runUntil(() -> !BXManager.getInstance().getGtcId().isEmpty(), 20000));
        // 600 pipe characters: longer than the 500 kept, and made only of the field separator, so
        // both rules show in one value.
        String note = new String(new char[600]).replace('\0', '|');
        AdLoader.reportEvent("tokLive", "nativeAd", 1103, "pos_l", note);
        assertTrue(ExampleHost.runUntil(() -> type2("tokLive") != null, 10000));
        List<String> live = type2("tokLive");
        // The note did not split the line: it still has exactly 24 fields.
        assertEquals(24, live.size());
        assertEquals("nativeAd|1103|pos_l", live.get(13) + "|" + live.get(14) + "|" + live.get(15));
        assertEquals(BXManager.getInstance().getGtcId(), live.get(2));
        // Field 23 is the note: its first 500 characters, with each '|' turned into ','.
        assertEquals(new String(new char[500]).replace('\0', ','), live.get(23));

        // Business-data codes go out only while the remote switch is on.
        RemoteConfig.applyConfig(Collections.singletonMap("sdk.bx.business.data.enable", "false"));
        // Sent while the switch is off. It is checked only after tokKept has arrived, which gives
        // it time to show up had it been sent.
        AdLoader.reportEvent("tokDropped", "nativeAd", 1117, "pos_l");
        RemoteConfig.applyConfig(Collections.singletonMap("sdk.bx.business.data.enable", "true"));
        AdLoader.reportEvent("tokKept", "nativeAd", 1117, "pos_l");
        assertTrue(ExampleHost.runUntil(() -> type2("tokKept") != null, 10000));
        assertNull(type2("tokDropped"));
    }
}
