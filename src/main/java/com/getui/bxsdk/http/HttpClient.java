/*
 * Performs HTTP requests over HttpURLConnection. Each instance owns a Dispatcher that RealCall
 * uses to track calls, and newCall wraps a Request in a RealCall. Both execution paths do the
 * network work in the static getResponse. Connection settings are static and shared by every
 * instance: 5 s connect and read timeouts, no caching, redirects followed, and an optional SSL
 * socket factory. Only a 200 status yields a Response; any other outcome is logged and rethrown.
 */
package com.getui.bxsdk.http;

import com.getui.bxsdk.util.IoUtil;
import com.getui.bxsdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

public final class HttpClient {

    // 请求连接超时时间
    private static int connectTimeout = 5000;

    // 请求等待响应的超时时间
    private static int readTimeout = 5000;

    // 是否使用缓存
    private static boolean useCaches = false;

    // 是否重定向
    private static boolean followRedirects = true;

    /**
     * This factory is applied to HTTPS connections only when it is non-null; otherwise the
     * connection keeps its default.
     */
    private static SSLSocketFactory sslSocketFactory;

    Dispatcher dispatcher;

    public HttpClient() {
        dispatcher = new Dispatcher();
    }

    /**
     * The shared instance is created on first access through the holder class. Instances made with
     * the public constructor also work, each with its own Dispatcher.
     */
    public static HttpClient getInstance() {
        return SingletonHolder.instance;
    }

    public final HttpCall newCall(Request request) {
        return new RealCall(this, request);
    }

    /**
     * 执行http请求
     *
     * @param call http请求
     * @return 响应结果
     * @throws Exception
     */
    @SneakyThrows
    public static Response getResponse(HttpCall call) {
        // Because of @SneakyThrows, the checked Exception rethrown below escapes without a throws
        // clause, and callers still receive it.
        HttpURLConnection conn = null;
        ByteArrayOutputStream baos = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            Request request = call.request();
            URL url = request.url;
            conn = (HttpURLConnection) url.openConnection();
            // The cast happens only for https URLs, for which openConnection returns an
            // HttpsURLConnection.
            if ("https".equals(conn.getURL().getProtocol().toString())) {
                if (sslSocketFactory != null) {
                    HttpsURLConnection connHttps = (HttpsURLConnection) conn;
                    connHttps.setSSLSocketFactory(sslSocketFactory);
                }
            }
            // 1.set request method
            conn.setRequestMethod(request.method);
            // 2.maybe use POST
            if ("POST".equals(conn.getRequestMethod().toUpperCase())) {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            // 3.set timeout
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // 4.set use cache
            conn.setUseCaches(useCaches);
            // 5.set redirect
            conn.setInstanceFollowRedirects(followRedirects);
            // 6.set request content-type
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 7.add header
            Map<String, List<String>> headers = request.headers;
            if (headers != null && headers.size() > 0) {
                // Several values for one header are joined into a single comma-separated value;
                // for example, [a, b] becomes "a,b".
                String split = ",";
                Iterator<String> iterator = headers.keySet().iterator();
                Iterator<String> itValues;
                String headerKey, headerValue;
                StringBuilder values;
                while (iterator.hasNext()) {
                    headerKey = iterator.next();
                    itValues = headers.get(headerKey).iterator();
                    values = new StringBuilder();
                    while (itValues.hasNext()) {
                        headerValue = itValues.next();
                        if (values.length() > 0) {
                            values.append(split);
                        }
                        values.append(headerValue);
                    }
                    conn.setRequestProperty(headerKey, values.toString());
                }
            }
            // 8.connection
            conn.connect();
            // 9.writing the body is needed
            if (conn.getDoOutput() && request.body != null) {
                // The body is written after connect, and getResponseCode below then completes the
                // exchange and reads the status.
                out = conn.getOutputStream();
                // write post's params in socket stream
                out.write(request.body);
            }
            // 10.Retrieve the response body as an InputStream.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
            } else {
                // Any status other than 200, including other 2xx codes, becomes an Exception
                // naming the code. Redirects have already been followed by this point.
                throw new Exception("http response code = " + conn.getResponseCode());
            }
            if (conn.getContentLength() < Integer.MAX_VALUE) {
                baos = new ByteArrayOutputStream();
                // The body is read fully into memory. contentLength keeps the header value, which
                // is -1 when the server sends none.
                IoUtil.copy(in, baos);
                Map<String, List<String>> headerList = conn.getHeaderFields();
                byte[] body = baos.toByteArray();
                int size = conn.getContentLength();
                Response response = new Response();
                response.headers = headerList;
                response.body = body;
                response.contentLength = size;
                return response;
            } else {
                throw new Exception("response body is too large to byte[]");
            }
        } catch (Exception e) {
            // Every failure is logged and then rethrown unchanged to the caller.
            Logger.logMessage(e.toString());
            throw e;
        } finally {
            // Cleanup runs on success and failure alike. The returned Response holds its own copy
            // of the bytes from toByteArray, so closing baos loses nothing.
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            IoUtil.closeQuietly(baos);
        }
    }

    /**
     * Holder idiom: the JVM initialises instance on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    static final class SingletonHolder {
        private static HttpClient instance = new HttpClient();
    }
}
