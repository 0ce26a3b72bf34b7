package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Links for the counter: help, supported banks, password changes, and the cross-border protocol
 * with its two flags.
 */
public class UrlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean crossBorderNeedCheckProtocol;
    public String crossBorderProtocol;
    public boolean crossBorderProtocolShowAlready;
    public String helpUrl;
    public String modifyPcPwdUrl;
    public String modifyPwdUrl;
    public String supportBankUrl;

    public boolean isCrossBorderNeedCheckProtocol() {
        return crossBorderNeedCheckProtocol;
    }

    public boolean isCrossBorderProtocolShowAlready() {
        return crossBorderProtocolShowAlready;
    }

    public String getCrossBorderProtocol() {
        return crossBorderProtocol;
    }

    /**
     * This is the only field with a setter; every other value here only holds what the reply gave.
     */
    public void setCrossBorderProtocolShowAlready(boolean crossBorderProtocolShowAlready) {
        this.crossBorderProtocolShowAlready = crossBorderProtocolShowAlready;
    }
}
