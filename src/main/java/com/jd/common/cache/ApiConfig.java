package com.jd.common.cache;

/**
 * How the app reaches its servers.
 */
public class ApiConfig {

    /** Whether https addresses are kept; when false they are loaded over http. */
    public static boolean useHttps = true;
}
