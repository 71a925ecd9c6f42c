/*
 * Sends the SDK's network traffic: it fetches remote config, uploads three kinds of pipe-joined
 * log records, resends logs cached after failed uploads, fetches third-party app info and ad
 * config, and sets user tags. Every POST follows one recipe: the JSON object is turned into a
 * string, the signature is Base64 of SHA-256 over app key plus encrypted key plus that string, and
 * the string is gzipped and then encrypted keyed by the signature. The asynchronous log senders
 * store their entry in LogTable with type 0, 1 or 2 when the request fails, and uploadCachedLogs
 * later resends each row through postLogType1, postLogType2 or postLogType3, chosen by that type.
 * Response bodies that carry data are decrypted with the same signature and gunzipped, and
 * AdCallback results are posted to the main thread through one shared Handler.
 */
package com.getui.bxsdk.adconfig;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.getui.bxsdk.core.BXConsts;
import com.getui.bxsdk.core.RemoteConfig;
import com.getui.bxsdk.core.SdkInitializer;
import com.getui.bxsdk.core.SdkState;
import com.getui.bxsdk.http.HttpCall;
import com.getui.bxsdk.http.HttpClient;
import com.getui.bxsdk.http.Request;
import com.getui.bxsdk.http.Response;
import com.getui.bxsdk.store.BxDatabase;
import com.getui.bxsdk.store.DataTable;
import com.getui.bxsdk.store.DatabaseRegistry;
import com.getui.bxsdk.store.LogTable;
import com.getui.bxsdk.util.AppMetaUtils;
import com.getui.bxsdk.util.Base64Util;
import com.getui.bxsdk.util.ClientConfig;
import com.getui.bxsdk.util.CryptoUtil;
import com.getui.bxsdk.util.DataListener;
import com.getui.bxsdk.util.DeviceInfoUtils;
import com.getui.bxsdk.util.IoUtil;
import com.getui.bxsdk.util.Logger;
import com.getui.bxsdk.util.PrefsHelper;
import com.getui.bxsdk.util.Scheduler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. The one piece of shared state is the main-thread Handler; every other
 * input is read from SdkState, SdkInitializer, RemoteConfig and CryptoUtil at call time.
 */
public final class ApiClient {
    /**
     * Bound to the main Looper, so posting to it moves AdCallback calls off whichever thread
     * HttpClient uses to deliver results and onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result channel for fetchAdConfig and setTags. onSuccess gets the decrypted, gunzipped
     * response text unparsed, and onFailure carries no cause.
     */
    public interface AdCallback {
        void onSuccess(String response);
        void onFailure();
    }

    /**
     * Loads remote configuration and hands it to RemoteConfig.applyConfig along two routes: the
     * map returned by the call below is applied at once, and the DataListener applies any map it
     * receives. Nothing is returned, and every Throwable is logged and swallowed, so a failed
     * fetch leaves RemoteConfig as it was.
     */
    public static void fetchConfig(final Context context) {
        try {
            Logger.logValue("start fetch config...");
            // The host comes from the bx.host.config system property when set, otherwise from the
            // built-in default. The other endpoints use the same pattern with bx.host.log and
            // bx.host.cap.
            final String configUrl = System.getProperty("bx.host.config", "https://c-bx.adsdk.example") + "/api.php?format=json&t=1";

            ClientConfig.Builder configBuilder = new ClientConfig.Builder()
                    .setUrl(configUrl)
                    .setProduct("bianxian")
                    .setVersion("BX-2.3.0.0")
                    .setAppId(AppMetaUtils.getGetuiAppId(context.getApplicationContext()))
                    .setGtcId(SdkState.getCachedGtcId())
                    .setListener(new DataListener() {
                        @Override
                        public void onMapReceived(Map<String, String> data) {
                            Logger.logValue("config update:" + data);
                            RemoteConfig.applyConfig(data);
                        }

                        @Override
                        public void onStringReceived(String data) {
                            // Error text from the listener is only logged and leaves RemoteConfig
                            // unchanged.
                            Logger.logTrace("get config error:" + data);
                        }
                    });
            // The built ClientConfig's config field is passed along with the context, and the map
            // that comes back goes straight to applyConfig on the next line.
            Map<String, String> config = com.getui.gtc.dyc.b.a.a(context, configBuilder.build().config);
            RemoteConfig.applyConfig(config);
        } catch (Throwable e) {
            Logger.logObject(e);
        }
    }

    /**
     * Sends one type1 record describing the device, the app and SDK availability, asynchronously.
     * The method returns before the upload completes. If the request fails, the record is stored
     * in LogTable with type 0, so that uploadCachedLogs can resend it through postLogType1.
     * gtcidChanged only sets the final field.
     */
    public static void uploadLogs(final Context context, boolean gtcidChanged) {
        try {
            // All three log endpoints share the bx.host.log override and differ only in the last
            // path segment: type1, type2 or type3.
            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type1";

            // Fields are positional in the pipe-joined string, so inserting or reordering one
            // shifts every later field. The two trailing nulls keep two slots before the
            // SDK-availability and gtcid-changed fields.
            final PipeJoiner entry = new PipeJoiner()
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                    .append(SdkState.getCachedGetuiAppId())
                    .append(SdkState.getCachedGtcId())
                    .append(DeviceInfoUtils.getDeviceId(context))
                    .append(SdkState.getCachedOaid())
                    .append(DeviceInfoUtils.getMacAddress(context))
                    .append(DeviceInfoUtils.getSubscriberId(context))
                    .append(DeviceInfoUtils.getAppName(context))
                    .append(context.getPackageName())
                    .append(SdkState.getCachedCid())
                    .append("BX-2.3.0.0")
                    .append("android")
                    .append(null)
                    .append(null);
            // The availability flags are read at call time, so the record shows the SDK state at
            // the moment of upload.
            SdkInitializer sdkInitializer = SdkInitializer.getInstance();
            // Builds five index_flag tokens joined by '#'. Each index is fixed to one flag, and 1
            // means available. For example, with only the first and third flags set, the field
            // reads 0_1#1_0#2_1#3_0#4_0. The last token has no trailing '#'.
            StringBuilder sdkAvailable = new StringBuilder();
            if (sdkInitializer.bxmAvailable) {
                sdkAvailable.append("0_1#");
            } else {
                sdkAvailable.append("0_0#");
            }
            if (sdkInitializer.csjAvailable) {
                sdkAvailable.append("1_1#");
            } else {
                sdkAvailable.append("1_0#");
            }
            if (sdkInitializer.gdtAvailable) {
                sdkAvailable.append("2_1#");
            } else {
                sdkAvailable.append("2_0#");
            }
            if (sdkInitializer.baiduAvailable) {
                sdkAvailable.append("3_1#");
            } else {
                sdkAvailable.append("3_0#");
            }
            if (sdkInitializer.inmobiAvailable) {
                sdkAvailable.append("4_1");
            } else {
                sdkAvailable.append("4_0");
            }
            // The gtcid-changed flag goes last, as 1 or 0.
            entry.append(sdkAvailable.toString())
                    .append(gtcidChanged ? 1 : 0);

            // The whole pipe-joined entry travels as the single string value of the log key.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("log", entry.build());
            } catch (JSONException ignored) {}
            Logger.logValue(jsonObject.toString());

            final String logContent = jsonObject.toString();
            // The signature covers this exact string, so logContent must not change after this
            // line or the body and X-SG will disagree.
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            // The JSON text is gzipped and then encrypted, and the signature string is reused as
            // the encryption key input. The same value therefore appears in X-SG and keys the
            // body.
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            // Header set shared by every request in this class: X-KD carries the app key, X-SG the
            // signature and X-AK the public key, while X-TP, X-GI and X-V are fixed values.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            // Method and body are assigned to the builder's fields rather than chained. Both are
            // set before build(), so the built Request is a POST carrying the encrypted bytes.
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            // enqueue hands the request to HttpClient and returns at once. The callbacks below run
            // later, outside this try block, so exceptions thrown inside them are not caught by
            // it.
            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            Logger.logValue("日志上传失败，缓存数据库");
                            // entry.build() runs again here, and the stored content is the raw
                            // pipe-joined string without the JSON wrapper. postLogType1 re-wraps
                            // it under the log key and signs it anew, so the resent body and its
                            // signature match.
                            DatabaseRegistry.getTable(BxDatabase.class, LogTable.class)
                                    .insertLog(entry.build(), 0);
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            // Any response counts as delivered here, whatever its status, and
                            // nothing is stored.
                            Logger.logValue("日志上传成功");
                        }
                    });
        } catch (Throwable e) {
            // Throwable is caught, not only Exception, so errors raised while gathering device
            // fields are logged too and the caller sees nothing.
            Logger.logObject(e);
        }
    }

    /**
     * Synchronously resends a cached type-0 row to the type1 endpoint. Returns the Response, or
     * null when log is null, its content is empty, or any Throwable occurs. uploadCachedLogs
     * deletes the row only on a non-null result.
     */
    public static Response postLogType1(LogTable.LogEntry log) {
        try {
            // A row with empty content gets null here, so it stays in the table until it expires.
            if (log == null || TextUtils.isEmpty(log.content)) {
                return null;
            }
            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type1";

            JSONObject jsonObject = new JSONObject();
            // Wraps the stored content just as uploadLogs did, giving the same JSON shape as the
            // first attempt.
            jsonObject.put("log", log.content);
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();
            // execute blocks the calling thread until the call completes or fails.
            // uploadCachedLogs calls it from the Scheduler executor.
            return HttpClient.getInstance().newCall(request).execute();
        } catch (Throwable e) {
            Logger.logObject(e);
        }
        return null;
    }

    /**
     * Same as reportLogDetail with network 0 and no extra message.
     */
    public static void reportLog(String processId, String adType, int code, String positionId, int sourceType, String sourceKey, String biTag, Long pullTime) {
        reportLogDetail(processId, adType, code, positionId, sourceType, sourceKey, biTag, pullTime, 0, null);
    }

    /**
     * Sends one type2 event record asynchronously. The steps run in a fixed order: the
     * business-data gate, cleaning logMessage, computing cacheFlag and showFlag (which also marks
     * keys in SdkState), building the entry, then signing and sending. On a failed request the
     * entry is stored with type 1, for postLogType2 to resend.
     */
    public static void reportLogDetail(String processId, String adType, int code, String positionId, int sourceType, String sourceKey, String biTag, Long pullTime, int network, String logMessage) {
        try {
            // When RemoteConfig.businessDataEnabled is false, only the seven codes listed in
            // isIgnoredCode are dropped, and every other code is still sent. When it is true,
            // nothing is dropped here.
            if (!RemoteConfig.businessDataEnabled && isIgnoredCode(code)) {
                return;
            }

            if (!TextUtils.isEmpty(logMessage)) {
                // Caps the message at 500 characters; a 620-character message keeps its first 500.
                if (logMessage.length() > 500) {
                    logMessage = logMessage.substring(0, 500);
                }

                // logMessage is the last field of a pipe-joined record, so a '|' inside it would
                // create extra fields. Each pipe becomes a comma, so a|b is sent as a,b.
                // replaceAll takes a regex, hence the escaped pipe.
                if (logMessage.contains("|")) {
                    logMessage = logMessage.replaceAll("\\|", ",");
                }
            }

            // cacheFlag is "1" only on the first report of a (positionId, adType, sourceType) key with
            // sourceType -1, and that report marks the key.
            String cacheFlag = "0";
            String showFlag = "";
            // The markers in SdkState are set here, before the request is sent, so a later upload
            // failure does not undo them. The cached copy keeps the flags computed now.
            if (sourceType == -1 && !SdkState.isReported(positionId, adType, sourceType)) {
                cacheFlag = "1";
                SdkState.markReported(positionId, adType, sourceType);
            }
            // For sourceType other than -1, showFlag is "1" on the first report of a key and "0" once
            // the key is marked. Codes 1301 and 1302 neither set "1" nor mark the key, so a first
            // such report leaves showFlag empty. A later report of the same key with another code
            // still gets "1".
            if (sourceType != -1 && !SdkState.isReported(positionId, adType, sourceType)
                    && code != BXConsts.EVENT_SDK_NOT_INIT
                    && code != BXConsts.EVENT_SDK_NOT_INSTALL) {
                showFlag = "1";
                SdkState.markReported(positionId, adType, sourceType);
            } else if (sourceType != -1 && SdkState.isReported(positionId, adType, sourceType)) {
                showFlag = "0";
            }

            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type2";

            // cacheFlag and showFlag go in as computed above, and buildLogEntry fixes their
            // positions.
            final PipeJoiner entry = buildLogEntry(processId, adType, code,
                    positionId, sourceType, sourceKey, biTag, pullTime, cacheFlag, showFlag, network,
                    logMessage);

            JSONObject jsonObject = new JSONObject();
            // A JSONException here, or any exception from buildLogEntry such as one from a null
            // context, reaches the outer catch. The event is then logged and lost, with no cached
            // copy.
            jsonObject.put("log", entry.build());
            Logger.logValue(jsonObject.toString());
            final String logContent = jsonObject.toString();
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            Logger.logValue("日志上传失败，缓存数据库");
                            // uploadCachedLogs maps type 1 to postLogType2.
                            DatabaseRegistry.getTable(BxDatabase.class, LogTable.class)
                                    .insertLog(entry.build(), 1);
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            Logger.logValue("日志上传成功");
                        }
                    });
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    // codes that are not reported while business data reporting is off
    private static boolean isIgnoredCode(int code) {
        return code == BXConsts.EVENT_INTERCEPTOR_CONTENT ||
           code == BXConsts.EVENT_DISPLAYED ||
           code == BXConsts.EVENT_CONFIG_CACHE_EXPIRED ||
           code == BXConsts.EVENT_CACHE_CONTENT ||
           code == BXConsts.EVENT_TIMER_FINISHED ||
           code == BXConsts.EVENT_TIMER_START ||
           code == BXConsts.EVENT_CACHE_UPDATE_FAILED;
    }

    /**
     * Synchronously resends a cached type-1 row to the type2 endpoint, under the same rules as
     * postLogType1. Returns null for a null or empty log or any Exception, and the Response
     * otherwise.
     */
    public static Response postLogType2(LogTable.LogEntry log) {
        try {
            if (log == null || TextUtils.isEmpty(log.content)) {
                return null;
            }
            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type2";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log", log.content);
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();
            return HttpClient.getInstance().newCall(request).execute();
        } catch (Exception e) {
            Logger.logObject(e);
        }
        return null;
    }

    /**
     * Sends a short type3 record asynchronously: time, ids, app name, package, network type, cid,
     * SDK version, platform and the three arguments. fetchAdConfig calls it when the ad config
     * request fails. A failed upload is stored with type 2, for postLogType3 to resend.
     */
    public static void reportLogType3(String processId, String adType, String positionId) {
        try {
            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type3";

            // Unlike type2, this record starts with a formatted local date-time rather than epoch
            // milliseconds. It also reads the context from SdkState instead of taking one as a
            // parameter.
            final PipeJoiner entry = new PipeJoiner()
                    .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                    .append(SdkState.getCachedGetuiAppId())
                    .append(SdkState.getCachedGtcId())
                    .append(DeviceInfoUtils.getAppName(SdkState.getContext()))
                    .append(SdkState.getContext() == null ? null : SdkState.getContext().getPackageName())
                    .append(DeviceInfoUtils.getNetworkType(SdkState.getContext()))
                    .append(SdkState.getCachedCid())
                    .append("BX-2.3.0.0")
                    .append("android")
                    .append(processId)
                    .append(adType)
                    .append(positionId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log", entry.build());
            Logger.logValue(jsonObject.toString());
            final String logContent = jsonObject.toString();
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            Logger.logValue("日志上传失败，缓存数据库");
                            DatabaseRegistry.getTable(BxDatabase.class, LogTable.class)
                                    .insertLog(entry.build(), 2);
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            Logger.logValue("日志上传成功");
                        }
                    });
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * Synchronously resends a cached type-2 row to the type3 endpoint. Returns null for a null or
     * empty log or any Exception, and the Response otherwise.
     */
    public static Response postLogType3(LogTable.LogEntry log) {
        try {
            if (log == null || TextUtils.isEmpty(log.content)) {
                return null;
            }

            final String logUrl = System.getProperty("bx.host.log", "https://lc-bx.adsdk.example") + "/bxlogcenter/json/bx/v1/type3";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log", log.content);
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(logUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();
            return HttpClient.getInstance().newCall(request).execute();
        } catch (Exception e) {
            Logger.logObject(e);
        }

        return null;
    }

    /**
     * Asks the server for third-party app ids. On the first qualifying entry it stores the id in
     * DataTable, updates the in-memory id and may start the third-party SDK. It returns early
     * without a request when gtcId is empty, when the SdkInitializer availability flag checked
     * below is false, or when the last successful fetch is less than BXConsts.DAY old.
     */
    public static void fetchThirdAppInfo(final String appId, final String gtcId, final String version) {
        try {
            if (TextUtils.isEmpty(gtcId)) {
                return;
            }

            SdkInitializer sdkInitializer = SdkInitializer.getInstance();
            if (!sdkInitializer.baiduAvailable) {
                return;
            }

            // fetched at most once a day
            long lastFetch = PrefsHelper.getInstance(SdkState.getContext()).getLong("third_app_info");
            if (System.currentTimeMillis() - lastFetch < BXConsts.DAY) {
                return;
            }

            // Uses the bx.host.cap override, which fetchAdConfig and setTags share.
            final String xUrl = System.getProperty("bx.host.cap", "https://m-bx.adsdk.example") + "/v1/cap/thirdAppInfos";

            Logger.logValue("getThirdAppInfo -->");

            // Body fields are appId, gtcId and versionName from the arguments, plus a fixed
            // platform value.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("gtcId", gtcId);
            jsonObject.put("versionName", version);
            jsonObject.put("platform", "android");
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);

            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(xUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            Logger.logInfo("Fetch third app config error = " + e.toString());
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            Logger.logInfo("Fetch third app config success");

                            // The response body is decrypted with the same signature that keyed
                            // the request, then gunzipped.
                            String res = new String(IoUtil.gunzip(CryptoUtil.decrypt(response.body,
                                    signature)));

                            Logger.logInfo(res);

                            Logger.logValue(res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // get().toString() lets both a numeric 0 and the string "0" pass.
                                // A missing errno throws, and the catch below logs it.
                                String error = jsonObject.get("errno").toString();
                                if (error.equals("0")) {
                                    PrefsHelper prefsCache = PrefsHelper.getInstance(SdkState.getContext());
                                    // The fetch time is recorded before the list is read, so a
                                    // successful response with no qualifying entry still blocks
                                    // refetching for BXConsts.DAY.
                                    prefsCache.putLong("third_app_info", System.currentTimeMillis());

                                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                                    JSONObject appInfo;
                                    for (int i = 0; i < array.length(); i++) {
                                        appInfo = (JSONObject) array.get(i);
                                        // opt returns null for a missing key, which the null
                                        // checks below handle. A value that is not an Integer
                                        // throws ClassCastException, which ends the loop through
                                        // the catch below.
                                        Integer thirdAdType = (Integer) appInfo.opt("third_ad_type");
                                        Integer thirdAppPlatform = (Integer) appInfo.opt("third_app_platform");
                                        String thirdAppId;
                                        // Only entries with third_ad_type 3 and platform 0 or 1
                                        // qualify. Among those, entries with an empty id or an id
                                        // equal to the Baidu app id are skipped.
                                        if (thirdAdType != null && thirdAdType == 3 && thirdAppPlatform != null
                                                && (thirdAppPlatform == 0 || thirdAppPlatform == 1)) {
                                            thirdAppId = appInfo.optString("third_app_id");
                                            if (TextUtils.isEmpty(thirdAppId)) {
                                                continue;
                                            }

                                            if (SdkState.getBaiduAppId().equals(thirdAppId)) {
                                                continue;
                                            }

                                            Logger.logValue("gt3 appid changed,update");

                                            DataTable dataTable = DatabaseRegistry.getTable(BxDatabase.class, DataTable.class);
                                            try {
                                                // row of type 2 holds the third-party app id
                                                ContentValues values = new ContentValues();
                                                values.put("a", 2);
                                                values.put("b", thirdAppId);
                                                // The in-memory baiduAppId changes only when the write
                                                // returns a row id. A failed write or exception
                                                // leaves it unchanged.
                                                if (dataTable.replace(values) != -1L) {
                                                    dataTable.baiduAppId = thirdAppId;
                                                }
                                            } catch (Exception ignored) {}

                                            // The third-party SDK is started only if it is not yet
                                            // initialized and RemoteConfig.bdInit allows it. The
                                            // return then ends onResponse, so entries after the
                                            // first qualifying one are ignored.
                                            if (!SdkInitializer.getInstance().baiduInitialized && RemoteConfig.bdInit) {
                                                SdkInitializer.getInstance().initBaidu();
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logTrace(e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * Exactly one of onSuccess or onFailure reaches the callback on the main thread. A failure
     * also sends a type3 report for positionId.
     */
    public static void fetchAdConfig(final String positionId, final String processId, final String adType, final HashMap<String, Integer> sdkDisplayCount, final int totalCount, final int hourlyCount, final AdCallback callback) {
        // Posts the position's display counts and returns the raw decrypted answer through
        // callback. Null values in sdkDisplayCount are sent as 0, so {x=3, y=null} becomes
        // {"x":3,"y":0}. If building the request throws, for example on a null sdkDisplayCount,
        // the exception is only logged and callback is never called.
        try {
            final String xUrl = System.getProperty("bx.host.cap", "https://m-bx.adsdk.example") + "/v1/cap/adConfig";

            JSONObject jsonObject = new JSONObject();
            // The field named appId carries the cached Getui app id, and gtcid carries the cached
            // gtc id. setTags uses the same mapping.
            jsonObject.put("appId", SdkState.getCachedGetuiAppId());
            jsonObject.put("positionId", positionId);
            jsonObject.put("gtcid", SdkState.getCachedGtcId());
            JSONObject sdkObject = new JSONObject();
            for (String key : sdkDisplayCount.keySet()) {
                sdkObject.put(key, sdkDisplayCount.get(key) == null ? 0 : sdkDisplayCount.get(key));
            }
            jsonObject.put("sourceDisplayCount", sdkObject);
            // dailyDisplayCount and hourlyDisplayCount come straight from totalCount and
            // hourlyCount, with no range check.
            jsonObject.put("dailyDisplayCount", totalCount);
            jsonObject.put("hourlyDisplayCount", hourlyCount);
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(xUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            // callback.onFailure is posted to the main thread. The type3 report
                            // below runs at once on the HTTP callback thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                            reportLogType3(processId, adType, positionId);
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            // The response status is not checked. Any body is decrypted with the
                            // request's signature and passed to onSuccess; a body that does not
                            // decrypt and gunzip is a failure.
                            final String res;
                            try {
                                res = new String(IoUtil.gunzip(CryptoUtil.decrypt(response.body, signature)));
                            } catch (Exception e) {
                                // Routing through this callback's own onFailure gives a bad body
                                // the same outcome as a network error: callback.onFailure plus a
                                // type3 report. The return keeps onSuccess from also being posted.
                                onFailure(call, e);
                                return;
                            }
                            Logger.logInfo(res);
                            Logger.logValue(res);
                            // res is final so the Runnable can capture it, and it reaches
                            // onSuccess unparsed.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(res);
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

    /**
     * Builds the 24-field type2 record. It starts with epoch-millisecond time, then the nine
     * identity and app fields that uploadLogs also sends, then the fixed version and platform,
     * then the twelve arguments in parameter order, ending with logMessage. Only logMessage has
     * been cleaned, by reportLogDetail; the other values go in as given. SdkState.getContext() is
     * dereferenced for the package name, so a null context throws NullPointerException.
     */
    private static PipeJoiner buildLogEntry(String processId, String adType, int code, String positionId, int sourceType, String sourceKey, String biTag, Long pullTime, String cacheFlag, String showFlag, int network, String logMessage) {
        final PipeJoiner entry = new PipeJoiner()
                .append(String.valueOf(System.currentTimeMillis()))
                .append(SdkState.getCachedGetuiAppId())
                .append(SdkState.getCachedGtcId())
                .append(DeviceInfoUtils.getDeviceId(SdkState.getContext()))
                .append(SdkState.getCachedOaid())
                .append(DeviceInfoUtils.getMacAddress(SdkState.getContext()))
                .append(DeviceInfoUtils.getSubscriberId(SdkState.getContext()))
                .append(DeviceInfoUtils.getAppName(SdkState.getContext()))
                .append(SdkState.getContext().getPackageName())
                .append(SdkState.getCachedCid())
                .append("BX-2.3.0.0")
                .append("android")
                .append(processId)
                .append(adType)
                .append(code)
                .append(positionId)
                .append(sourceType)
                .append(sourceKey)
                .append(biTag)
                .append(pullTime)
                .append(cacheFlag)
                .append(showFlag)
                .append(network)
                .append(logMessage);
        return entry;
    }

    /**
     * Resends cached log rows in one pass on the Scheduler executor and returns at once. A row is
     * deleted unsent once now is past time + maxAge. Otherwise its type picks postLogType1,
     * postLogType2 or postLogType3 for types 0, 1 and 2. A non-null Response deletes the row,
     * while null keeps it for a later call. With time 1000 and maxAge 500, the row counts as
     * expired at now 1501 but not at 1500.
     */
    public static void uploadCachedLogs(final List<LogTable.LogEntry> logList) {
        try {
            if (logList == null || logList.isEmpty()) {
                Logger.logValue("当前队列没有剩余日志，任务结束");
                return;
            }

            Logger.logValue("当前总共要上传:" + logList.size() + "条日志");

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // logList is read on the worker thread after this method has returned, so the
                    // caller's list is shared with that thread.
                    for (LogTable.LogEntry log : logList) {
                        boolean isExpired = System.currentTimeMillis() > log.time + LogTable.LogEntry.maxAge;
                        if (isExpired) {
                            Logger.logValue("当前日志已经过期,直接删除");
                            DatabaseRegistry.getTable(BxDatabase.class, LogTable.class).deleteById(log.id);
                            continue;
                        }
                        Response response = null;
                        // An unknown type leaves response null, so such a row stays in the table
                        // until it expires.
                        switch (log.type) {
                            case 0:
                                response = postLogType1(log);
                                break;
                            case 1:
                                response = postLogType2(log);
                                break;
                            case 2:
                                response = postLogType3(log);
                                break;
                            default:
                                break;
                        }
                        // Any non-null Response counts as delivered, whatever its status.
                        if (response != null) {
                            Logger.logValue("日志上传成功，准备删除本地记录，继续上传剩余日志");
                            DatabaseRegistry.getTable(BxDatabase.class, LogTable.class).deleteById(log.id);
                        } else {
                            Logger.logValue("日志上传失败，继续上传剩余日志");
                        }
                    }
                }
            };
            Scheduler.Holder.getInstance().executor.submit(runnable);
        } catch (Exception e) {
            Logger.logValue(e);
        }
    }

    /**
     * Exactly one of onSuccess or onFailure reaches the callback on the main thread.
     */
    public static void setTags(final JSONArray tagList, final AdCallback callback) {
        // Sends tagList with the cached gtc id and app id, and returns the decrypted answer
        // through callback. Unlike fetchAdConfig, a failure sends no type3 report. A body that
        // fails to decrypt is routed through onFailure in the same way, and an exception while
        // building the request is only logged, with no callback.
        try {
            final String xUrl = System.getProperty("bx.host.cap", "https://m-bx.adsdk.example") + "/v1/cap/common/setTag";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gtcid", SdkState.getCachedGtcId());
            jsonObject.put("tagList", tagList);
            jsonObject.put("appId", SdkState.getCachedGetuiAppId());
            final String logContent = jsonObject.toString();
            Logger.logValue(logContent);
            final String signature = Base64Util.encode(CryptoUtil.sha256(CryptoUtil.getAppKey() +
                            CryptoUtil.getEncryptedKey() + logContent),
                    0);
            byte[] encryptedBody = CryptoUtil.encrypt(IoUtil.gzip(logContent.getBytes()),
                    signature);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(xUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("X-TP", "4")
                    .addHeader("X-KD", CryptoUtil.getAppKey())
                    .addHeader("X-SG", signature)
                    .addHeader("X-GI", "true")
                    .addHeader("X-V", "1.1.0.0")
                    .addHeader("X-AK", CryptoUtil.getPublicKey());
            requestBuilder.method = "POST";
            requestBuilder.body = encryptedBody;
            Request request = requestBuilder.build();

            HttpClient.getInstance().newCall(request)
                    .enqueue(new HttpCall.Callback() {
                        @Override
                        public void onFailure(HttpCall call, Exception e) {
                            // The stack trace is printed in addition to the main-thread failure
                            // callback, and no record is cached.
                            e.printStackTrace();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }

                        @Override
                        public void onResponse(HttpCall call, Response response) {
                            final String res;
                            try {
                                res = new String(IoUtil.gunzip(CryptoUtil.decrypt(response.body, signature)));
                            } catch (Exception e) {
                                onFailure(call, e);
                                return;
                            }
                            Logger.logInfo(res);
                            Logger.logValue(res);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(res);
                                }
                            });
                        }
                    });

        } catch (Exception e) {
            Logger.logObject(e);
        }
    }

}
