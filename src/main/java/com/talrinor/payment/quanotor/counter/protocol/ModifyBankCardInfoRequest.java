package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Changes card info for the order and channel, with the extras as PayExtraInfo.
 */
public class ModifyBankCardInfoRequest extends BaseRequestParam {
    public String appId;
    public PayExtraInfo extraInfo;
    public String payChannelId;
    public String payParam;

}
