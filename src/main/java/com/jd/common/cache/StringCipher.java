package com.jd.common.cache;

import android.util.Base64;

/**
 * Reads the text that the server sends encoded (package cards): Base64 of UTF-8 text.
 */
public class StringCipher {

    /**
     * Text that isn't valid Base64 gives "" rather than an exception.
     */
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
