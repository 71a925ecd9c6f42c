/*
 * Turns app, device and slot data into JSON request strings for an ad server. buildRequestBody
 * combines a fixed protocol version, app details, device details from DeviceUtils and a one-slot
 * array into one object. buildInitRequest is static and sends the app id with an OS code, the IMEI
 * and the Android id. Both return the serialized string, so callers send text rather than JSON
 * objects.
 */
package com.melnonex.sdk.adapi;

import android.content.Context;

import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.util.BxmLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {

    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;

    private static String token = "";

    /**
     * 构建广告请求的JSON字符串
     *
     * @param context 上下文
     * @param adParam 广告参数
     */
    public String buildRequestBody(Context context, BxmAdParam adParam) {
        // The slot size is fixed at 500 by 500 whatever adParam holds, and buildAdSlots sends both
        // as strings, so the slot carries "500" rather than the number 500.
        int width = 500;
        int height = 500;
        String adToken = adParam.getAdToken();
        Map<String, Object> params = new HashMap<>();
        params.put("ver", "0.1.1");
        // App details are read from the application context, while device details get the context
        // exactly as passed.
        params.put("app", buildAppInfo(context.getApplicationContext()));
        params.put("device", buildDeviceInfo(context));
        params.put("ads", buildAdSlots(adToken, width, height));
        // Values that are already a JSONObject or JSONArray stay nested JSON when the map is
        // wrapped, so app, device and ads serialize as objects and an array, not as quoted
        // strings.
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();

    }

    /**
     * 设置Token
     *
     * @param token token
     */
    public static void setToken(String token) {
        AdRequestBuilder.token = token;
    }

    /**
     * 构建初始化请求
     *
     * @param context 上下文
     * @param appId   应用ID
     */
    public static String buildInitRequest(Context context, String appId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("os", VALUE_1);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("anid", DeviceUtils.getAndroidId(context));

        JSONObject jsonObject = new JSONObject(params);

        return jsonObject.toString();
    }

    /**
     * 构建广告位列表
     *
     * @param adToken 广告位的Token
     * @return 广告位列表
     */
    private JSONArray buildAdSlots(String adToken, int width, int height) {
        // Returns an array of exactly one slot; if a put fails, the error is logged and the slot
        // is still appended with whatever fields were set before the failure.
        JSONArray adSlots = new JSONArray();
        JSONObject adSlot = new JSONObject();
        try {
            adSlot.put("w", String.valueOf(width));
            adSlot.put("h", String.valueOf(height));
            adSlot.put("place_token", adToken);
        } catch (JSONException e) {
            BxmLog.logError(e);
        }

        adSlots.put(adSlot);
        return adSlots;
    }

    /**
     * 构建设备信息
     */
    private JSONObject buildDeviceInfo(Context context) {
        return DeviceUtils.getDeviceInfo(context);
    }

    /**
     * 构建APP信息
     */
    private JSONObject buildAppInfo(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", DeviceUtils.getAppName(context));
        params.put("bundle", DeviceUtils.getPackageName(context));
        params.put("ver", DeviceUtils.getAppVersion(context));
        return new JSONObject(params);
    }

}
