/*
 * Holds a fetched HTTP response: the raw body bytes, the response header fields and the declared
 * content length. toString decodes the body with the charset from the content-type header, falling
 * back to UTF-8.
 */
package com.getui.bxsdk.http;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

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
        // The charset is the parameter of the first value, e.g. "text/html; charset=GBK".
        int at = mimeType != null && !mimeType.isEmpty() ? mimeType.get(0).toLowerCase().indexOf("charset=") : -1;
        if (at >= 0) {
            // For example, text/html; charset="GBK"; x=1 gives GBK. An unsupported charset name
            // makes Charset.forName throw.
            charset = mimeType.get(0).substring(at + 8).split(";")[0].trim().replace("\"", "");
        }
        return new String(body, Charset.forName(charset));
    }
}
