/*
 * Encrypts UTF-8 text with an RSA public key, given as hex of an X.509-encoded key, using PKCS#1
 * v1.5 padding. The input is cut into 117-byte blocks; each block is encrypted on its own,
 * hex-encoded, and joined to the others with '|'. Instances come only from fromPublicKey, which
 * returns null for an empty key.
 */
package com.talrinor.payment.quanotor.util.crypto;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.util.ByteArrays;
import com.talrinor.payment.quanotor.util.HexUtil;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/*** RSA加密工具类
 */
public class RsaEncryptor {
    private PublicKey publicKey;
    private Cipher cipher;

    private RsaEncryptor(String publicKeyHex) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        this.publicKey = parsePublicKey(publicKeyHex);
    }

    public static RsaEncryptor fromPublicKey(String publicKeyHex) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        return TextUtils.isEmpty(publicKeyHex) ? null : new RsaEncryptor(publicKeyHex);
    }

    private String encryptInBlocks(byte[] data, int flag) throws IOException {
        // 117 is the PKCS#1 v1.5 payload limit for a 1024-bit key: 128 bytes less 11 bytes of
        // padding. Larger keys also accept blocks of this size.
        final int blockSize = 117;
        int len = data.length;
        int lenModBlockSize = len % blockSize;
        // Ceiling division: for 250 bytes, 250 / 117 = 2 with remainder 16, so there are 3 blocks
        // of 117, 117 and 16 bytes.
        int numBlocks = len / blockSize + (lenModBlockSize == 0 ? 0 : 1);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numBlocks; i++) {
            // Block i covers bytes from i*117 up to, but not including, min(len, (i+1)*117).
            byte[] block = rsaEncryptBlock(ByteArrays.copyOfRange(data, i * blockSize, Math.min(len, (i + 1) * blockSize)));
            sb.append(HexUtil.toHex(block, flag));
            if (i != numBlocks - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * The cipher is initialised again for every block; any exception returns null.
     */
    private byte[] rsaEncryptBlock(byte[] data) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception ignored) {
        }
        return null;
    }



    private PublicKey parsePublicKey(String publicKeyHex)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = HexUtil.hexToBytes(publicKeyHex);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public String encrypt(String data) throws IOException {
        // Null or empty data returns null, not an empty string; the flag value 0 goes to
        // HexUtil.toHex unchanged.
        return TextUtils.isEmpty(data) ? null : encryptInBlocks(data.getBytes("utf-8"),0);
    }
}
