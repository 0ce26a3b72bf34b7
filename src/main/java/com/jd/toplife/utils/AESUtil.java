package com.jd.toplife.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the address fields (name and mobile) sent to the server. The 128-bit key is
 * the MD5 of the key text.
 */
public class AESUtil {

    /** The key text for the production host; the beta host's is given by the caller. */
    private static final String KEY = "toplife-address";

    public static String getKey() {
        return KEY;
    }

    /** AES/ECB/PKCS5Padding of the text's UTF-8 bytes; null when it can't be done. */
    public static byte[] encrypt(String text, String key) {
        try {
            // MD5 always gives 16 bytes, so the key is AES-128 whatever the key text's length. A
            // null key or text ends in the catch and returns null.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // PKCS5 output is always a multiple of 16 bytes: an 11-byte text gives 16 bytes, a
            // 16-byte text gives 32. The same text and key always give the same bytes.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
