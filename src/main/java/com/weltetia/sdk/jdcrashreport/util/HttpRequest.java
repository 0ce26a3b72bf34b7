package com.weltetia.sdk.jdcrashreport.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 崩溃上报模块的 http 请求：url?functionId=xx，参数以表单提交
 */
class HttpRequest {

    enum HttpMethod {GET, POST}

    private String url;
    private String functionId;
    private HttpMethod method;
    private int connectTimeout;
    private int readTimeout;
    private Map<String, String> headers;
    private Map<String, String> params;
    /**
     * Kept so that disconnect can close it from outside execute.
     */
    private HttpURLConnection connection;

    /**
     * 发送请求，返回应答正文
     */
    String execute() throws IOException {
        // Only values are URL-encoded, keys are not. A null value is sent as empty.
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append("&");
                }
                form.append(param.getKey()).append("=")
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        // functionId is always in the query, POST included; a null id is sent as the text "null".
        String target = url + "?functionId=" + functionId;
        // GET adds the form after functionId, e.g. "u?functionId=f&a=1&b=2".
        if (method == HttpMethod.GET && form.length() > 0) {
            target += "&" + form;
        }
        connection = (HttpURLConnection) new URL(target).openConnection();
        // method must be set before execute, or this throws.
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // POST sends the same form as the body, and GET sends none.
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        int code = connection.getResponseCode();
        // Any status but 200 throws, other 2xx codes included, and the body is not read.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("http " + code);
        }
        InputStream in = connection.getInputStream();
        // The body is inflated by hand only when the server names gzip.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream ends.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /**
     * Does nothing before execute has opened a connection.
     */
    void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Each builder fills one request, and build returns that same object, so setters called after
     * build still change it.
     */
    static class HttpRequestBuilder {
        private final HttpRequest request = new HttpRequest();

        HttpRequestBuilder setUrl(String url) {
            // 设置 toplife.server 时，服务器指向它，路径为原主机名
            String server = System.getProperty("toplife.server");
            try {
                request.url = server == null ? url : server + "/" + new URL(url).getHost();
            } catch (IOException e) {
                // A url that does not parse is used as given.
                request.url = url;
            }
            return this;
        }

        HttpRequestBuilder setFunctionId(String functionId) {
            request.functionId = functionId;
            return this;
        }

        HttpRequestBuilder setMethod(HttpMethod method) {
            request.method = method;
            return this;
        }

        HttpRequestBuilder setConnectTimeout(int timeout) {
            request.connectTimeout = timeout;
            return this;
        }

        HttpRequestBuilder setReadTimeout(int timeout) {
            request.readTimeout = timeout;
            return this;
        }

        HttpRequestBuilder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        HttpRequestBuilder setParams(Map<String, String> params) {
            request.params = params;
            return this;
        }

        HttpRequest build() {
            return request;
        }
    }
}
