package com.jd.app;

/**
 * The image server as the product dialog reads it: address and the shop logos' size part.
 */
public class ImageUrlConfig {
    /**
     * Fixed when this class loads, independently of ImageConfig.domain.
     */
    public static String imageUrlPrefix = ImageConfig.defaultDomain();
    public static String shopLogoPath = "s270x120_";
}
