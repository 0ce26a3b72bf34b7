package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import java.io.Serializable;

/**
 * Reply to the access request: appId and payParam, the pair the order requests in this package
 * carry, plus the next step and the pay config.
 */
public class AccessResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String nextStep;
    public PayConfig payConfig;
    public String payParam;

    public String getNextStep() {
        return nextStep;
    }

    public String getPayParam() {
        return payParam;
    }

    public String getAppId() {
        return appId;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }
}
