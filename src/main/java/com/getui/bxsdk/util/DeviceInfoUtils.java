/*
 * Gathers device identifiers and network state for the host app: a device id, the Wi-Fi MAC, the
 * subscriber id, the app label and a coarse network type. Reads that need a permission check it
 * first through PermissionUtils, and return an empty or all-zero placeholder when it is missing.
 * The system calls in each public method are wrapped in a catch that returns a fallback value, so
 * callers get a string or a code instead of an exception.
 */
package com.getui.bxsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class DeviceInfoUtils {
    public static String getDeviceId(Context context) {
        try{
            String deviceId = "";
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                // Ids that are empty, masked with '*' or made only of zeros (for example
                // "000000000000000") become an empty string. isEmpty runs first, so countZeros
                // never sees null.
                if (TextUtils.isEmpty(deviceId) || deviceId.contains("*") || countZeros(deviceId) == deviceId.length()) {
                    deviceId = "";
                }
            }
            return deviceId;
        } catch (Throwable th) {
            Logger.logObject(th);
            return "";
        }
    }

    /**
     * Counts '0' characters. Callers compare the count with the length to detect an all-zero id,
     * so str must be non-null.
     */
    private static int countZeros(String str) {
        int cnt = 0;
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) == '0') {
                cnt++;
            }
        }
        return cnt;
    }

    public static String getMacAddress(Context context){
        try{
            String macSerial = "00:00:00:00:00:00";
            // From API 23 on, the MAC is read from the wlan0 network interface instead of
            // WifiManager. If no wlan0 interface exists, the starting all-zero value is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    // An interface without a hardware address yields an empty string, not the
                    // all-zero default.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two lowercase hex digits and a colon, with negative
                        // bytes shown as their unsigned value: bytes 0x0A, 0xFF give "0a:ff:". The
                        // trailing colon is removed below.
                        mac.append(String.format("%02x:", b));
                    }

                    // This guard keeps an address with zero bytes from calling deleteCharAt(-1).
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    macSerial = mac.toString();
                    break;
                }
            } else {
                // Below API 23 the address comes from WifiManager and is lowercased. Without
                // ACCESS_WIFI_STATE the all-zero default stays.
                if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    macSerial = wifiInfo.getMacAddress().toLowerCase();
                }
            }
            return macSerial;
        } catch (Throwable th) {
            Logger.logObject(th);
            return "00:00:00:00:00:00";
        }
    }

    public static String getSubscriberId(Context context){
        String subscriberId = "";
        try{
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != mTelephonyMgr) {
                    subscriberId = mTelephonyMgr.getSubscriberId();
                }

                // This applies the same empty and all-zero rule as the device id. Without the
                // permission, the starting empty string is returned.
                if (TextUtils.isEmpty(subscriberId) || countZeros(subscriberId) == subscriberId.length()) {
                    return "";
                }
            }
            return subscriberId;
        } catch (Throwable th) {
            Logger.logObject(th);
            return subscriberId;
        }
    }

    /**
     * Returns null for a null context but an empty string when the label lookup throws.
     */
    public static String getAppName(Context context){
        if (null == context) {
            return null;
        }

        try{
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            // The label is cast to String, so a label of another CharSequence type ends in the
            // catch and yields "".
            return (String) pm.getApplicationLabel(info);
        } catch (Throwable th) {
            Logger.logObject(th);
            return "";
        }
    }

    /**
     * Returns 2 for a connected Wi-Fi network and 1 for a connected mobile network. It returns -1
     * for a null context, a missing service, no connected active network, any other transport, or
     * an exception.
     */
    public static int getNetworkType(Context context) {
        if (context == null){
            return -1;
        }
        int type = -1;
        try{
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                type = -1;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();

                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI){
                        type = 2;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
                        type = 1;
                    }
                }
            }
        } catch (Exception e){
            type=-1;
        }

        return type;
    }
}
