package jd.wjlogin_sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** The middle 16 of the 32 hex digits of the text's MD5 (lower case). */
    public static String encrypt16(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Characters 8 to 23 of the 32, which are the second and third quarters of the hex
            // text.
            return ByteUtil.parseByte2HexStr(digest).toLowerCase().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this empty result is not expected in
            // practice.
            return "";
        }
    }
}
