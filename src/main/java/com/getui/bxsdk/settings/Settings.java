/*
 * Holds one mutable static mode string, starting as "debug".
 */
package com.getui.bxsdk.settings;

public final class Settings {
    public static String mode = "debug";
}
