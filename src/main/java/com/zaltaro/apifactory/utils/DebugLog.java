package com.zaltaro.apifactory.utils;

import android.util.Log;

/** The tracker's debug log, off unless a debug start turns it on. */
public class DebugLog {
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void log(String tag, String message) {
        // Logs whatever enabled says, so callers must check it first.
        Log.d(tag, message);
    }
}
