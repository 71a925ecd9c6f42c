package com.melnonex.sdk.gdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Initialises the GDT SDK with a channel's app id before an ad object is made.
 */
public class SdkInitializer {

    public static void initialize(Context context, String appId) {
        GDTADManager.getInstance().initWith(context, appId);
    }
}
