package com.getui.bxsdk.settings;

public final class Settings2 {
    /**
     * Public and mutable, so any caller can change it at runtime.
     */
    public static String mode = "debug";
}
