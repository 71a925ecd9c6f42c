/*
 * Stores log lines in the log table as base64 text with a time and a type, and keeps an in-memory
 * list of them. onRegister loads every row into the public logs list when the database opens;
 * insertLog adds rows afterwards without touching that list. Once the cap is reached, the lowest
 * id is removed before each insert, and deleteById removes one row by id.
 */
package com.getui.bxsdk.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

public class LogTable extends Table {
    /**
     * Snapshot taken by onRegister; later inserts and deletes do not update it.
     */
    public List<LogEntry> logs = new ArrayList<>();

    @Override
    public final String getName() {
        return "log";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS log (a INTEGER PRIMARY KEY AUTOINCREMENT, b TEXT, c FLOAT, d INTEGER)";
    }

    @Override
    protected final void onRegister() {
        Cursor cursor = null;
        try {
            String sql = "select a, b, c, d from log";
            cursor = getReadableDb().rawQuery(sql, null);

            if (cursor != null) {
                logs.clear();
                while (cursor.moveToNext()) {
                    LogTable.LogEntry log = new LogTable.LogEntry();
                    log.id = cursor.getInt(cursor.getColumnIndex("a"));
                    String content = cursor.getString(cursor.getColumnIndex("b"));
                    // Null or empty content leaves the entry's content null.
                    if (!TextUtils.isEmpty(content)) {
                        log.content = new String(Base64Util.decode(content.getBytes()));
                    }
                    // Column c is declared FLOAT but holds milliseconds, so it is read back as a
                    // long.
                    log.time = cursor.getLong(cursor.getColumnIndex("c"));
                    log.type = cursor.getInt(cursor.getColumnIndex("d"));
                    logs.add(log);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * synchronized keeps the count, trim and insert of one call from interleaving with another
     * call on the same instance.
     */
    public final synchronized void insertLog(String log, int type) {
        Cursor c = null;

        try {
            // Keep at most 300 rows: drop the oldest before inserting.
            if (count() >= BXConsts.DB_MAX_COUNT) {
                // AUTOINCREMENT ids are never reused, so the smallest id is the oldest row.
                // Example: ids 5 to 304 give 5, and the new row gets 305 or higher. Only one row
                // goes per call, so a table already above the cap stays above it.
                c = rawQuery("select min(a) as a from log");
                if (c != null) {
                    c.moveToNext();
                    int id = c.getInt(c.getColumnIndex("a"));
                    deleteById(id);
                }
            }

            ContentValues values = new ContentValues();
            values.put("c", System.currentTimeMillis());
            values.put("b", new String(Base64Util.encode(log.getBytes())));
            values.put("d", type);
            insert(values);

        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public final void deleteById(int id) {
        delete("a=?", new String[]{String.valueOf(id)});
    }

    /**
     * Counts by loading rows; any failure gives 0, which skips the trim in insertLog.
     */
    private int count() {
        Cursor cursor = null;
        try {
            String sql = "select a, b, c from log";
            cursor = getReadableDb().rawQuery(sql, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;

    }

    public static final class LogEntry {

        /**
         * 604,800,000 ms, seven days.
         */
        public static long maxAge = 1000 * 60 * 60 * 24 * 7;

        public int id;
        public String content;
        public long time;
        public int type;

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Bean{");
            sb.append("id=").append(id);
            sb.append(", log='").append(content).append('\'');
            sb.append(", time=").append(time);
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }
}
