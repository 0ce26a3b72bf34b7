package com.talrinor.payment.quanotor.util;

/**
 * Hex text of bytes and back.
 */
public class HexUtil {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    /** Hex of the bytes; flag 0 writes lower-case digits, any other upper-case. */
    public static String toHex(byte[] data, int flag) {
        char[] digits = flag == 0 ? LOWER : UPPER;
        // Two characters per byte, so the output length is twice the input length.
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask drops the sign bits a negative byte brings: 0xAB gives "ab", or "AB" with a
            // non-zero flag.
            sb.append(digits[(b >> 4) & 0xf]).append(digits[b & 0xf]);
        }
        return sb.toString();
    }

    public static String encodeHex(byte[] data) {
        return toHex(data, 0);
    }

    public static byte[] decodeHex(byte[] hex) {
        // An odd length is refused before anything is decoded.
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Each byte is read as one character; upper and lower case both decode, so "4f" and
            // "4F" give 0x4F.
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] hexToBytes(String hex) {
        return decodeHex(hex.getBytes());
    }
}
