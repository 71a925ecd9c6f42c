/*
 * Tests the database tables directly, without init. setUp sets the SDK context and registers the
 * tables, and every read and write goes through DatabaseRegistry. Calling open() again registers
 * the tables anew, which the log and data tests use to check what survives a reopen. The tests
 * cover frequency purging and counting within day and hour bounds, registering only some tables,
 * the log table's 300-row cap, the gtcid and baiduAppId values of the data table, and the config
 * cache's save and expiry rules.
 */
package com.getui.bxsdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.util.DayRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The bx_data.db tables as the SDK uses them (issue 2; ConfigTable cache rules of issue 4). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkState.setContext(app);
        open();
    }

    /**
     * Registers all five tables on BxDatabase; a test that calls it again reads its tables after a
     * reopen.
     */
    private void open() {
        DatabaseRegistry.register(app, BxDatabase.class, DataTable.class, LogTable.class, ConfigTable.class,
                AdNewTable.class, FrequencyTable.class);
    }

    private static <T extends Table> T table(Class<T> cls) {
        return DatabaseRegistry.getTable(BxDatabase.class, cls);
    }

    /**
     * Inserts a raw frequency row with unit b, key c and time d, so a test can pick any timestamp
     * instead of the one addRecord uses.
     */
    private static void frequency(String unit, String key, long time) {
        ContentValues values = new ContentValues();
        values.put("b", unit);
        values.put("c", key);
        values.put("d", time);
        table(FrequencyTable.class).insert(values);
    }

    @Test
    public void frequencyPurgeAndCounts() {
        FrequencyTable t = table(FrequencyTable.class);
        // One unit before the start of today, that is, the last moment of yesterday.
        long yesterday = DayRange.startOfDay() - 1;
        frequency("u", "k1", yesterday);
        // The newest row is from yesterday, so purgeOld removes it and the count drops to 0.
        t.purgeOld(); // newest row is from yesterday: old rows go
        assertEquals(0, t.countBetween(0, Long.MAX_VALUE, "u"));
        frequency("u", "k1", yesterday);
        t.addRecord("u", "k1");
        t.addRecord("u", "k2");
        t.purgeOld(); // newest row is today: nothing goes
        // 3 = the re-inserted yesterday row plus the two addRecord rows; with a row from today
        // present, purgeOld kept them all.
        assertEquals(3, t.countBetween(0, Long.MAX_VALUE, "u"));
        Map<String, Integer> byKey = new HashMap<>();
        byKey.put("k1", 2);
        byKey.put("k2", 1);
        assertEquals(byKey, t.countsByKey("u"));

        // For each unit, four times: just before, at the start, at the end and just after the
        // range.
        long[] day = {DayRange.startOfDay() - 1, DayRange.startOfDay(), DayRange.endOfDay(), DayRange.endOfDay() + 1};
        long[] hour = {DayRange.startOfHour() - 1, DayRange.startOfHour(), DayRange.endOfHour(), DayRange.endOfHour() + 1};
        for (int i = 0; i < 4; i++) {
            frequency("d", "x", day[i]);
            frequency("h", "x", hour[i]);
        }
        // The bounds are inclusive, so only the middle two of the four rows count for each unit.
        assertEquals(2, t.countBetween(DayRange.startOfDay(), DayRange.endOfDay(), "d"));
        assertEquals(2, t.countBetween(DayRange.startOfHour(), DayRange.endOfHour(), "h"));
    }

    @Test
    public void registerTakesTheTablesGiven() {
        // Registers only three tables, so LogTable is then not available and getTable throws.
        DatabaseRegistry.register(app, BxDatabase.class, DataTable.class, ConfigTable.class);
        assertTrue(table(ConfigTable.class) != null);
        assertThrows(RuntimeException.class, () -> table(LogTable.class));
    }

    @Test
    public void logTableKeepsNewest300() {
        LogTable t = table(LogTable.class);
        // 301 lines, line0 to line300, each with type i % 3.
        for (int i = 0; i <= 300; i++) {
            t.insertLog("line" + i, i % 3);
        }
        open();
        LogTable reopened = table(LogTable.class);
        // After the reopen, only the newest 300 are kept: line0 is gone, so line1 comes first,
        // with type 1 % 3 = 1.
        assertEquals(300, reopened.logs.size());
        assertEquals("line1", reopened.logs.get(0).content);
        assertEquals(1, reopened.logs.get(0).type);
        assertEquals("line300", reopened.logs.get(299).content);
    }

    @Test
    public void dataTableKeepsGtcIdAndBaiduId() {
        SdkState.setCachedGtcId("gtc1");
        ContentValues values = new ContentValues();
        values.put("a", 2);
        values.put("b", "bd1");
        // Row a = 2 holds the value that is read back as baiduAppId.
        table(DataTable.class).replace(values);
        SdkState.setCachedGtcId("gtc2");
        open();
        // The gtcid read after the reopen is the cached value at reopen time, gtc2, not the gtc1
        // cached when the row was written.
        assertEquals("gtc2", table(DataTable.class).gtcId);
        assertEquals("bd1", table(DataTable.class).baiduAppId);
    }

    @Test
    public void configCacheRules() {
        ConfigTable t = table(ConfigTable.class);
        // For key p, the errno 1 reply is replaced by the errno 0 one that follows; the 30002 and
        // 30003 replies are stored under their own keys.
        t.save("{\"errno\":1}", 3, "p");
        t.save("{\"errno\":0,\"sources\":[]}", 3, "p");
        t.save("{\"errno\":30002}", 3, "day");
        t.save("{\"errno\":30003}", 3, "hour");
        assertEquals("{\"errno\":0,\"sources\":[]}", t.find(3, "p").content);
        // find matches both the number and the key, so 5 with p finds nothing.
        assertEquals(null, t.find(5, "p"));
        assertFalse(t.find(3, "p").isExpired(0, 0));
        // A 30002 entry expires when isExpired's second argument is non-zero, a 30003 entry when
        // its first argument is; a plain reply with both 0 stays valid.
        assertTrue(t.find(3, "day").isExpired(0, 1));
        assertFalse(t.find(3, "day").isExpired(1, 0));
        assertTrue(t.find(3, "hour").isExpired(1, 0));
        assertFalse(t.find(3, "hour").isExpired(0, 1));
        // Backdates p by 7 * 86400000 + 1000 ms, seven days and one second, after which it reads
        // as expired.
        t.getWritableDb().execSQL("update config set f = ? where e = 'p'",
                new Object[]{System.currentTimeMillis() - 7 * 86400000L - 1000});
        assertTrue(t.find(3, "p").isExpired(0, 0));
    }
}
