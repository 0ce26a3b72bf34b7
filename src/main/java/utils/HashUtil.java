/*
 * Hashes a string with SHA-384 and returns the digest as lowercase hex; null or empty input gives
 * an empty string.
 */
package utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String sha384Hex(String in) {
        String out = "";
        if (TextUtils.isEmpty(in)) {
            return out;
        }

        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("sha-384");
            for (byte bt : sha.digest(in.getBytes())) {
                // Masking with 0xFF turns negative bytes positive, so -1 becomes ff, and the zero
                // pad keeps every byte two characters, giving 96 characters in all.
                String ht = Integer.toHexString(0xFF & bt);
                if (ht.length() == 1) {
                    ht = "0" + ht;
                }
                out += ht;
            }
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the empty string is returned.
            e.printStackTrace();
        }

        return out;
    }

}
