/*
 * Records one row per ad event in the frequency table, holding a unit id in b, an ad id in c and
 * the event time in milliseconds in d. addRecord writes rows. purgeOld removes rows from earlier
 * days once the newest row predates today. countBetween counts a unit's rows in a time window, and
 * countsByKey counts rows per ad id seen under a unit. The insert and counting methods swallow
 * failures and report zero or empty results.
 */
package com.getui.bxsdk.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.bxsdk.util.DayRange;
import com.getui.bxsdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FrequencyTable extends Table {
    private List<ConfigTable.ConfigEntry> records = new ArrayList<>();

    @Override
    public final String getName() {
        return "frequency";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS frequency (a INTEGER PRIMARY KEY, b TEXT, c TEXT, d INTEGER)";
    }

    @Override
    protected final void onRegister() {
    }

    /**
     * Time of the row with the largest id; SQLite takes a bare column beside max from that same
     * row. Any exception while reading gives 0.
     */
    private long lastRecordTime() {
        Cursor cursor = null;

        try {
            try {
                cursor = rawQuery("select max(a) as a ,d from frequency");
                if (cursor != null) {
                    cursor.moveToFirst();
                    return cursor.getLong(cursor.getColumnIndex("d"));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Throwable ignored) {
            return 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }


    public final void purgeOld() {
        // Start of the current day, as given by DayRange.
        long todayStart = DayRange.startOfDay();
        long last = lastRecordTime();

        // With no usable time, the newest row is treated as now, so nothing is deleted.
        if (last == 0) {
            last = System.currentTimeMillis();
        }

        // Example: today starts at 86,400,000 and the newest row is at 80,000,000, so every row
        // with d below 86,400,000 is deleted; if the newest row is from today, nothing is removed.
        if (last < todayStart) {
            delete("d<?", new String[]{String.valueOf(todayStart)});
        }
    }

    /**
     * Stamps the row with the current time; insert failures are ignored, so an event can be
     * dropped without notice.
     */
    public final void addRecord(String unitId, String adId) {
        try {
            ContentValues values = new ContentValues();
            values.put("d", System.currentTimeMillis());
            values.put("b", unitId);
            values.put("c", adId);
            insert(values);
        } catch (Exception ignored) {
        }
    }

    // Counts the rows whose column c equals the given value.
    private int countRows(String adId) {
        Cursor cursor = null;
        try {
            String[] columns = {"c"};
            String selection = "c=?";
            String[] selectionArgs = {adId};
            cursor = query(columns, selection, selectionArgs);

            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Each count comes from countRows, which filters on the ad id alone, so rows with that ad id
     * under other unit ids are counted too.
     */
    public final HashMap<String, Integer> countsByKey(String unitId) {
        HashMap<String, Integer> map = new HashMap<>();
        for (String adId : distinctValues(unitId)) {
            map.put(adId, countRows(adId));
        }

        return map;
    }

    /**
     * Both bounds are inclusive. Example: begin 100 and end 200 count rows for the unit with d of
     * 100, 150 or 200.
     */
    public final int countBetween(long begin, long end, String unitId) {
        Cursor cursor = null;

        try {
            String[] columns = {"b"};
            String selection = "b=? AND d >= ? AND d <= ?";
            String[] selectionArgs = {unitId, String.valueOf(begin), String.valueOf(end)};
            cursor = query(columns, selection, selectionArgs);

            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }

    private HashSet<String> distinctValues(String unitId) {
        Cursor cursor = null;

        HashSet<String> set = new HashSet<>();

        try {
            String[] columns = {"b", "c"};
            String[] selectionArgs = {unitId};
            // Grouping by c returns one row per ad id, and the set would also drop any duplicate.
            cursor = getReadableDb().query(getName(), columns, "b=?", selectionArgs, "c", null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    set.add(cursor.getString(cursor.getColumnIndex("c")));
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return set;
    }
}
