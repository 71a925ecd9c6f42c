/*
 * Sends the user to an ad's deep link in whichever app can handle it, or else to a fallback page
 * inside the SDK.
 */
package com.zennerix.sdk.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zennerix.sdk.ad.activity.BxmWebActivity;

public class DeepLinkOpener {

    /**
     * Opens the deep link with ACTION_VIEW; when no app handles it, an http(s) fallback URL opens
     * in BxmWebActivity.
     */
    public static void open(Context context, String deepLink, String fallbackUrl) {
        if (!TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // resolveActivity is null when no installed app takes the link, and an empty deep link
            // skips this step entirely; both fall through to the fallback.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        BxmLog.debug("deep link not handled: " + deepLink);
        // isNetworkUrl is false for null, empty or non-http(s) values, so in those cases nothing
        // opens at all.
        if (URLUtil.isNetworkUrl(fallbackUrl)) {
            Intent intent = new Intent(context, BxmWebActivity.class);
            intent.putExtra("url", fallbackUrl);
            context.startActivity(intent);
        }
    }
}
