package com.jd.common.cache;

import android.util.Log;

/**
 * The app's log, on top of utils.LogUtil2 (which logs long text in chunks); enabled turns it off.
 */
public class LogUtil2 extends utils.LogUtil2 {
    public static boolean enabled = true;

    /**
     * Writes at debug level, as debug and d do; while enabled is false nothing is written.
     */
    public static void log(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null", so Log is never handed
            // null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
