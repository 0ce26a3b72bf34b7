/*
 * Encrypts text with an RSA public key given as hex-encoded X.509 bytes, using PKCS1 padding.
 * create parses the key once and keeps one Cipher. encrypt turns the text into UTF-8 bytes and
 * splits them into 117-byte chunks. Each chunk is encrypted separately, and the hex of each result
 * is joined with "|".
 */
package com.quanotor.payment.generalflow.util.crypto;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.quanotor.payment.generalflow.util.ByteArrays;
import com.quanotor.payment.generalflow.util.HexCodec;

public class RsaEncryptor {

    private Cipher cipher;

    private PublicKey publicKey;

    /**
     * Largest plaintext size passed to one doFinal call; encryptInChunks cuts the input at this
     * size.
     */
    private static final int encodeBlockSize = 117;

    private RsaEncryptor(String publicKey) throws IOException, NoSuchAlgorithmException
            , InvalidKeySpecException, NoSuchPaddingException {
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        this.publicKey = parsePublicKey(publicKey);
    }

    public static RsaEncryptor create(String publicKey) throws IOException, NoSuchAlgorithmException
            , InvalidKeySpecException, NoSuchPaddingException {
        RsaEncryptor rsaEncryptor = null;
        // An empty or null key gives null rather than an exception, so callers must check the
        // result.
        if (!TextUtils.isEmpty(publicKey)) {
            rsaEncryptor = new RsaEncryptor(publicKey);
        }
        return rsaEncryptor;
    }

    private String encryptInChunks(byte[] data, int base) throws IOException {
        // 250 bytes give mod 16 and 2 full blocks, so there are 3 blocks covering [0,117),
        // [117,234) and [234,250), and the output holds two "|" separators.
        int mod = data.length % encodeBlockSize;
        int fullPiennanNumber = data.length / encodeBlockSize;
        int blockCount = mod == 0 ? fullPiennanNumber : fullPiennanNumber + 1;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < blockCount; i++) {
            byte[] src = ByteArrays.copyRange(data, i * encodeBlockSize, Math.min(data.length, (i + 1) * encodeBlockSize));
            byte[] dest = encryptBlock(src);
            sb.append(HexCodec.bytesToHex(dest, base));
            if (i != blockCount - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    private byte[] encryptBlock(byte[] src) {
        byte[] result = null;
        try {
            // The shared cipher is initialised again for every block, so each chunk is encrypted
            // on its own. Any exception here is caught and leaves the result null.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = cipher.doFinal(src);
        } catch (Exception ignored) {
        }
        return result;
    }

    private PublicKey parsePublicKey(String k) throws IOException, NoSuchAlgorithmException
            , InvalidKeySpecException {
        byte[] by = HexCodec.hexToBytes(k);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(by);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
        return publicKey;
    }

    public String encrypt(String hex) throws IOException {
        // Empty or null input returns null, so encryptInChunks never sees zero-length data.
        return TextUtils.isEmpty(hex) ? null : encryptInChunks(hex.getBytes("utf-8"), 0);
    }
}
