package com.weltetia.jdma.http.model;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    /**
     * A request that is never given a method stays GET.
     */
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    private String body;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /**
     * Every call fills the same request, so build() returns that one object each time and later
     * builder calls still change it.
     */
    public static class Builder {
        private final HttpRequest request = new HttpRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        /**
         * Merges into the existing headers, and a repeated key takes the newest value. A null map
         * throws NullPointerException.
         */
        public Builder headers(Map<String, String> headers) {
            request.headers.putAll(headers);
            return this;
        }

        public Builder body(String body) {
            request.body = body;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }
}
