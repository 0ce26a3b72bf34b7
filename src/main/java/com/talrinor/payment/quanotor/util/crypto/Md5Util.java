package com.talrinor.payment.quanotor.util.crypto;

import com.talrinor.payment.quanotor.util.HexUtil;

import java.security.MessageDigest;

public class Md5Util {

    /** Lower-case hex MD5 of first + origin + last (UTF-8); a null first or last counts as empty. */
    public static String md5Lower32(String first, String origin, String last) {
        try {
            // A null origin is appended as the text "null", since only first and last are
            // defaulted.
            String text = (first == null ? "" : first) + origin + (last == null ? "" : last);
            return HexUtil.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
