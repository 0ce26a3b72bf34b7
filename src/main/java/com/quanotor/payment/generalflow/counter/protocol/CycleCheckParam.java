package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.core.request.BaseRequestParam;

/**
 * Asks again for the result of a pay whose next step is JDP_CYCLE_CHECKRESULT.
 */
public class CycleCheckParam extends BaseRequestParam {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    /**
     * Sent to the asyncQueryStatus action with the same order fields as the pay request.
     */
    public String checkResultParam;
    public String businessType;
}
