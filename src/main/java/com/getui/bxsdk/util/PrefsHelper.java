/*
 * A singleton wraps a private SharedPreferences file named after the app's package name. It stores
 * and reads long values through a single editor created once.
 */
package com.getui.bxsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    private final String TAG = "SharedPreferencesUtils";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static PrefsHelper instance;

    /**
     * One shared instance, built from the first context given.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public PrefsHelper(Context context) {
        preferences = context.getSharedPreferences(
                context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // This one editor is reused for every put, and commit() writes synchronously before
        // putLong returns. Keys that are missing read back as 0.
        editor = preferences.edit();
    }

    public final void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public final long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
