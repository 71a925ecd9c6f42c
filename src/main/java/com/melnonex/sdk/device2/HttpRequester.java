/*
 * Posts the app id, spot id and ad type to ApiUrls.channelUrl() over a new HttpURLConnection. It
 * checks the HTTP status and the "result" field, then turns each element of "channels" into a
 * ChannelConfig in server order. Every exit returns the same list object, which stays empty unless
 * parsing reaches the end, and the connection is closed in finally on every path.
 */
package com.melnonex.sdk.device2;

import com.melnonex.sdk.adapi.ApiUrls;
import com.melnonex.sdk.adapi.HttpClient;
import com.melnonex.sdk.model.ChannelConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a spot's channel list from the server. Runs synchronously on the caller's thread.
 * Request: POST JSON {"appId","positionId","adType"}; answer
 * {"result":0,"channels":[{"channelType","positionId","appId","priority"}]}.
 */
public class HttpRequester {

    /**
     * Used as both the connect and the read timeout, in milliseconds: 5 * 1000 = 5000.
     */
    private static final int REQUEST_TIMEOUT = 5 * 1000;

    public HttpRequester() {
    }

    /**
     * Any failure (network, HTTP status, non-zero result, bad JSON) gives an empty list.
     */
    public ArrayList<ChannelConfig> fetchChannels(String appId, String adSpotId, int adType) {
        ArrayList<ChannelConfig> channels = new ArrayList<>();
        HttpURLConnection urlConn = null;
        try {
            JSONObject request = new JSONObject();
            request.put("appId", appId == null ? JSONObject.NULL : appId);
            request.put("positionId", adSpotId);
            request.put("adType", adType);
            // Encoded as UTF-8 before the connection opens, so a JSON error here fails without any
            // network traffic.
            byte[] postData = request.toString().getBytes("UTF-8");

            urlConn = (HttpURLConnection) new URL(ApiUrls.channelUrl()).openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(REQUEST_TIMEOUT);
            urlConn.setReadTimeout(REQUEST_TIMEOUT);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = urlConn.getOutputStream();
            out.write(postData);
            out.flush();
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the status.
            out.close();

            int responseCode = urlConn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                SdkLogger.logInfo("channel request failed: " + responseCode);
                return channels;
            }
            JSONObject response = new JSONObject(HttpClient.readString(urlConn.getInputStream()));
            // A missing or non-numeric result counts as -1, so only an explicit 0 goes on to
            // parsing.
            if (response.optInt("result", -1) != 0) {
                SdkLogger.logInfo("channel request result: " + response.optInt("result", -1));
                return channels;
            }
            JSONArray array = response.optJSONArray("channels");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ChannelConfig channel = new ChannelConfig();
                    channel.channelType = item.optString("channelType", null);
                    channel.positionId = item.optString("positionId", null);
                    channel.appId = item.optString("appId", null);
                    // Missing string fields become null; a missing priority becomes 0 and so sorts
                    // before any positive priority.
                    channel.priority = item.optInt("priority");
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            SdkLogger.logInfo("channel request error: " + e);
            // Drops what was already parsed: if the third of three items is not an object,
            // getJSONObject throws and the first two are cleared, so the caller never sees a
            // partial list.
            channels.clear();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return channels;
    }
}
