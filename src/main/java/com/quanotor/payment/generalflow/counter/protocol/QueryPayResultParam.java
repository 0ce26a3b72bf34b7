package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.core.request.BaseRequestParam;

/**
 * Asks for the bank card of a pay channel.
 */
public class QueryPayResultParam extends BaseRequestParam {
    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String appId;
    public String payParam;
    public String token;
    /**
     * Registered in CounterProtocol with the queryPayResult action, and its answer type is
     * BankCardResult.
     */
    public ExtraInfo extraInfo;
}
