package com.weltetia.jdpush_new.util;

/**
 * 协议头的两字节整数（大端）
 */
public class ByteUtils {

    public static byte[] shortToBytes(short value) {
        // For example, 2104 (0x0838) becomes {0x08, 0x38}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short bytesToShort(byte[] bytes) {
        // The & 0xff masks stop sign extension. The array needs at least two bytes.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }
}
