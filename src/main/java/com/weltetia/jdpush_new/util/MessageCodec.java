package com.weltetia.jdpush_new.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 推送消息体的加解密：AES/ECB/PKCS5Padding，密文以 Base64 文本传输
 */
public class MessageCodec {
    private static final byte[] KEY = "jdpush.msg.key!!".getBytes();

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // A failure returns "". Success is never empty, because padding always adds at least
            // one block.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 明文；空消息或无法解密时返回 null
     */
    public static String decrypt(String sealed) {
        // Null or empty text returns null before any cipher work.
        if (sealed == null || sealed.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // A wrong key, bad padding, invalid Base64 or a null result all end in the catch and
            // return null.
            return new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
