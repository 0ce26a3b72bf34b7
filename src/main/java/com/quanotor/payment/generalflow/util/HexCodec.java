package com.quanotor.payment.generalflow.util;

public class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0);
    }

    /** Hex of {@code bytes}, each byte offset by {@code base} before it is written. */
    public static String bytesToHex(byte[] bytes, int base) {
        // Null gives null instead of throwing.
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask wraps the sum into 0 to 255. Byte -1 (0xff) with base 1 is written as "00",
            // and negative bytes with base 0 are written as 80 to ff.
            int v = (b + base) & 0xff;
            sb.append(DIGITS[v >> 4]).append(DIGITS[v & 0x0f]);
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // The digits are expected to be ASCII, so each character becomes one byte.
        return hex == null ? null : decodeHex(hex.getBytes());
    }

    /** Bytes of the hex digits in {@code hex} (ASCII), two digits a byte. */
    public static byte[] decodeHex(byte[] hex) {
        // hex must not be null. Every byte needs two digits, so an odd count cannot be decoded.
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Upper and lower case are both accepted, so "0aFF" gives {0x0a, (byte) 0xff}.
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
