/*
 * Base for one table in a Database: subclasses give the name and create statement, and the helpers
 * below run inserts, replaces, queries and deletes against that name. Every helper goes through
 * getWritableDb or getReadableDb, which throw until DatabaseRegistry has linked the table to a
 * database and that database has been opened.
 */
package com.getui.bxsdk.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Table {

    /**
     * Set by DatabaseRegistry.register; null means the table belongs to no database.
     */
    Database database;

    public abstract String getName();

    public abstract String getCreateSql();

    /**
     * Called once per open, after the helper exists; the default does nothing.
     */
    protected void onRegister() {
    }

    public final SQLiteDatabase getWritableDb() {
        if (database == null) {
            throw new RuntimeException("table " + getName() + " has not been added to a db");
        }

        return database.getHelper().getWritableDatabase();
    }

    public final SQLiteDatabase getReadableDb() {
        if (database == null) {
            throw new RuntimeException("table " + getName() + " has not been added to a db");
        }

        return database.getHelper().getReadableDatabase();
    }

    public final long insert(ContentValues values) {
        return getWritableDb().insert(getName(), null, values);
    }

    public final long replace(ContentValues values) {
        return getWritableDb().replace(getName(), null, values);
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDb().query(getName(), columns, selection, selectionArgs, null, null, null);
    }

    public final Cursor rawQuery(String sql) {
        return getReadableDb().rawQuery(sql, null);
    }

    public final int delete(String whereClause, String[] whereArgs) {
        return getWritableDb().delete(getName(), whereClause, whereArgs);
    }

}
