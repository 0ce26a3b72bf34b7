package com.jd.common.http;

import com.jd.common.cache.DownloadInfo;

/**
 * A request's answer: the body as text, the body parsed as JSON and the request's code (the tag
 * the request was sent with).
 */
public class HttpResponse {
    private final DownloadInfo info;

    public HttpResponse(DownloadInfo info) {
        this.info = info;
    }

    public String getString() {
        return info.getUrl();
    }

    public String getBody() {
        return info.getUrl();
    }

    public String getResponseString() {
        return info.getUrl();
    }

    /**
     * The tag set with setRule or setRequestId comes back here as the message.
     */
    public String getRequestCode() {
        return info.getMessage();
    }

    public JsonObjectWrapper getJsonObject() {
        // Null when the answer has no parsed JSON, so callers check before reading fields.
        return info.getState() == null ? null : new JsonObjectWrapper(info.getState());
    }
}
