package com.branorio.common.bury.businessbean;

/**
 * What a host SDK gives the bury SDK to start it; every field is required.
 */
public class BuryInitParam {
    /**
     * Plain holder; nothing here checks that the fields are set.
     */
    public String sdkName;
    public String sdkVersion;
    public String userIdIdentifer;
    public String uuid;
}
