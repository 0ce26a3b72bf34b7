/*
 * Formats money to two decimals, truncating toward zero; null gives 0.00.
 */
package com.talrinor.payment.quanotor.util;

import java.math.BigDecimal;

public class MoneyFormatter {
    public static String format(BigDecimal value) {
        return value == null ? "0.00" : value.setScale(2,BigDecimal.ROUND_DOWN).toString();
    }
}
