/*
 * Persists ad source config strings in the config table, one row per business type, current Getui
 * app id and position id. save looks the row up with find and then updates or inserts it. find
 * reads the first matching row back into a ConfigEntry, decoding the content. onRegister loads
 * every row, under any app id, into a private list when the database opens. A ConfigEntry judges
 * staleness by its age and by the error code in its parsed content.
 */
package com.getui.bxsdk.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.bxsdk.adconfig.SourcesResponse;
import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

/**
 * One config per business type, Getui app id and position id, with the content stored base64
 * encoded.
 */
public class ConfigTable extends Table {

    /**
     * Filled by onRegister with all rows; it is cleared first, so a second load does not duplicate
     * entries.
     */
    private List<ConfigEntry> entries = new ArrayList<>();

    @Override
    public final String getName() {
        return "config";
    }

    @Override
    public final String getCreateSql() {
        // Column b is the encoded content, c the business type, d the Getui app id, e the position
        // id and f the save time in milliseconds.
        return "CREATE TABLE IF NOT EXISTS config (a INTEGER PRIMARY KEY, b TEXT, c INTEGER, d TEXT, e TEXT, f FLOAT)";
    }

    @Override
    protected final void onRegister() {
        Cursor cursor = null;

        try {
            String sql = "select a, b, c, d, e, f from config";

            // On a new database file this first read is what makes the helper run onCreate, so the
            // table exists before it is selected.
            cursor = getReadableDb().rawQuery(sql, null);

            if (cursor != null) {
                entries.clear();
                while (cursor.moveToNext()) {
                    ConfigEntry entry = new ConfigEntry();
                    entry.businessType = cursor.getInt(cursor.getColumnIndex("c"));
                    entry.appId = cursor.getString(cursor.getColumnIndex("d"));
                    entry.positionId = cursor.getString(cursor.getColumnIndex("e"));
                    // Content comes back from base64 text as bytes and is turned into a string
                    // with the platform default charset, matching how save encodes it.
                    entry.content = new String(Base64Util.decode(cursor.getString(cursor.getColumnIndex("b"))));
                    // Column f is declared FLOAT but holds System.currentTimeMillis, so it is read
                    // back as a long.
                    entry.time = cursor.getLong(cursor.getColumnIndex("f"));
                    entries.add(entry);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when an existing row was updated; the insert branch leaves result false,
     * so the first save for a key reports false even when the insert succeeds.
     */
    public final boolean save(String config, int businessType, String positionId) {
        boolean result = false;

        // find uses the same three-part filter as the update below, so an update is attempted only
        // when at least one matching row exists.
        ConfigEntry exist = find(businessType, positionId);

        ContentValues values = new ContentValues();
        // getBytes uses the platform default charset, the same one the decoders rebuild strings
        // with.
        values.put("b", new String(Base64Util.encode(config.getBytes())));
        // Save time in milliseconds, which isExpired compares against maxAge.
        values.put("f", System.currentTimeMillis());
        values.put("c", businessType);
        // Rows are keyed by the current Getui app id, so after the app id changes find no longer
        // sees rows saved under the old one.
        values.put("d", SdkState.getCachedGetuiAppId());
        values.put("e", positionId);

        if (null != exist) {
            try {
                int update = getWritableDb().update(getName(), values, "c=? AND d=? AND e=?",
                        new String[]{String.valueOf(businessType), SdkState.getCachedGetuiAppId(), positionId});

                if (update != -1) {
                    result = true;
                }
            } catch (Exception ignore) {
            }
        } else {
            insert(values);
        }

        return result;
    }

    /**
     * Reads only the first matching row; no row, a null cursor or any exception while reading,
     * including a failed base64 decode, gives null. The query itself runs before the try, so an
     * error opening the database propagates to the caller.
     */
    public final ConfigEntry find(int businessType, String positionId) {
        String[] columns = {"b", "c", "d", "e", "f"};
        String selection = "c=? AND d=? AND e=?";
        String[] selectionArgs =
                {String.valueOf(businessType), SdkState.getCachedGetuiAppId(), positionId};
        Cursor cursor = query(columns, selection, selectionArgs);
        try {
            ConfigEntry config;

            if (cursor != null && cursor.moveToNext()) {
                config = new ConfigEntry();
                config.businessType = (cursor.getInt(cursor.getColumnIndex("c")));
                config.appId = (cursor.getString(cursor.getColumnIndex("d")));
                config.positionId = (cursor.getString(cursor.getColumnIndex("e")));
                config.content = (new String(Base64Util.decode(cursor.getString(cursor.getColumnIndex("b")))));
                config.time = (cursor.getLong(cursor.getColumnIndex("f")));
                return config;
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * In-memory copy of one config row, with content already decoded.
     */
    public static final class ConfigEntry {

        /**
         * 1000*60*60*24*7 = 604,800,000 ms, seven days; the int product fits before widening to
         * long.
         */
        private static long maxAge = 1000 * 60 * 60 * 24 * 7;

        public int businessType;
        public String appId;
        public String positionId;
        public String content;
        public long time;

        /**
         * Expired when older than maxAge, or when the stored response has errno 30002 and
         * dayCount is 0, or errno 30003 and hourCount is 0.
         */
        public final boolean isExpired(int dayCount, int hourCount) {
            // Content is parsed on every call. Example: an entry saved at time 1,000 is expired
            // once the clock passes 604,801,000, whatever its errno.
            SourcesResponse response = new SourcesResponse(content);
            return ((System.currentTimeMillis() > time + maxAge) ||
                    (response.errno == BXConsts.BUSINESS_DAY_OVER && dayCount == 0) ||
                    (response.errno == BXConsts.BUSINESS_HOUR_OVER && hourCount == 0));
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Bean{");
            sb.append("businessType=").append(businessType);
            sb.append("appId=").append(appId);
            sb.append("positionId=").append(positionId);
            sb.append(", config='").append(content).append('\'');
            sb.append(", time=").append(time);
            sb.append('}');
            return sb.toString();
        }
    }
}
