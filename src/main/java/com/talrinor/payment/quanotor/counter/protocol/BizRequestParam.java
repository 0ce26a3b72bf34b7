package com.talrinor.payment.quanotor.counter.protocol;

/**
 * Same fields as CombinePayParam. PayVerifyRequest builds on this type.
 */
public class BizRequestParam extends CombinePayParam {
}
