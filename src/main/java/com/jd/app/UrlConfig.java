package com.jd.app;

/**
 * Web page addresses that shares point to.
 */
public class UrlConfig {
    /**
     * The same prefix as AppConfig.itemUrlPrefix. Append the sku.
     */
    public static final String productUrl = AppConfig.itemUrlPrefix;
}
