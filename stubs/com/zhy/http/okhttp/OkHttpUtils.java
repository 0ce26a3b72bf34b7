package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils, not served by Maven Central): builds GET and
 * string-POST calls on one shared OkHttp client and hands their results to callbacks on the main
 * thread. Only the members the app calls.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Runs the runnable on the main thread. */
    public static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
