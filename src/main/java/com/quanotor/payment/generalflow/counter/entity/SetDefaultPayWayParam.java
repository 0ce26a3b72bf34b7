package com.quanotor.payment.generalflow.counter.entity;

import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;

/**
 * Saves the order of the pay channels.
 */
public class SetDefaultPayWayParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * The channel order to save, as one string. The session fields come from BaseAuthParam.
     */
    public String bizData;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
