package com.branorio.common.bury.request;

/**
 * Account section of the report: who the events belong to.
 */
public class BuryAccountInfoParam {

    private String uuid;
    private String userIdIdentifer;
    /**
     * There are no getters, so the fields are read only by reflection-based serialization.
     */
    private String quickPassDeviceToken;

    /**
     * Can be called again; the last uuid set is kept.
     */
    public void initUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setUserIdIdentifer(String userIdIdentifer) {
        this.userIdIdentifer = userIdIdentifer;
    }

    public void setQuickPassDeviceToken(String quickPassDeviceToken) {
        this.quickPassDeviceToken = quickPassDeviceToken;
    }
}
