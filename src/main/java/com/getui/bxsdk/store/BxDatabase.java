/*
 * Names the SQLite file, bx_data.db, that the registered tables share.
 */
package com.getui.bxsdk.store;

public class BxDatabase extends Database {
    @Override
    public final String getName() {
        return "bx_data.db";
    }
}
