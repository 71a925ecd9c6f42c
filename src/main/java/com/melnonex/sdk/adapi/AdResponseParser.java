/*
 * Reads ad-server response strings into AdConfig and AdMaterial objects and pulls the result code
 * and message out of raw JSON. parseAds and parseFirstAd open the ads array and hand each entry to
 * parseAd, which reads the common link and tracking fields, action-specific download trackers and
 * then the native assets through parseAssets. parseTasks reads a top-level array of task objects
 * instead. The private field helpers catch JSONException, log it and return a default of -1, an
 * empty string or an empty array, so one missing field does not stop the rest of an object from
 * being read.
 */
package com.melnonex.sdk.adapi;

import android.text.TextUtils;

import com.zennerix.sdk.ad.util.BxmLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser {
    /**
     * 解析广告数据
     *
     * @param responseJson 响应数据
     * @return 广告数据列表
     */
    public static List<AdConfig> parseAds(String responseJson) {
        // The list is empty when the input is not JSON or has no ads array; if a later entry is
        // not an object, the loop stops there and the entries already added are still returned.
        List<AdConfig> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray jsonArray = jsonObject.getJSONArray("ads");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject ad = jsonArray.getJSONObject(i);
                AdConfig adConfig = parseAd(ad);
                if (adConfig != null) {
                    list.add(adConfig);
                }
            }
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return list;
    }

    /**
     * Returns null when the input is not JSON, lacks an ads array or that array is empty;
     * otherwise only index 0 is parsed and any further entries are ignored.
     */
    public static AdConfig parseFirstAd(String responseJson) {
        AdConfig adConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray jsonArray = jsonObject.getJSONArray("ads");
            if (jsonArray.length() != 0) {
                JSONObject ad = jsonArray.getJSONObject(0);
                adConfig = parseAd(ad);
            }
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return adConfig;
    }

    /**
     * 解析广告任务
     *
     * @param json JSON数据
     * @return 任务列表
     */
    public static List<AdMaterial> parseTasks(String json) {
        List<AdMaterial> resultList = new ArrayList<>();
        try {
            // The input here is a bare JSON array of task objects, not an object wrapping one.
            JSONArray dataJsonArray = new JSONArray(json);
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject taskObj = (JSONObject) dataJsonArray.get(i);
                AdMaterial adMaterial = new AdMaterial();
                adMaterial.setMaterialId(getStringField(taskObj, "taskId"));
                adMaterial.setViewClickMax(getIntField(taskObj, "viewClkMax"));
                adMaterial.setAcquireTrackers(getStringArrayField(taskObj, "acquireTrackers"));
                adMaterial.setClickTrackers(getStringArrayField(taskObj, "clickTrackers"));
                adMaterial.setViewTrackers(getStringArrayField(taskObj, "viewTrackers"));
                // A missing taskType reads as -1. Only type 2 fills the wake deep link, package,
                // back limit and the ready, wake and succeed trackers; every other type leaves
                // them unset.
                int taskType = getIntField(taskObj, "taskType");
                if (taskType == 2) {
                    adMaterial.setWakeDeepUrl(getStringField(taskObj, "wakeDeepUrl"));
                    adMaterial.setWakePackageName(getStringField(taskObj, "wakePkn"));
                    adMaterial.setWakeBackMax(getIntField(taskObj, "wakeBackMax"));
                    adMaterial.setReadyTrackers(getStringArrayField(taskObj, "readyTrackers"));
                    adMaterial.setWakeTrackers(getStringArrayField(taskObj, "wakeTrackers"));
                    adMaterial.setSucceedTrackers(getStringArrayField(taskObj, "succeedTrackers"));
                }

                adMaterial.setMaterialType(taskType);
                resultList.add(adMaterial);
            }
        } catch (JSONException e) {
            BxmLog.logError(e);
        }
        return resultList;
    }

    /**
     * 获取请求结果码
     *
     * @param jsonStr JSON字符串
     * @return 结果码
     */
    public static int getResultCode(String jsonStr) {
        // -1 means the input could not be parsed or result was absent or not an int, which a
        // caller cannot tell apart from a server that really sends -1.
        return getIntFromJson(jsonStr, "result");
    }

    /**
     * 获取响应信息
     *
     * @param jsonStr JSON字符串
     * @return 响应信息
     */
    public static String getMessage(String jsonStr) {
        String msg = getStringFromJson(jsonStr, "msg");
        // A missing msg already comes back from the helper as an empty string, so this fallback
        // covers both an absent and an empty message.
        if (TextUtils.isEmpty(msg)) {
            msg = "无广告数据";
        }

        return msg;
    }

    /**
     * 解析单个广告数据
     *
     * @param object JSON对象
     * @return 广告数据
     */
    private static AdConfig parseAd(JSONObject object) {
        AdConfig adConfig = new AdConfig();
        // action defaults to -1 when absent, which matches no branch here. For action 2, both
        // title and subtitle come from apk_name.
        int type = getIntField(object, "action");
        adConfig.setActionType(type);
        if (type == 2) {
            adConfig.setTitle(getStringField(object, "apk_name"));
            adConfig.setSubtitle(getStringField(object, "apk_name"));
            adConfig.setAppVersion(getStringField(object, "app_ver"));

            try {
                // A missing appTracker is logged and leaves all three download tracker lists
                // unset, while the fields read above remain.
                JSONObject appTracker = object.getJSONObject("appTracker");
                adConfig.setDownloadStartUrls(getStringArrayField(appTracker, "ds_urls"));
                adConfig.setDownloadFinishUrls(getStringArrayField(appTracker, "df_urls"));
                adConfig.setInstallUrls(getStringArrayField(appTracker, "sf_urls"));
            } catch (JSONException e) {
                BxmLog.logException(e);
            }
        }

        // Read for every action type, including the -1 default.
        adConfig.setAdStyle(getIntField(object, "template"));
        adConfig.setLinkUrl(getStringField(object, "target_url"));
        adConfig.setDeepLinkUrl(getStringField(object, "deeplink_url"));
        adConfig.setExposureUrls(getStringArrayField(object, "imp_trackers"));
        adConfig.setClickUrls(getStringArrayField(object, "click_trackers"));

        // If native or its assets array is missing, the config is still returned with no asset
        // fields filled.
        try {
            JSONObject nativeBody = object.getJSONObject("native");
            JSONArray assets = nativeBody.getJSONArray("assets");
            parseAssets(adConfig, assets);
        } catch (JSONException e) {
            BxmLog.logException(e);
        }

        return adConfig;
    }

    /**
     * 解析广告资源文本
     *
     * @param config 广告配置
     * @param assets 广告资源文本数据
     */
    private static void parseAssets(AdConfig config, JSONArray assets) {
        // Each asset has its own try block, so a malformed asset is logged and skipped while the
        // loop goes on with the next one.
        for (int i = 0; i < assets.length(); ++i) {
            try {
                JSONObject object = assets.getJSONObject(i);
                // Types 1, 2, 3 and 6 overwrite their field, so with duplicates the last asset
                // wins, whereas type 7 adds to the image list; types 11 and 12 take the same path
                // and any other type is ignored.
                switch (object.getInt("type")) {
                    case 1:
                        config.setAppName(object.getJSONObject("text").getString("text"));
                        break;
                    case 2:
                        config.setContent(object.getJSONObject("text").getString("text"));
                        break;
                    case 3:
                        config.setDescription(object.getJSONObject("text").getString("text"));
                        break;
                    case 6:
                        config.setIconUrl(object.getJSONObject("img").getString("url"));
                        break;
                    case 7:
                        config.addImageUrl(object.getJSONObject("img").getString("url"));
                        break;
                    case 11:
                    case 12:
                        // A missing video object ends this case before any video field is set.
                        JSONObject video = object.getJSONObject("video");
                        config.setVideoUrl(getStringField(video, "url"));
                        config.setDetailUrl(getStringField(video, "end_card_url"));
                        config.setCoverUrl(getStringField(video, "cover_url"));
                        // If v_monitor is missing, the video, end card and cover URLs above are
                        // already stored but none of the playback trackers are.
                        JSONObject vMonitor = video.getJSONObject("v_monitor");
                        config.setVideoStartUrls(getStringArrayField(vMonitor, "v_start_urls"));
                        config.setVideoEndUrls(getStringArrayField(vMonitor, "v_end_urls"));
                        config.setVideoHalfUrls(getStringArrayField(vMonitor, "v_half_urls"));
                        config.setVideoQuarterUrls(getStringArrayField(vMonitor, "v_quarter_urls"));
                        config.setVideoThreeQuarterUrls(getStringArrayField(vMonitor, "v_three_quarter_urls"));
                        config.setVideoPauseUrls(getStringArrayField(vMonitor, "v_suspend_urls"));
                        config.setVideoResumeUrls(getStringArrayField(vMonitor, "v_proceed_urls"));
                        config.setVideoMuteUrls(getStringArrayField(vMonitor, "v_mute_urls"));
                        config.setVideoSkipUrls(getStringArrayField(vMonitor, "v_skip_urls"));
                        config.setVideoCloseUrls(getStringArrayField(vMonitor, "v_close_urls"));
                        break;

                    default:
                        break;
                }
            } catch (JSONException e) {
                BxmLog.logException(e);
            }
        }
    }

    /**
     * 获取JSON中的int参数
     *
     * @param jsonStr JSON字符串
     * @param key     键值
     * @return 值
     */
    private static int getIntFromJson(String jsonStr, String key) {
        // The string is parsed again on each call, so getResultCode and getMessage on the same
        // response parse the same text twice.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return -1;
    }

    /**
     * 获取JSON对象中的int参数
     *
     * @param jsonObject JSON对象
     * @param key        键值
     * @return 值
     */
    private static int getIntField(JSONObject jsonObject, String key) {
        // -1 is also what a missing or non-numeric key returns, so it cannot be told apart from a
        // real -1 in the data.
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return -1;
    }

    /**
     * 获取JSON对象中的String参数
     *
     * @param jsonStr JSON字符串
     * @param key     键值
     * @return 值
     */
    private static String getStringFromJson(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getString(key);
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return "";
    }

    /**
     * 获取JSON对象中的String参数
     *
     * @param jsonObject JSON对象
     * @param key     键值
     * @return 值
     */
    private static String getStringField(JSONObject jsonObject, String key) {
        // Missing keys give an empty string rather than null, so callers can use the result
        // without a null check.
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return "";
    }

    /**
     * 获取JSON对象中的参数
     *
     * @param jsonStr JSON字符串
     * @param key     键值
     * @return 值
     */
    private static String[] getStringArrayFromJson(String jsonStr, String key) {
        List<String> ls = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray arr = jsonObject.getJSONArray(key);
            for (int i = 0; i < arr.length(); i++) {
                String url = (String) arr.get(i);
                ls.add(url);
            }
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return ls.toArray(new String[ls.size()]);
    }

    /**
     * 获取JSON对象中的Array参数
     *
     * @param jsonObject JSON对象
     * @param key        键值
     * @return 值
     */
    private static String[] getStringArrayField(JSONObject jsonObject, String key) {
        // A missing key, or one whose value is not an array, yields an empty array, never null.
        List<String> ls = new ArrayList<>();
        try {
            JSONArray arr = jsonObject.getJSONArray(key);
            for (int i = 0; i < arr.length(); i++) {
                String url = (String) arr.get(i);
                ls.add(url);
            }
        } catch (JSONException e) {
            BxmLog.logException(e);
        }
        return ls.toArray(new String[ls.size()]);
    }

}
