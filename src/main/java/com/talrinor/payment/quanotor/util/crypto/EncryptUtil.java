package com.talrinor.payment.quanotor.util.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * Encrypts secrets (passwords, codes, pin) before they are sent: DES under a key made once per
 * process, as hex. Empty text stays as it is.
 */
public class EncryptUtil {
    private static String sessionKey;

    /** The DES key of this process, eight printable characters. */
    public static synchronized String getSessionKey() {
        if (sessionKey == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                // Adds 0 to 93 to '!', giving characters '!' to '~', the printable ASCII range.
                sb.append((char) ('!' + random.nextInt(94)));
            }
            sessionKey = sb.toString();
        }
        return sessionKey;
    }

    public static String encrypt(String text) {
        // Null and "" are returned unchanged, not encrypted.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return DesCrypto.encryptDesToHex(text, getSessionKey());
    }
}
