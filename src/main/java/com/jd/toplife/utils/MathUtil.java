package com.jd.toplife.utils;

import java.math.BigDecimal;

public class MathUtil {

    /**
     * Rounds value to the given number of decimal places with a BigDecimal rounding mode
     * (4 is BigDecimal.ROUND_HALF_UP).
     */
    public static double round(double value, int scale, int roundingMode) {
        // Going through Double.toString rounds 2.675 half up to 2.68. new BigDecimal(2.675) would
        // hold 2.67499... and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }
}
