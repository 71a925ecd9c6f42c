package com.getui.bxsdk.util;

import android.util.Base64;

/**
 * Standard Base64. Encoded text is always one line with no trailing newline, since it is also
 * sent as a header value.
 */
public final class Base64Util {

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags | Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
