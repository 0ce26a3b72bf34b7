package com.zaltaro.basic.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

/**
 * A JSON POST run in the background; its callback gets the answer's text, or an ExceptionEnum
 * code (or the HTTP status) when it fails.
 */
public abstract class HttpRequest {

    public interface Callback {
        void onSuccess(String response);

        void onFail(String code);
    }

    /**
     * A cached pool, so each request may get its own daemon thread. Idle threads are reused, and
     * none of them keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "tracker-request");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private Callback callback;
    /**
     * Used for both the connect and the read timeout, in ms.
     */
    private int timeout = 30 * 1000;
    private String tag = "";

    protected HttpRequest(String url) {
        this.url = url;
    }

    /** The JSON text to send. */
    protected abstract String getBody();

    /**
     * Set this before execute. The callback runs on the pool thread, not on the caller's.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns at once, and the result arrives through the callback.
     */
    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String failure;
                String response = null;
                // SocketTimeout, SSL and status errors are all IOExceptions, so their catches must
                // stay above the IOException one. A runtime error ends the task with no callback.
                try {
                    response = post();
                    failure = null;
                } catch (SocketTimeoutException e) {
                    failure = ExceptionEnum.SocketTimeout;
                } catch (SSLException e) {
                    failure = ExceptionEnum.SSLEXCEPTION;
                } catch (StatusException e) {
                    // The status text, e.g. "404".
                    failure = e.getMessage();
                } catch (IOException e) {
                    failure = ExceptionEnum.GeneralException;
                }
                // The answer text is logged only while NetSwitch is on.
                if (NetSwitch.enabled) {
                    Log.d("HttpRequest", tag + " " + url + " -> " + (failure == null ? response : "fail " + failure));
                }
                if (callback != null) {
                    if (failure == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(failure);
                    }
                }
            }
        });
    }

    /** An answer other than 2xx; its message is the status. */
    private static final class StatusException extends IOException {
        StatusException(int status) {
            // A status of 0 gets its own code instead of "0".
            super(status == 0 ? ExceptionEnum.HTTP_STATUS_ZERO : String.valueOf(status));
        }
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // getBody runs here, on the pool thread, at send time.
            out.write(getBody().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any 2xx counts as success, so a 204 gives an empty answer.
            if (status < 200 || status >= 300) {
                throw new StatusException(status);
            }
            InputStream in = connection.getInputStream();
            java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
