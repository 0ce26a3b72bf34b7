/*
 * Carries one public string for the asyncQueryStatus request, answered as PayResultData2.
 */
package com.talrinor.payment.quanotor.counter.protocol;

public class CheckResultParam extends EncryptableParam {
    public String checkResultParam;
}
