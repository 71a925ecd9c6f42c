/*
 * Collects device and app facts from the Android framework, turning null or failed lookups into ""
 * so callers get strings. getDeviceInfo gathers the device fields into one JSON object, taking the
 * IMEI and ANDROID_ID from the two helpers above it.
 */
package com.melnonex.sdk.adapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zennerix.sdk.ad.util.BxmLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app values for the request bodies.
 */
public class DeviceUtils {

    /**
     * The IMEI only with READ_PHONE_STATE granted; otherwise, or when it cannot be read, "".
     */
    public static String getImei(Context context) {
        try {
            // The permission check comes first, so the telephony call is never made without it.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Any exception from the telephony lookup is logged and turns into "".
            BxmLog.logException(e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static JSONObject getDeviceInfo(Context context) {
        // Keys are os, osv, make, model, imei and anid; imei is "" without the phone-state
        // permission.
        JSONObject device = new JSONObject();
        try {
            device.put("os", "android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("make", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("imei", getImei(context));
            device.put("anid", getAndroidId(context));
        } catch (JSONException e) {
            // On failure the object is still returned, holding the keys put before the failing
            // one.
            BxmLog.logError(e);
        }
        return device;
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks only for basic package info, which includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This looks up the calling app's own package; if it is not found, the version is "".
            BxmLog.logException(e);
            return "";
        }
    }
}
