package com.weltetia.sdk.jdcrashreport.util;

import android.util.Log;

/**
 * 崩溃上报模块的日志，debug 为 false 时只输出错误
 */
public class JdLog {
    public static boolean debug = false;

    /**
     * msg is formatted only when args are given, so a lone "%" in a plain message is logged as it
     * is.
     */
    public static void d(String tag, String msg, Object... args) {
        if (debug) {
            Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void e(String tag, String msg) {
        // A null msg is logged as "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable thr) {
        Log.e(tag, "", thr);
    }
}
