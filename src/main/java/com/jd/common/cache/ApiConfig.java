package com.jd.common.cache;

/**
 * Where the app's requests go. The system property "toplife.server" (a base URL such as
 * "http://127.0.0.1:8080"), when set, points the API host and the HTTP-DNS server at it;
 * otherwise the production or, with debugFlag, the beta hosts are used.
 */
public class ApiConfig {
    public static final String SERVER_PROPERTY = "toplife.server";

    /** Beta API host instead of production. */
    public static boolean debugFlag = false;
    public static boolean previewFlag = false;
    /** Requests go over https. */
    public static boolean enabledFlag = true;
    public static boolean useHttps = true;
    public static boolean useBetaHost = false;
    public static String apiHost;
    /** Base URL of the HTTP-DNS service. */
    public static String httpDnsServer;

    static {
        // Runs once, at class load. Call refreshApiHost again after changing debugFlag or the
        // property.
        refreshApiHost();
    }

    public static void refreshApiHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        // useBetaHost follows debugFlag even when the property is set, though apiHost then ignores
        // it.
        useBetaHost = debugFlag;
        if (server != null && server.length() > 0) {
            enabledFlag = server.startsWith("https://");
            useHttps = enabledFlag;
            apiHost = server.replaceFirst("^https?://", "").replaceAll("/+$", "");
            httpDnsServer = server;
        } else {
            apiHost = debugFlag ? "beta-api.shop.example" : "api.shop.example";
            httpDnsServer = "https://203.0.113.10";
        }
    }
}
