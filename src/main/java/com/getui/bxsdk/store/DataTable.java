package com.getui.bxsdk.store;

import android.database.Cursor;

import com.getui.bxsdk.util.Logger;

/**
 * Rows keyed by an integer tag in column a. Only tags 1 and 2 are read into fields.
 */
public class DataTable extends Table {

    public String gtcId = "";
    public String baiduAppId = "";

    @Override
    public final String getName() {
        return "data";
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS data (a INTEGER PRIMARY KEY, b TEXT)";
    }

    /**
     * Tag 1 fills gtcId and tag 2 fills baiduAppId, and other tags are ignored. With no matching row the
     * fields keep their empty defaults. A null column replaces the default with null.
     */
    @Override
    protected final void onRegister() {
        Cursor cursor = null;
        try {
            String sql = "select a, b from data";
            cursor = getReadableDb().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int tag = cursor.getInt(0);
                    switch (tag) {
                        case 1:
                            gtcId = cursor.getString(1);
                            break;
                        case 2:
                            baiduAppId = cursor.getString(1);
                            Logger.logValue("read gt3 appid form cache = " + baiduAppId);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
