package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Close request carrying a phone and the repeatParam value.
 */
public class CloseParam extends BaseRequestParam {
    public String phone;
    public String repeatParam;

}
