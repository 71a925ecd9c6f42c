/*
 * Asks PackageManager whether the host package holds the named permission, and reports false when
 * the check is not granted or throws.
 */
package com.getui.bxsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permName) {

        try {
            int granted = context.getPackageManager()
                    .checkPermission(permName, context.getPackageName());
            return granted == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable th) {
            Logger.logObject(th);
        }
        return false;
    }

}
