package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for okhttputils' string POST builder: the content is the request body. */
public class PostStringBuilder {
    private String url;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(mediaType, content));
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        return new RequestCall(builder.build());
    }
}
