package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user identities that a real-name auth offers, and the one chosen first.
 */
public class CertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String commonTip;
    private String defaultUserInfo;
    private List<AuthInfo> userCardInfos;

    public String getTitle() {
        return title;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public void setDefaultUserInfo(String defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public String getDefaultUserInfo() {
        return defaultUserInfo;
    }

    public List<AuthInfo> getUserCardInfos() {
        return userCardInfos;
    }

    /** The identity whose id is {@link #getDefaultUserInfo()}, else the first one, else null. */
    public AuthInfo getDefaultUserInfoObject() {
        if (userCardInfos == null || userCardInfos.isEmpty()) {
            return null;
        }
        // Null entries are skipped. When defaultUserInfo is null no entry matches, so the first
        // entry is returned even if that entry is null.
        for (AuthInfo info : userCardInfos) {
            if (info != null && defaultUserInfo != null && defaultUserInfo.equals(info.getUserInfoId())) {
                return info;
            }
        }
        return userCardInfos.get(0);
    }

    /**
     * When this is true, getDefaultUserInfoObject returns null.
     */
    public boolean isUserInfoEmpty() {
        return userCardInfos == null || userCardInfos.isEmpty();
    }
}
