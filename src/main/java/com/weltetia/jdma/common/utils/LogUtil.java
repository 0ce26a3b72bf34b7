package com.weltetia.jdma.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JDMA";
    public static boolean showLog = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Silent unless showLog is set. It is off by default.
        if (showLog) {
            Log.d(tag, msg);
        }
    }
}
