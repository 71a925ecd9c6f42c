/*
 * Reads app ids and an install channel from the host app's manifest meta-data through
 * PackageManager with GET_META_DATA. Each getter starts from an empty string and returns it
 * unchanged when the lookup throws, after logging the message through Logger. Values declared as
 * numbers are read with getInt and turned into text, so an absent numeric key gives "0". Only the
 * channel getter uses a cache held in SdkState, so once it has read a non-empty channel, later
 * calls skip the package manager.
 */
package com.getui.bxsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.getui.bxsdk.core.SdkState;

public final class AppMetaUtils {

    public static String getGetuiAppId(Context context) {
        String appId = "";
        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString gives null when the key is absent or holds a non-string value,
                // so this getter can return null rather than an empty string.
                appId = appInfo.metaData.getString("GETUI_APPID");
            }
        } catch (Exception e){
            Logger.logTrace(e.getMessage());
        }
        return appId;
    }

    public static String getInstallChannel(Context context) {
        String channel = "";

        // A non-empty channel already cached in SdkState is returned without the manifest lookup.
        if (!TextUtils.isEmpty(SdkState.getCachedCid())) {
            return SdkState.getCachedCid();
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channel = appInfo.metaData.getString("GT_INSTALL_CHANNEL");
                if (TextUtils.isEmpty(channel)) {
                    // Numeric manifest values are stored as integers, so getString misses them:
                    // for example, value 1001 becomes "1001", and an absent key becomes "0".
                    channel = Integer.toString(appInfo.metaData.getInt("GT_INSTALL_CHANNEL"));
                }
            }

            // The channel is cached only when no exception was thrown. An empty result is cached
            // too, but the isEmpty check above ignores it, so the next call reads the manifest
            // again.
            SdkState.setCachedCid(channel);

        } catch (Exception e) {
            Logger.logTrace(e.getMessage());
        }
        return channel;
    }

    public static String getCsjAppId(Context context) {
        String appId = "";
        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && TextUtils.isEmpty(appId)) {
                // The id is read only as an integer, so a string value or an absent key yields
                // "0".
                appId = Integer.toString(appInfo.metaData.getInt("CSJ_APP_ID"));
            }
        } catch (Exception e){
            Logger.logTrace(e.getMessage());
        }
        return appId;
    }

    public static String getGdtAppId(Context context) {
        String appId = "";
        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                appId = Integer.toString(appInfo.metaData.getInt("GDT_APP_ID"));
            }
        } catch (Exception e){
            Logger.logTrace(e.getMessage());
        }
        return appId;
    }

    public static String getInmobiAppId(Context context) {
        String appId = "";
        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                appId = appInfo.metaData.getString("INMOBI_APP_ID");
                if (TextUtils.isEmpty(appId)) {
                    appId = Integer.toString(appInfo.metaData.getInt("INMOBI_APP_ID"));
                }
            }
        } catch (Exception e){
            Logger.logTrace(e.getMessage());
        }
        return appId;
    }

}
