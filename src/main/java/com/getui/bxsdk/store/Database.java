/*
 * Owns one SQLiteOpenHelper per database file and the tables registered to it. Tables must be in
 * the map before open, because the helper's onCreate runs each table's create statement inside one
 * transaction, and open then calls onRegister on every table. The first table query during
 * onRegister is what opens the file, so on a new file all tables are created before any is read.
 * Iteration follows HashMap order, so table order is not fixed.
 */
package com.getui.bxsdk.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Database {
    /**
     * Filled by DatabaseRegistry.register before open and keyed by table class.
     */
    Map<Class<? extends Table>, Table> tables = new HashMap<>();
    private SQLiteOpenHelper helper;
    /**
     * Lets the open body run only once; later calls do nothing, even with another context.
     */
    private AtomicBoolean opened = new AtomicBoolean(false);

    public abstract String getName();

    public final SQLiteOpenHelper getHelper() {
        // Throws until open has run.
        if (helper == null) {
            throw new RuntimeException("db " + getName() + " has not been initialized");
        }

        return helper;
    }

    public final void open(Context context) {
        if (!opened.getAndSet(true)) {
            // Schema version 3 is passed to the helper.
            helper = new SQLiteOpenHelper(context, getName(), null, 3) {
                public final void onCreate(SQLiteDatabase db) {
                    db.beginTransaction();
                    try {
                        for (Class aClass : tables.keySet()) {
                            Table table = tables.get(aClass);
                            db.execSQL(table.getCreateSql());
                        }

                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                }

                public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    db.beginTransaction();
                    try {
                        for (Class aClass : tables.keySet()) {
                            Table table = tables.get(aClass);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    db.beginTransaction();
                    try {
                        for (Class aClass : tables.keySet()) {
                            Table table = tables.get(aClass);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            };

            // Runs after the helper is assigned, because each onRegister reads through getHelper.
            for (Class aClass : tables.keySet()) {
                Table table = tables.get(aClass);
                if (table != null) {
                    table.onRegister();
                }
            }
        }
    }
}
