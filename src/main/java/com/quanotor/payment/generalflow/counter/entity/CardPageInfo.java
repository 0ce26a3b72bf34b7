package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The text, protocol link and card holder data of a card page. Nothing in this class sets the
 * fields, so every getter can return null.
 */
public class CardPageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String commonTip;
    private String protocolName;
    private String protocolUrl;
    private PageUrl url;
    private String sendMsgType;
    private CertInfo2 certInfo;

    public String getTitle() {
        return title;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public PageUrl getUrl() {
        return url;
    }

    public String getSendMsgType() {
        return sendMsgType;
    }

    public CertInfo2 getCertInfo() {
        return certInfo;
    }
}
