package com.weltetia.jdma.http.model;

public class HttpResponse {
    private final String body;

    /**
     * The body is kept as received, so callers must handle text that is not JSON.
     */
    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
