/*
 * Encrypts strings with an RSA public key. create parses a Base64 X.509 key and sets up an
 * RSA/ECB/PKCS1Padding cipher. encrypt splits the UTF-8 bytes into 117-byte chunks, encrypts each
 * chunk separately, Base64-encodes each result and joins them with "|".
 */
package com.branorio.common.bury.util;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {

    private Cipher cipher;

    private PublicKey publicKey;

    /**
     * Private, so instances come only from create, which rejects an empty key first.
     */
    private RsaEncryptor(String key) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        this.publicKey = parsePublicKey(key);
    }

    /**
     * A null or empty key returns null instead of throwing. A malformed key throws from
     * parsePublicKey.
     */
    public static RsaEncryptor create(String key) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return new RsaEncryptor(key);
    }

    private String encryptSegments(byte[] input, int base64flags) throws IOException {
        int length = input.length;  // 输入字节长度，用于分段
        // Example: 250 input bytes give count 2 and remainder 16, so there are 3 segments: bytes
        // 0–117, 117–234 and 234–250.
        final int RSA_BLOCK = 117;  // 128填充算法，117字节一段
        int remainder = length % RSA_BLOCK;  // 尾部段字节长度
        int count = length / RSA_BLOCK; // 整段有几段
        if (remainder != 0) {  // 尾部段字节长度不为0，分段数加一
            count++;
        }
        StringBuffer output = new StringBuffer(); // 输出数据
        for (int i = 0; i < count; i++) {
            // Math.min clips the last segment to the input length. Each segment's ciphertext is
            // Base64-encoded on its own, so the receiver must split on "|" before decrypting.
            output.append(Base642.encode(encryptBlock(Arrays.copyOfRange(input, i * RSA_BLOCK, Math.min(length, (i + 1) * RSA_BLOCK))), base64flags));
            if (i != count - 1) {  // 最后一段不用拼分割符
                output.append("|");
            }
        }
        return output.toString();
    }

    private byte[] encryptBlock(byte[] block) {
        try {
            // The cipher is initialized again before every block, so each segment is encrypted
            // independently with fresh PKCS#1 padding.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(block);
        } catch (Exception e) {
            return null;
        }
    }

    private PublicKey parsePublicKey(String publicKey) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // The key string must be Base64 of a DER-encoded SubjectPublicKeyInfo, which is what
        // X509EncodedKeySpec expects.
        byte[] data = Base642.decode(publicKey);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }

    /**
     * Null or empty input returns null. Otherwise the text is encoded as UTF-8 and passed on with
     * Base64 flags set to 0.
     */
    public String encrypt(String originData) throws IOException {
        if (TextUtils.isEmpty(originData)) {
            return null;
        }
        return encryptSegments(originData.getBytes("utf-8"), 0);
    }
}
