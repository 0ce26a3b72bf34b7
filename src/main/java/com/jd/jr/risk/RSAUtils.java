/*
 * Static RSA helpers using PKCS#1 v1.5 padding. encrypt takes a Base64 X.509 public key and
 * returns Base64 ciphertext. decrypt takes a Base64 PKCS#8 private key and Base64 ciphertext and
 * returns the plaintext. Both print the stack trace and return null on any failure, so callers
 * must check for null instead of catching exceptions.
 */
package com.jd.jr.risk;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.jd.jr.risk.util.Base64Utils;

public class RSAUtils {

    // 加密填充方式
    private static final String RSA_PADDING = "RSA/ECB/PKCS1Padding";
    /**
     * Charset used to turn the plaintext into bytes before encryption.
     */
    private static final String DEFAULT_CHARCODE = "UTF-8";
    private static final String RSA_ALGORITHM = "RSA";
    private static final String AESKey = "AES_KEY_PLACEHOLDER";

    private static final String PUBLICKEY = "oPr3hSEWgtOBwf15aHlQznZjFl2Lp9he6kDKSczIv08=";
    private static final String PRIVATEKEY = "PRIVATE_KEY_PLACEHOLDER";

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param data Base64编码后的字符串
     * @param key  Base64编码的私钥
     * @return 解密结果，失败时为null
     */
    public static String decrypt(String data, String key) {

        String result = null;
        try {

            byte[] rawKey = Base64Utils.decode(key);

            // 密钥
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(rawKey);
            // RSA非对称加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            // 取得私钥
            RSAPrivateKey keyPrivate = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            // 对数据解密
            Cipher cipher = Cipher.getInstance(RSA_PADDING);
            // The whole input goes through a single doFinal, so the decoded ciphertext must be
            // exactly one RSA block for this key.
            cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
            // 先用base64解码，后解密，得到原始字节
            byte[] decrypted = cipher.doFinal(Base64Utils.decode(data));// 解密

            result = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data 待加密数据
     * @param key  密钥
     * @return Base64编码的密文，失败时为null
     */
    public static String encrypt(String data, String key) {
        String result = null;
        try {
            byte[] rawKey = Base64Utils.decode(key);
            // 公钥
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(rawKey);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            // 取得公钥
            RSAPublicKey keyPublic = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);

            // 对数据加密
            Cipher cipher = Cipher.getInstance(RSA_PADDING);
            // 表示是加密还是解密
            cipher.init(Cipher.ENCRYPT_MODE, keyPublic);

            // With PKCS#1 padding the plaintext bytes must be at least 11 bytes shorter than the
            // modulus, for example at most 245 bytes for a 2048-bit key, and longer data makes
            // doFinal throw so the method returns null.
            result = Base64Utils.encode(cipher.doFinal(data.getBytes(DEFAULT_CHARCODE)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceID() {
        return "123";
    }

    public static String aa = "RSA_PRIVATE_KEY_PLACEHOLDER";
}
