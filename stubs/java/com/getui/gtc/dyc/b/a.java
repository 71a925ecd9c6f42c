// Stand-in for the GTC config fetcher: a(Context, b) GETs the configured url, reads a JSON object
// of strings into a map (empty on any failure), hands it to the configured listener, and returns it.
package com.getui.gtc.dyc.b;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class a {

    private a() {
    }

    public static Map<String, String> a(Context context, b config) {
        Map<String, String> request = new HashMap<>();
        request.put("product", config.product);
        request.put("version", config.version);
        request.put("appId", config.appId);
        request.put("gtcId", config.gtcId);
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(config.url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.getString(key));
            }
        } catch (Exception e) {
            result.clear();
            if (config.listener != null) {
                config.listener.b(String.valueOf(e));
            }
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (config.listener != null) {
            config.listener.a(request, result);
        }
        return result;
    }
}
