package com.talrinor.payment.quanotor.counter.protocol;

/**
 * Same fields as BizRequestParam; only the type differs.
 */
public class PayVerifyRequest extends BizRequestParam {
}
