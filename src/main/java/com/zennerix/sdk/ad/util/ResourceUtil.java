/*
 * Resolves resource ids at run time from a name and a type, always in the host app's own package,
 * so SDK code does not need generated R constants.
 */
package com.zennerix.sdk.ad.util;

import android.content.Context;

/**
 * Looks resources up by name in the app package; a missing name gives 0.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the app's package name, so a name such as "bxm_banner" with type
        // "layout" must exist as a layout in that package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
