/*
 * Runs HTTP requests on a shared pool of five worker threads and posts every outcome back to the
 * main thread through a single Handler. Each public request method only queues its work and
 * returns null at once, so results arrive solely through the callback interfaces, which all
 * inherit onError from ErrorCallback. fetchBitmap, fetchBytes and sendFormRequest send a
 * URL-encoded form body built from a map. sendRequestWithBody and postBidRequest send a JSON
 * string with Content-Length set. Bodies are read with readBytes or readString, or decoded by
 * BitmapFactory, and are then handed to the deliver methods, which post to mainHandler.
 */
package com.melnonex.sdk.adapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zennerix.sdk.ad.BxmAdParam;
import com.zennerix.sdk.ad.util.BxmLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求封装类
 */
public class HttpClient {

    /** 主线程 Handler（用于回调切换到主线程） */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     *
     * 请求超时时间
     */
    private static final int REQUEST_TIMEOUT = 5 * 1000;

    /** 线程池实例 */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * 获取图片
     *
     * @param method  请求方式
     * @param link    请求地址
     * @param kvmaps  请求参数
     * @param callback 回调接口
     * @return 始终为 null
     */
    public static String fetchBitmap(final String method, final String link, final Map<String, String> kvmaps, final BitmapCallback callback) {
        // Queues the request and returns before it starts. A fixed pool lets five requests run at
        // once; any further requests wait in the pool's queue until a thread is free.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;

                try {
                    URL url = new URL(link);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod(method);
                    // Connecting and each read block for at most 5000 ms; a timeout is caught
                    // below and reported with code 0.
                    urlConn.setConnectTimeout(REQUEST_TIMEOUT);
                    urlConn.setReadTimeout(REQUEST_TIMEOUT);
                    urlConn.setUseCaches(false);
                    urlConn.connect();

                    // 写入表单参数
                    if (kvmaps != null && !kvmaps.isEmpty()) {
                        outputStream = urlConn.getOutputStream();
                        StringBuilder params = new StringBuilder();
                        for (Map.Entry<String, String> entry : kvmaps.entrySet()) {
                            // Builds k1=v1&k2=v2 from the map, each key and value URL-encoded in
                            // UTF-8. For example, {a=1, b=x&y} gives "a=1&b=x%26y&"; pair order
                            // follows the map's iteration order.
                            params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
                        }
                        // Drops the trailing "&" that the loop always leaves, since the map is
                        // non-empty on this branch. For example, "a=1&b=2&" becomes "a=1&b=2".
                        String paramStr = params.substring(0, params.length() - 1);
                        // After URL encoding the string holds only ASCII characters, so the
                        // default charset used by getBytes() does not change the bytes sent.
                        outputStream.write(paramStr.getBytes());
                        outputStream.flush();
                    }

                    // getResponseCode blocks until the status is read. Only 200 counts as success,
                    // so a status such as 201 or 204 goes to onError carrying that code.
                    int responseCode = urlConn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConn.getInputStream();
                        // BitmapFactory returns null for a body it cannot decode. That is reported
                        // through onError with code 0.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null && callback != null) {
                            deliverBitmap(callback, bitmap);
                        } else if (callback != null) {
                            deliverError(callback, 0, new IOException("图片解码失败"));
                        }
                    } else if (callback != null) {
                        deliverError(callback, responseCode, new Exception("请求图片失败：" + responseCode));
                    }

                } catch (Exception e) {
                    // Any exception is logged and reported with code 0, whether it comes from a
                    // malformed URL, a timeout or a failed write or read.
                    BxmLog.error(e);
                    if (callback != null) {
                        deliverError(callback, 0, e);
                    }
                } finally {
                    // 关闭连接
                    if (urlConn != null) {
                        // Cleanup always runs on the worker thread. Each close is wrapped in its
                        // own try, so a failure while closing is only logged and never reaches the
                        // callback.
                        urlConn.disconnect();
                    }
                    // 关闭输出流
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            BxmLog.error(e);
                        }
                    }
                    // 关闭输入流
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            BxmLog.error(e);
                        }
                    }
                }
            }
        });

        return null;
    }

    /**
     * 获取字节数组数据
     * @param method 请求方式
     * @param link 请求地址
     * @param kvmaps 请求参数
     * @param callback 回调接口
     * @return 始终为 null
     */
    public static String fetchBytes(final String method, final String link, final Map<String, String> kvmaps, final BytesCallback callback) {
        // Follows the same request steps as fetchBitmap; only the handling of a 200 body differs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;

                try {
                    URL url = new URL(link);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod(method);
                    urlConn.setConnectTimeout(REQUEST_TIMEOUT);
                    urlConn.setReadTimeout(REQUEST_TIMEOUT);
                    urlConn.setUseCaches(false);
                    urlConn.connect();

                    // 写入表单参数
                    if (kvmaps != null && !kvmaps.isEmpty()) {
                        outputStream = urlConn.getOutputStream();
                        StringBuilder params = new StringBuilder();
                        for (Map.Entry<String, String> entry : kvmaps.entrySet()) {
                            params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
                        }
                        String paramStr = params.substring(0, params.length() - 1);
                        outputStream.write(paramStr.getBytes());
                        outputStream.flush();
                    }

                    int responseCode = urlConn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConn.getInputStream();
                        // readBytes closes inputStream itself, which is why the finally block
                        // below closes only the output stream.
                        byte[] data = readBytes(inputStream);
                        // Null from readBytes means the read failed. The failure was already
                        // logged, and is reported through onError with code 0.
                        if (data != null && callback != null) {
                            deliverBytes(callback, data);
                        } else if (callback != null) {
                            deliverError(callback, 0, new IOException("读取数据失败"));
                        }
                    } else if (callback != null) {
                        deliverError(callback, responseCode, new Exception("请求图片失败：" + responseCode));
                    }

                } catch (Exception e) {
                    BxmLog.error(e);
                    if (callback != null) {
                        deliverError(callback, 0, e);
                    }
                } finally {
                    // 关闭连接
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    // 关闭输出流
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            BxmLog.error(e);
                        }
                    }
                }
            }
        });

        return null;
    }

    /**
     * 发送请求数据
     */
    public static String sendFormRequest(final String method, final String link, final Map<String, String> kvmaps, final StringCallback callback) {
        // HttpRequests.get calls this with an empty map, in which case no body is written and the
        // request carries only the URL.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;
                OutputStream outputStream = null;

                try {
                    URL url = new URL(link);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod(method);
                    urlConn.setConnectTimeout(REQUEST_TIMEOUT);
                    urlConn.setReadTimeout(REQUEST_TIMEOUT);
                    urlConn.setUseCaches(false);
                    urlConn.connect();

                    // 写入表单参数
                    if (kvmaps != null && !kvmaps.isEmpty()) {
                        outputStream = urlConn.getOutputStream();
                        StringBuilder params = new StringBuilder();
                        for (Map.Entry<String, String> entry : kvmaps.entrySet()) {
                            params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
                        }
                        String paramStr = params.substring(0, params.length() - 1);
                        outputStream.write(paramStr.getBytes());
                        outputStream.flush();
                    }

                    int responseCode = urlConn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // readString closes the response stream itself, so only the output stream
                        // and the connection are cleaned up in finally.
                        String result = readString(urlConn.getInputStream());
                        // A null result means reading failed. It was logged, and is reported
                        // through onError with code 0.
                        if (result != null && callback != null) {
                            deliverString(callback, result);
                        } else if (callback != null) {
                            deliverError(callback, 0, new IOException("读取数据失败"));
                        }
                    } else if (callback != null) {
                        deliverError(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                    }

                } catch (Exception e) {
                    BxmLog.error(e);
                    if (callback != null) {
                        deliverError(callback, 0, e);
                    }
                } finally {
                    // 关闭连接
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    // 关闭输出流
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            BxmLog.error(e);
                        }
                    }
                }
            }
        });

        return null;
    }

    /**
     * 发送请求数据sendRequestWithBody
     */
    public static String sendRequestWithBody(final String method, final String link, final String params, final StringCallback callback) {
        // params must be non-null: getBytes runs inside the try, so a null body ends in onError
        // with code 0 through the NullPointerException.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;

                try {
                    URL url = new URL(link);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod(method);
                    urlConn.setConnectTimeout(REQUEST_TIMEOUT);
                    urlConn.setReadTimeout(REQUEST_TIMEOUT);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    byte[] postData = params.getBytes();
                    // Content-Length is taken from the same postData array that is written below,
                    // so the header always matches the body byte count.
                    urlConn.setRequestProperty("Content-Length", String.valueOf(postData.length));
                    urlConn.setRequestProperty("Content-Type", "application/json");
                    urlConn.connect();

                    // 写入请求体
                    OutputStream out = urlConn.getOutputStream();
                    out.write(postData);
                    out.flush();
                    // The body stream is closed here rather than in finally. If write throws, the
                    // catch reports code 0 and disconnect still runs.
                    out.close();

                    int responseCode = urlConn.getResponseCode();
                    // Without a callback nothing is delivered, whatever the status.
                    if (responseCode == HttpURLConnection.HTTP_OK && callback != null) {
                        String result = readString(urlConn.getInputStream());
                        // An empty 200 body and a failed read (null) both count as no ad data and
                        // are reported with code -1000 rather than 0.
                        if (result != null && result.length() != 0) {
                            deliverString(callback, result);
                        } else {
                            deliverError(callback, -1000, new Exception("无广告数据"));
                        }
                    } else if (callback != null) {
                        deliverError(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                    }

                } catch (Exception e) {
                    BxmLog.error(e);
                    if (callback != null) {
                        deliverError(callback, 0, e);
                    }
                } finally {
                    // 关闭连接
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        });

        return null;
    }

    /**
     * 请求竞价
     * @param context 上下文
     * @param link 请求地址
     * @param bxmAdParam  Sdk广告参数
     * @param callback 回调接口
     * @return 始终为 null
     */
    public static String postBidRequest(final Context context,final String link, final BxmAdParam bxmAdParam, final StringCallback callback) {
        // The JSON body is built on the worker thread, before and outside the try, so an exception
        // thrown while building it does not become an onError call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConn = null;

                String params = new AdRequestBuilder().buildRequestBody(context, bxmAdParam);

                try {
                    URL url = new URL(link);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    // Always uses POST, unlike the other request methods, which take the method as
                    // a parameter.
                    urlConn.setRequestMethod("POST");
                    urlConn.setConnectTimeout(REQUEST_TIMEOUT);
                    urlConn.setReadTimeout(REQUEST_TIMEOUT);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    byte[] postData = params.getBytes();
                    urlConn.setRequestProperty("Content-Length", String.valueOf(postData.length));
                    urlConn.setRequestProperty("Content-Type", "application/json");
                    urlConn.connect();

                    // 写入请求体
                    OutputStream out = urlConn.getOutputStream();
                    out.write(postData);
                    out.flush();
                    out.close();

                    int responseCode = urlConn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String result = readString(urlConn.getInputStream());
                        // A 200 status alone is not success; the result code parsed from the body
                        // decides. Code 0 passes the raw body to onSuccess. Any other value
                        // becomes the onError code, with the body's message as the exception text;
                        // for example, a result code of 5 gives onError(5, ...).
                        int errCode = AdResponseParser.getResultCode(result);
                        // Checking isDebug first means the log string is only built when debug
                        // logging is on.
                        if (BxmLog.isDebug) BxmLog.debug("[from ssp] suc " + errCode);
                        if (errCode == 0 && callback != null) {
                            deliverString(callback, result);
                        } else if (errCode != 0 && callback != null) {
                            deliverError(callback, errCode, new Exception(AdResponseParser.getMessage(result)));
                        }
                    } else {
                        if (BxmLog.isDebug) BxmLog.debug("[from ssp] err");
                        if (callback != null) {
                            deliverError(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                        }
                    }

                } catch (Exception e) {
                    BxmLog.error(e);
                    if (callback != null) {
                        deliverError(callback, 0, e);
                    }
                } finally {
                    // 关闭连接
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }
            }
        });

        return null;
    }

    /**
     * 在主线程中调用回调
     */
    private static void deliverString(final StringCallback callback, final String result) {
        // Posting keeps every callback on the main thread, so callers may touch views inside it.
        // The callback can run after the worker has already disconnected, which is why it receives
        // the fully read result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Takes the base ErrorCallback and casts it to BitmapCallback only when it runs. Its only
     * caller, fetchBitmap, passes a BitmapCallback.
     */
    private static void deliverBitmap(final ErrorCallback callback, final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((BitmapCallback) callback).onSuccess(bitmap);
            }
        });
    }

    /**
     * Same pattern as deliverBitmap: fetchBytes passes a BytesCallback, and the cast happens on
     * the main thread.
     */
    private static void deliverBytes(final ErrorCallback callback, final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((BytesCallback) callback).onSuccess(data);
            }
        });
    }

    /**
     * Used by every request type. The code is an HTTP status, 0 for an exception or a body that
     * could not be read or decoded, -1000 for an empty body, or the parsed result code of a bid
     * reply.
     */
    private static void deliverError(final ErrorCallback callback, final int code, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, e);
            }
        });
    }

    /**
     * 错误回调接口
     */
    public interface ErrorCallback {
        /**
         * The shared failure method that every callback type inherits, so one error handler covers
         * all request kinds.
         */
        void onError(int errorCode, Exception e);
    }

    /**
     * 结果回调接口（通用）
     */
    public interface ResultCallback<T> extends ErrorCallback {
        void onSuccess(T result);
    }

    public interface StringCallback extends ErrorCallback {
        void onSuccess(String data);
    }

    public interface BitmapCallback extends ErrorCallback {
        void onSuccess(Bitmap bitmap);
    }

    public interface BytesCallback extends ErrorCallback {
        void onSuccess(byte[] data);
    }


    /**
     * 从输入流读取字节数组
     */
    public static byte[] readBytes(InputStream in) {
        // Reads the whole stream into memory in 1024-byte chunks with no size limit. It closes in
        // whether or not reading succeeds, and returns null on a read error.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // read returns -1 only at end of stream; a return of 0 simply loops again.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException ex) {
            BxmLog.error(ex);
            return null;
        } finally {
            try {
                // If in.close throws, out.close is skipped; closing a ByteArrayOutputStream has no
                // effect anyway.
                in.close();
                out.close();
            } catch (IOException ex) {
                BxmLog.error(ex);
            }
        }
    }

    /**
     * 从输入流读取字符串
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            return new String(out.toByteArray());
        } catch (IOException ex) {
            BxmLog.error(ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    BxmLog.error(ex);
                }
            }
            try {
                out.close();
            } catch (IOException ex) {
                BxmLog.error(ex);
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission. When there is no
        // active network, info is null and the method returns false.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }
}
