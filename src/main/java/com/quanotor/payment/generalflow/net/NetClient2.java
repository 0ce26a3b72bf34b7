package com.quanotor.payment.generalflow.net;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client of the general flows, set up once by the flow's activity.
 */
public class NetClient2 {
    private static OkHttpClient client;

    /**
     * Replaces any client already held, including the plain one getClient creates if it runs
     * before init.
     */
    public static synchronized void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client set by {@link #init}, or a plain one when none was set. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
