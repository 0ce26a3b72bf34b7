package com.branorio.common.bury.util;

import android.util.Base64;

/**
 * Soft encoding of the report's sensitive fields: the text's UTF-8 bytes in Base64. Null stays
 * null.
 */
public class StringCipher {

    public static String transform(String text) {
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP keeps the result on one line, with no trailing newline.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
