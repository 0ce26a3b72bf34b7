package com.quanotor.payment.generalflow.credit;

/**
 * Card kinds of the pay channels.
 */
public class CreditPayment {
    /** True for a credit card (bank card type "CREDIT"). */
    public static boolean isCredit(String bankCardType) {
        // The comparison ignores case, so "credit" also matches. A null type gives false.
        return "CREDIT".equalsIgnoreCase(bankCardType);
    }
}
