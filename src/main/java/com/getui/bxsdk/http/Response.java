package com.getui.bxsdk.http;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * A fully buffered body plus the connection's header fields. HttpClient creates it only for status
 * 200.
 */
public final class Response {
    public byte[] body;
    /**
     * Non null
     */
    Map<String, List<String>> headers;
    int contentLength;

    Response() {
    }

    @Override
    public final String toString() {
        List<String> mimeType = headers.get("content-type");
        String charset = "utf-8";
        if (mimeType != null && mimeType.size() > 1) {
            charset = mimeType.get(1);
        }
        return new String(body, Charset.forName(charset));
    }
}
