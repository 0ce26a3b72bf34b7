package jd.wjlogin_sdk.common;

import android.util.Log;

/**
 * Logs a step of a request by its code (e.g. 257: retried over http).
 */
public class PacketLogger {

    /**
     * Logged at info level under the same "WJLogin" tag as ErrorReporter.
     */
    public static void log(short code, String detail) {
        Log.i("WJLogin", "step " + code + " " + detail);
    }
}
