package com.quanotor.payment.generalflow.util.crypto;

import com.quanotor.payment.generalflow.util.HexCodec;
import com.quanotor.payment.generalflow.util.QuanoTorLog;

import java.security.KeyPairGenerator;

/**
 * Encrypts a value for the payment server with RSA ({@link RsaEncryptor}). The server's public key
 * is not part of these sources, so a key made once per run stands in for it.
 */
public class EncryptUtil {
    private static String publicKey;

    /**
     * The key is made on first use and kept for the rest of the run. synchronized keeps two first
     * callers from making two different keys.
     */
    private static synchronized String publicKey() throws Exception {
        if (publicKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 1024-bit RSA.
            generator.initialize(1024);
            publicKey = HexCodec.bytesToHex(generator.generateKeyPair().getPublic().getEncoded());
        }
        return publicKey;
    }

    /** The encrypted hex blocks of {@code source}, or null when it is empty or cannot be encrypted. */
    public static String encrypt(String source) {
        // Any exception, including from key generation, is logged and gives null.
        try {
            RsaEncryptor encryptor = RsaEncryptor.create(publicKey());
            // A null encryptor also gives null.
            return encryptor == null ? null : encryptor.encrypt(source);
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
            return null;
        }
    }
}
