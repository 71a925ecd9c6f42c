/*
 * Keeps one opened Database per database class and hands out its tables. register builds the
 * database and tables reflectively, links each table back to it, opens it and then records it.
 * getTable finds a table by both classes and throws if either was never registered.
 */
package com.getui.bxsdk.store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DatabaseRegistry {

    /**
     * Not synchronized; registering the same database class again replaces the earlier instance.
     */
    private static Map<Class<? extends Database>, Database> databases = new HashMap<>();

    /**
     * Each class needs a public no-argument constructor. Every table class given is registered.
     */
    @SuppressWarnings("unchecked")
    public static void register(Context context, Class<? extends Database> dbClass,
            Class<? extends Table>... tables) {
        try {
            // The helper keeps this context, so an activity passed in is not retained.
            context = context.getApplicationContext();
            Database db = dbClass.newInstance();
            for (int i = 0; i < tables.length; i++) {
                Table child = tables[i].newInstance();
                db.tables.put(tables[i], child);
                child.database = db;
            }

            // Opening happens after every table is linked, so onCreate and onRegister see them
            // all.
            db.open(context);

            databases.put(dbClass, db);
        } catch (Throwable t) {
            throw DatabaseRegistry.<RuntimeException>sneakyThrow(t);
        }
    }

    public static <T extends Table> T getTable(Class<? extends Database> dbClass, Class<T> tClass) {
        Database db = databases.get(dbClass);
        if (db == null) {
            throw new RuntimeException("db " + dbClass.getSimpleName() + "has not been initialized");
        }

        Table table = db.tables.get(tClass);
        if (table == null) {
            throw new RuntimeException(
                    "table " + tClass.getSimpleName() + " has not been added to db " + db.getName());
        } else {
            return (T) table;
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
