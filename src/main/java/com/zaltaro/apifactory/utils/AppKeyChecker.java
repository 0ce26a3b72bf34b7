package com.zaltaro.apifactory.utils;

/**
 * Flags an app key the tracker must not report for: one that is not a key at all (letters and
 * digits only), and, unless it may be empty, an empty one.
 */
public class AppKeyChecker {

    /**
     * True means reject: "ab12" gives false, "ab-12" gives true, and "" gives true unless
     * emptyAllowed.
     */
    public static boolean check(String appKey, boolean emptyAllowed) {
        if (appKey == null || appKey.length() == 0) {
            return !emptyAllowed;
        }
        return !appKey.matches("[A-Za-z0-9]+");
    }
}
