package jd.wjlogin_sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /** A string as a record value that carries its length: a four-byte length, then its UTF-8 bytes. */
    public static byte[] encode(String value) {
        // A null string is written with length 0, so it cannot be told apart from an empty string.
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4 + data.length];
        // Big-endian: a length of 300 is written as 00 00 01 2C.
        out[0] = (byte) (data.length >> 24);
        out[1] = (byte) (data.length >> 16);
        out[2] = (byte) (data.length >> 8);
        out[3] = (byte) data.length;
        System.arraycopy(data, 0, out, 4, data.length);
        return out;
    }

    /** A packet as the text of a request body (Base64). */
    public static String encode(byte[] packet) {
        // NO_WRAP keeps the text on a single line, with no line breaks added every 76 characters.
        return Base64.encodeToString(packet, Base64.NO_WRAP);
    }

    /** The text of a record value that was read without its length. */
    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
