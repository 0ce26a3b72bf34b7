package com.weltetia.jdma.common.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报数据加密：AES/CBC/PKCS5Padding，随机 16 字节 IV 放在密文前
 */
public class CryptoUtil {
    private static final byte[] KEY = "jdma.report.key!".getBytes();

    /**
     * @return IV + 密文，失败返回 null
     */
    public static byte[] encrypt(byte[] data) {
        try {
            // A new random IV for each call, so the same data encrypts differently each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data);
            // The output is the 16-byte IV followed by the ciphertext. Padding rounds the
            // ciphertext up to a multiple of 16: 20 bytes of data give 32, so 48 in total.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encodeToString(byte[] data) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
