package com.talrinor.payment.quanotor.counter.protocol;

/**
 * Adds nothing to CombinePayParam; only the type tells this request apart.
 */
public class ApiCallParam extends CombinePayParam {
}
