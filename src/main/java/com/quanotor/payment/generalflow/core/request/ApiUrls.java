package com.quanotor.payment.generalflow.core.request;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.core.SdkEnvironment;

import java.net.URI;

/**
 * The addresses of the general flows' server actions. When the setting {@code toplife.server}
 * (a base URL) is set, the actions are asked of that server, on the same paths.
 */
public class ApiUrls {
    public static final String SERVER_SETTING = "toplife.server";

    public static String realNameUrl(String action) {
        return onServer(SdkEnvironment.realNameUrl) + action;
    }

    public static String payWayUrl(String action) {
        return onServer(SdkEnvironment.payWayUrl) + action;
    }

    public static String onServer(String baseUrl) {
        // Read on every call, so setting the property at run time takes effect at once.
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return baseUrl;
        }
        // Trailing slashes are cut and only the base's path is kept: server S/ with a base whose
        // path is /x/y gives S/x/y; the base's query is dropped.
        return server.replaceAll("/+$", "") + URI.create(baseUrl).getRawPath();
    }
}
