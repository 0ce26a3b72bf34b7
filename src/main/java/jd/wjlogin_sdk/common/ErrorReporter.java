package jd.wjlogin_sdk.common;

import android.util.Log;

/**
 * Logs an internal error of the login SDK by its code (e.g. 261: an answer could not be read).
 */
public class ErrorReporter {

    /**
     * Logged at error level under the tag "WJLogin", with the code in decimal.
     */
    public static void report(short code, String detail) {
        Log.e("WJLogin", "error " + code + " " + detail);
    }
}
