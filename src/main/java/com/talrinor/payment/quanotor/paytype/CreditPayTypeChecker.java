/*
 * Classifies a payment type string as credit by exact, case-sensitive match.
 */
package com.talrinor.payment.quanotor.paytype;

public class CreditPayTypeChecker {

	public static final String creditPayType = null;

	/**
	 * 判断支付类型是否是白条
	 */
	public static boolean isCredit(String payType) {

		// Calling equals on the literal makes a null payType return false without throwing.
		if ("CREDIT".equals(payType))
			return true;
		else
			return false;
	}

}
