package com.jd.app;

/**
 * The image server as the product detail reads it: address and size parts (see AppConfig2).
 */
public class ImageConfig {
    public static String domain = defaultDomain();
    public static String size1080x1080 = "s1080x1080_";
    public static String size1080x1382 = "s1080x1382_";
    public static String size270x120 = "s270x120_";
    public static String size300x300 = "s300x300_";

    /** The image server named by the setting "toplife.server", else the shop's. */
    static String defaultDomain() {
        String server = System.getProperty("toplife.server");
        return server != null && server.length() > 0 ? server + "/img/" : "http://img.shop.example/";
    }
}
