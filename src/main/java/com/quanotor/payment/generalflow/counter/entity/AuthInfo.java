package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One of the user's identities (name, certificate, phone) that a real-name auth can use.
 */
public class AuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Getters only: filled when the answer is parsed, and fields the answer leaves out read as
     * null.
     */
    private String userInfoId;
    private String cardId;
    private String name;
    private String certNo;
    private String certTypeDesc;
    private String phone;
    /**
     * Kept as the text the server sends, not as a boolean.
     */
    private String needRealNameAuth;
    private String signData;

    public String getUserInfoId() {
        return userInfoId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getName() {
        return name;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertTypeDesc() {
        return certTypeDesc;
    }

    public String getPhone() {
        return phone;
    }

    public String getNeedRealNameAuth() {
        return needRealNameAuth;
    }

    public String getSignData() {
        return signData;
    }
}
