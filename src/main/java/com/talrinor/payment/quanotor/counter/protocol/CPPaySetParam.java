/*
 * Adds appId, payParam and tdSignedData to the BaseRequestParam fields; CounterProtocol pairs this
 * class with the paySet path and PaySetResponse, and this class defines no encryption step.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

public class CPPaySetParam extends BaseRequestParam {
    private String appId;
    private String payParam;
    private String tdSignedData;

    public String getAppId() {
        return this.appId;
    }

    public String getPayParam() {
        return this.payParam;
    }

    public String getTdSignedData() {
        return this.tdSignedData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }
}
