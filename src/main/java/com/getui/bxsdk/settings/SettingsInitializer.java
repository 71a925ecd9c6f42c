package com.getui.bxsdk.settings;

public final class SettingsInitializer {

    /**
     * Called once from the init task. No setting needs preparing.
     */
    public static void init() {
    }
}
