/*
 * Reads one query parameter from a URL string; an absent key gives null.
 */
package com.zennerix.sdk.ad.util;

import android.net.Uri;

public class UrlUtil {

    public static String getQueryParameter(String url, String key) {
        return Uri.parse(url).getQueryParameter(key);
    }
}
