/*
 * Stand-in for the SDK's remote servers: the config host (remote config for the GTC dyc stand-in),
 * the log center (type1/2/3 lines), the cap host (adConfig, thirdAppInfos, setTag; BX envelope of
 * GAPS C.2), the adx host (bidding, tasks, channel lists) and the count host (init, events), plus
 * placeholder media and tracker URLs. One in-process JDK HttpServer on 127.0.0.1; tests and the
 * example start it, point the five host settings at it and read back what it recorded.
 * Answers come from the data files in stubs/data (classpath /stubs/), with "${base}" replaced by
 * this server's base URL.
 */
package com.getui.bxsdk.stub;

import com.getui.bxsdk.util.CryptoUtil;
import com.getui.bxsdk.util.IoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The five host settings (GAPS C.1). */
    public static final String[] HOST_PROPERTIES = {
            "bx.host.config", "bx.host.log", "bx.host.cap", "bx.host.adx", "bx.host.count"};

    /** Paths the project gives ApiUrls.channelUrl (adx host) and ApiUrls.eventUrl (count host). */
    public static final String CHANNEL_PATH = "/position/sdk/channels";
    public static final String EVENT_PATH = "/sdk/event";

    private static final String BASE_PLACEHOLDER = "${base}";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Map<String, String> savedProperties = new HashMap<>();

    private final JSONObject adConfigs;
    private final JSONObject bids;
    private final JSONObject channels;
    private final String tasks;
    private final String remoteConfig;
    private final String thirdAppInfos;
    private final String setTagResult;

    private final Map<String, List<String>> requests = new LinkedHashMap<>();
    private final List<String> logLines = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final List<String> trackerHits = new ArrayList<>();
    private final List<String> placeTokens = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> channelRequests = new ArrayList<>();

    private StubServer() throws IOException {
        adConfigs = readJson("ad_config.json");
        bids = readJson("bids.json");
        channels = readJson("channels.json");
        tasks = readData("tasks.json");
        remoteConfig = readData("remote_config.json");
        thirdAppInfos = readData("third_app_infos.json");
        setTagResult = readData("set_tag.json");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StubServer start() throws IOException {
        StubServer stubServer = new StubServer();
        stubServer.server.start();
        return stubServer;
    }

    /** Points the five host settings at this server (stop() restores them). */
    public StubServer useForAllHosts() {
        synchronized (savedProperties) {
            for (String key : HOST_PROPERTIES) {
                if (!savedProperties.containsKey(key)) {
                    savedProperties.put(key, System.getProperty(key));
                }
                System.setProperty(key, baseUrl);
            }
        }
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (savedProperties) {
            for (Map.Entry<String, String> entry : savedProperties.entrySet()) {
                if (entry.getValue() == null) {
                    System.clearProperty(entry.getKey());
                } else {
                    System.setProperty(entry.getKey(), entry.getValue());
                }
            }
            savedProperties.clear();
        }
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Bodies received on a path (BX envelopes decrypted; GETs: the query, or ""). */
    public List<String> requests(String path) {
        synchronized (requests) {
            List<String> list = requests.get(path);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** Every path requested so far with its count, in first-seen order. */
    public Map<String, Integer> requestCounts() {
        synchronized (requests) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : requests.entrySet()) {
                counts.put(entry.getKey(), entry.getValue().size());
            }
            return counts;
        }
    }

    /** Log lines received, each as "typeN|field|field|...". */
    public List<String> logLines() {
        return copy(logLines);
    }

    /** Fields of each log line of one type (1, 2 or 3). */
    public List<List<String>> logFields(int type) {
        List<List<String>> result = new ArrayList<>();
        String prefix = "type" + type + "|";
        for (String line : logLines()) {
            if (line.startsWith(prefix)) {
                result.add(Arrays.asList(line.substring(prefix.length()).split("\\|", -1)));
            }
        }
        return result;
    }

    /** Tags sent through setTag, in order. */
    public List<String> tags() {
        return copy(tags);
    }

    /** Unknown URLs requested (path and query): impression, click, video and download trackers. */
    public List<String> trackerHits() {
        return copy(trackerHits);
    }

    /** place_token of each bid request. */
    public List<String> placeTokens() {
        return copy(placeTokens);
    }

    /** Events as "stage|platform|positionId|code". */
    public List<String> events() {
        return copy(events);
    }

    /** Channel-list requests as "positionId|adType". */
    public List<String> channelRequests() {
        return copy(channelRequests);
    }

    /** A readable account of everything recorded. */
    public String summary() {
        StringBuilder sb = new StringBuilder("StubServer ").append(baseUrl).append('\n');
        for (Map.Entry<String, Integer> entry : requestCounts().entrySet()) {
            sb.append("  ").append(entry.getKey()).append(" x").append(entry.getValue()).append('\n');
        }
        sb.append("  place tokens: ").append(placeTokens()).append('\n');
        sb.append("  channel requests: ").append(channelRequests()).append('\n');
        sb.append("  events: ").append(events()).append('\n');
        sb.append("  tags: ").append(tags()).append('\n');
        sb.append("  tracker hits: ").append(trackerHits()).append('\n');
        for (String line : logLines()) {
            sb.append("  log ").append(line).append('\n');
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            switch (path) {
                case "/v1/cap/adConfig":
                case "/v1/cap/thirdAppInfos":
                case "/v1/cap/common/setTag":
                case "/bxlogcenter/json/bx/v1/type1":
                case "/bxlogcenter/json/bx/v1/type2":
                case "/bxlogcenter/json/bx/v1/type3":
                    handleEnvelope(exchange, path, body);
                    break;
                case "/api.php":
                    record(path, query == null ? "" : query);
                    respond(exchange, 200, remoteConfig);
                    break;
                case "/bidding/sdk":
                    handleBid(exchange, path, text(body));
                    break;
                case "/position/sdk/tasks":
                    record(path, query == null ? "" : query);
                    respond(exchange, 200, withBase(tasks));
                    break;
                case "/sdk/init":
                    record(path, text(body));
                    respond(exchange, 200, "{\"result\":0,\"msg\":\"\"}");
                    break;
                case CHANNEL_PATH:
                    handleChannels(exchange, path, text(body));
                    break;
                case EVENT_PATH:
                    handleEvent(exchange, path, text(body));
                    break;
                default:
                    if (path.startsWith("/media/")) {
                        record(path, "");
                        handleMedia(exchange, path);
                    } else {
                        handleOther(exchange, path, query, text(body));
                    }
                    break;
            }
        } catch (Exception e) {
            try {
                respond(exchange, 500, String.valueOf(e));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            exchange.close();
        }
    }

    /** BX envelope: body = encrypt(gzip(json), X-SG); the answer is sealed the same way. */
    private void handleEnvelope(HttpExchange exchange, String path, byte[] body) throws Exception {
        String sig = exchange.getRequestHeaders().getFirst("X-SG");
        String json;
        try {
            json = new String(IoUtil.gunzip(CryptoUtil.decrypt(body, sig)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            record(path, "<undecodable: " + e + ">");
            respond(exchange, 400, "bad envelope");
            return;
        }
        record(path, json);
        JSONObject request = new JSONObject(json);
        String answer;
        if (path.equals("/v1/cap/adConfig")) {
            answer = adConfig(request.optString("positionId"));
        } else if (path.equals("/v1/cap/thirdAppInfos")) {
            answer = thirdAppInfos;
        } else if (path.equals("/v1/cap/common/setTag")) {
            JSONArray tagList = request.optJSONArray("tagList");
            for (int i = 0; tagList != null && i < tagList.length(); i++) {
                add(tags, tagList.optString(i));
            }
            answer = setTagResult;
        } else {
            add(logLines, path.substring(path.lastIndexOf('/') + 1) + "|" + request.optString("log"));
            answer = "{\"errno\":0,\"errmsg\":\"\"}";
        }
        byte[] sealed;
        try {
            sealed = CryptoUtil.encrypt(IoUtil.gzip(answer.getBytes(StandardCharsets.UTF_8)), sig);
        } catch (Exception e) {
            respond(exchange, 500, String.valueOf(e));
            return;
        }
        respond(exchange, 200, sealed, "application/octet-stream");
    }

    private String adConfig(String positionId) {
        if (adConfigs.opt(positionId) instanceof String) {
            return adConfigs.optString(positionId); // a reply that is not a JSON object, as it stands
        }
        JSONObject config = adConfigs.optJSONObject(positionId);
        if (config == null) {
            return "{\"errno\":40004,\"errmsg\":\"unknown positionId " + positionId.replace("\"", "") + "\"}";
        }
        try {
            JSONObject answer = new JSONObject(config.toString());
            if (answer.optInt("errno", -1) == 0 && !answer.has("pullTime")) {
                answer.put("pullTime", System.currentTimeMillis());
            }
            return answer.toString();
        } catch (Exception e) {
            return config.toString();
        }
    }

    private void handleBid(HttpExchange exchange, String path, String body) throws Exception {
        record(path, body);
        String token = "";
        JSONArray ads = new JSONObject(body).optJSONArray("ads");
        if (ads != null && ads.length() > 0 && ads.optJSONObject(0) != null) {
            token = ads.optJSONObject(0).optString("place_token");
        }
        add(placeTokens, token);
        JSONArray answerAds = bids.optJSONArray(token);
        if (answerAds == null) {
            respond(exchange, 200, "{\"result\":1,\"msg\":\"\\u65e0\\u5e7f\\u544a\\u6570\\u636e\"}");
            return;
        }
        respond(exchange, 200, withBase("{\"result\":0,\"msg\":\"\",\"ads\":" + answerAds + "}"));
    }

    private void handleChannels(HttpExchange exchange, String path, String body) throws Exception {
        record(path, body);
        JSONObject request = new JSONObject(body);
        String spot = request.optString("positionId");
        add(channelRequests, spot + "|" + request.optInt("adType", -1));
        JSONArray list = channels.optJSONArray(spot);
        if (list == null) {
            respond(exchange, 200, "{\"result\":1,\"msg\":\"unknown positionId\",\"channels\":[]}");
            return;
        }
        respond(exchange, 200, "{\"result\":0,\"msg\":\"\",\"channels\":" + list + "}");
    }

    private void handleEvent(HttpExchange exchange, String path, String body) throws Exception {
        record(path, body);
        JSONObject request = new JSONObject(body);
        add(events, request.optInt("stage", -1) + "|" + request.optInt("platform", -1) + "|"
                + request.optString("positionId") + "|" + request.optInt("code", -1));
        respond(exchange, 200, "{\"result\":0,\"msg\":\"\"}");
    }

    private void handleMedia(HttpExchange exchange, String path) throws IOException {
        String name = path.substring("/media/".length());
        InputStream in = name.contains("/") ? null : StubServer.class.getResourceAsStream("/stubs/media/" + name);
        if (in == null) {
            respond(exchange, 404, "no such media");
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        respond(exchange, 200, readAll(in), type);
    }

    /** Anything else: a tracker hit (200, empty); a POST in the channel or event form is routed there. */
    private void handleOther(HttpExchange exchange, String path, String query, String body) throws Exception {
        if (body.startsWith("{")) {
            JSONObject request = new JSONObject(body);
            if (request.has("stage") && request.has("code")) {
                handleEvent(exchange, path, body);
                return;
            }
            if (request.has("adType") && request.has("positionId")) {
                handleChannels(exchange, path, body);
                return;
            }
        }
        String url = query == null ? path : path + "?" + query;
        record(path, body.isEmpty() ? (query == null ? "" : query) : body);
        add(trackerHits, url);
        respond(exchange, 200, "");
    }

    private String withBase(String text) {
        return text.replace(BASE_PLACEHOLDER, baseUrl);
    }

    private void record(String path, String body) {
        synchronized (requests) {
            List<String> list = requests.get(path);
            if (list == null) {
                list = new ArrayList<>();
                requests.put(path, list);
            }
            list.add(body);
        }
    }

    private static void add(List<String> list, String value) {
        synchronized (list) {
            list.add(value);
        }
    }

    private static List<String> copy(List<String> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void respond(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static JSONObject readJson(String name) throws IOException {
        try {
            return new JSONObject(readData(name));
        } catch (JSONException e) {
            throw new IOException("bad data file /stubs/" + name, e);
        }
    }

    private static String readData(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name);
        if (in == null) {
            throw new IOException("missing data file /stubs/" + name);
        }
        return text(readAll(in));
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
