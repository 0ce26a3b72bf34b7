package com.weltetia.jdma.http;

import com.weltetia.jdma.http.error.CryptoError;
import com.weltetia.jdma.http.error.RequestError;
import com.weltetia.jdma.http.model.HttpRequest;
import com.weltetia.jdma.http.model.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * 在调用线程上同步发送请求，结果交给回调
 */
public class HttpClient {
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Blocks the calling thread, with up to 30 s for the connect and 30 s for each read.
     */
    public void execute(HttpRequest request, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Headers must be set before the connection opens. getHeaders must not return null.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A body is sent only when one is present, encoded as UTF-8.
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success. Other 2xx codes, such as 204, go to onFailure.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(new RequestError(new IOException("http " + code)));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            callback.onSuccess(new HttpResponse(body.toString("UTF-8")));
        } catch (IOException e) {
            // I/O failures caused by a security exception become CryptoError; other I/O failures
            // become RequestError. Only IOException is caught here.
            Throwable cause = e.getCause();
            if (cause instanceof GeneralSecurityException) {
                callback.onFailure(new CryptoError((GeneralSecurityException) cause));
            } else {
                callback.onFailure(new RequestError(e));
            }
        } finally {
            // Disconnects on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
