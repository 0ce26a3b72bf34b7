package com.jd.app;

/**
 * The image server: its address and the size parts put between it and an image's path (the server
 * gives both with the product data: imgRule's domain and sizeKV). The setting "toplife.server",
 * when set, is the image server until the server names one.
 */
public class AppConfig2 {
    /**
     * Read once, when the class loads. Setting toplife.server afterwards does not change it.
     */
    public static String imageDomain = ImageConfig.defaultDomain();
    /**
     * Each size part is its own field, so changing one leaves the others with the same value
     * unchanged.
     */
    public static String zoomSuffix = "s1080x1080_";
    public static String suffix1080x1080 = "s1080x1080_";
    public static String suffix1080x1382 = "s1080x1382_";
    public static String suffix270x120 = "s270x120_";
    public static String suffix300x300 = "s300x300_";
    public static String imageSize1080x1080 = "s1080x1080_";
    public static String imageSize1080x1382 = "s1080x1382_";
    public static String imageSize270x120 = "s270x120_";
    public static String imageSize300x300 = "s300x300_";
}
