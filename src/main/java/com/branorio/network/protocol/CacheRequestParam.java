package com.branorio.network.protocol;

/**
 * A request whose reply is cached: sysDataTime tells the server the time of the cached copy, and a
 * reply without data means the cached copy is still current.
 */
public abstract class CacheRequestParam extends RequestParam {
    public String sysDataTime;

    /** Tells apart cached replies of one parameter class. */
    public abstract String getCacheId();
}
