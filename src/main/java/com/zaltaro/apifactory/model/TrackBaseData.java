package com.zaltaro.apifactory.model;

/**
 * Who the app is to the tracker: its app key, its union and sub-union ids, and whether CCP is on.
 */
public class TrackBaseData {
    /**
     * Set once in the constructor; the ids are stored as given, null included.
     */
    private final String appKey;
    private final String unionId;
    private final String subunionId;
    private final boolean ccp;

    public TrackBaseData(String appKey, String unionId, String subunionId, boolean ccp) {
        this.appKey = appKey;
        this.unionId = unionId;
        this.subunionId = subunionId;
        this.ccp = ccp;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getSubunionId() {
        return subunionId;
    }

    /**
     * As passed in; SdkConfig.start reports its own ccpEnabled instead.
     */
    public boolean useCcp() {
        return ccp;
    }
}
