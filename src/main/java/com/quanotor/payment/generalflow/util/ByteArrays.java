package com.quanotor.payment.generalflow.util;

import java.util.Arrays;

public class ByteArrays {
    /** The bytes of {@code src} from {@code from} (inclusive) to {@code to} (exclusive). */
    public static byte[] copyRange(byte[] src, int from, int to) {
        return Arrays.copyOfRange(src, from, to);
    }
}
