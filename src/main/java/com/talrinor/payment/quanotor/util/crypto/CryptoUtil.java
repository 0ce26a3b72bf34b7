package com.talrinor.payment.quanotor.util.crypto;

/**
 * Decrypts values the server sends DES-encrypted as hex.
 */
public class CryptoUtil {

    public static String decrypt(String value, String key) {
        // A null value or key returns the value unchanged, without decrypting.
        if (value == null || key == null) {
            return value;
        }
        return DesCrypto.decryptDesFromHex(value, key);
    }
}
