package com.quanotor.payment.generalflow.net.interceptor;

import com.quanotor.payment.generalflow.util.QuanoTorLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's URL and the answer's status and time, when enabled.
 */
public class LoggingInterceptor implements Interceptor {
    private final String tag;
    private final boolean enabled;

    public LoggingInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timing wraps proceed, so the figure includes network time and any later
        // interceptors. An IOException from proceed passes through unlogged.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (enabled) {
            // Nanoseconds divided by 1,000,000 give milliseconds, so 250,000,000 ns is logged as
            // 250 ms.
            QuanoTorLog.d(tag, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.nanoTime() - start) / 1000000L + " ms)");
        }
        return response;
    }
}
