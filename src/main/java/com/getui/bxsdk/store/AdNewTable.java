/*
 * Answers whether a key built from position id, ad type and source type has a row in the adIsNew
 * table. exists checks a static in-memory cache first and queries the table only on a miss. A key
 * found in the table is cached with the value "1", so later lookups for it skip the database. The
 * cache is shared by every instance and nothing here removes entries from it.
 */
package com.getui.bxsdk.store;

import android.database.Cursor;

import java.util.concurrent.ConcurrentHashMap;

public class AdNewTable extends Table {

    public static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    @Override
    public final String getName() {
        return "adIsNew";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS adIsNew (a TEXT PRIMARY KEY, b TEXT)";
    }

    @Override
    protected final void onRegister() {
    }

    public final boolean exists(String positionId, String adType, int sourceType) {
        String key = buildKey(positionId, adType, sourceType);
        Cursor cursor = null;

        // A miss is never cached, so each call for an absent key queries again, and a query error
        // also returns false.
        if (cache.containsKey(key)) {
            return true;
        }

        try {
            String[] columns = {"a", "b"};
            String selection = "a=?";
            String[] selectionArgs = {key};
            cursor = query(columns, selection, selectionArgs);

            if (cursor != null && cursor.getCount() != 0) {
                cache.put(key, "1");
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * For example, positionId "a1", adType "p2" and sourceType 3 give "a1_p2_3". A null part is appended
     * as "null".
     */
    public static String buildKey(String positionId, String adType, int sourceType) {
        StringBuilder builder = new StringBuilder();
        builder.append(positionId).append("_").append(adType).append("_").append(sourceType);
        return builder.toString();
    }
}
