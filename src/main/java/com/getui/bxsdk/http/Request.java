/*
 * Describes an HTTP request built through Builder: a URL, a method that defaults to GET,
 * multi-valued headers and an optional byte body. The fields are package-private, so HttpClient
 * reads them directly.
 */
package com.getui.bxsdk.http;

import com.getui.bxsdk.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    URL url;
    String method;
    Map<String, List<String>> headers;
    byte[] body;

    private Request() {
    }

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public static final class Builder {

        URL url;

        public String method = "GET";

        Map<String, List<String>> headers = new HashMap<String, List<String>>();

        public byte[] body;

        public final Builder url(String url) {
            try {
                // A malformed URL is only logged, which leaves url null or at its previous value.
                // The problem then surfaces when HttpClient opens the connection.
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                Logger.logMessage(e.toString());
            }
            return this;
        }

        public final Builder addHeader(String name, String value) {
            // Repeated names accumulate. For example, adding Accept twice yields one list of two
            // values, which HttpClient later joins with a comma.
            List<String> subHeader = headers.get(name);
            if (subHeader == null) {
                subHeader = new ArrayList<String>();
                headers.put(name, subHeader);
            }
            subHeader.add(value);
            return this;
        }

        /**
         * Returns a new request that incorporates the immutable request configuration.
         */
        public final Request build() {
            // The built Request shares the Builder's headers map and body array, so later
            // addHeader calls on the Builder also appear in it.
            return new Request(this);
        }
    }
}
