package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for okhttputils' RequestCall: runs the request and tells the callback on the main thread. */
public class RequestCall {
    private final okhttp3.Request request;

    public RequestCall(okhttp3.Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (final Exception e) {
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(c, e, id);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
