/*
 * Adds bizData and sessionKey to BaseRequestParam for the gateway basic/sms/sendSms request, which
 * CounterProtocol maps to AccountData, with String and ControlInfo as further classes.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

public class SendSmsParam extends BaseRequestParam {
    private String bizData;
    private String sessionKey;

    public String getBizData() {
        return this.bizData;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
