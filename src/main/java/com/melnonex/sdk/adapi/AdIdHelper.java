package com.melnonex.sdk.adapi;

import android.content.Context;

/**
 * The user id put into landing-page URLs (__UID__): the ANDROID_ID, or "" when there is none.
 */
public class AdIdHelper {

    public static String getUid(Context context) {
        return DeviceUtils.getAndroidId(context);
    }
}
