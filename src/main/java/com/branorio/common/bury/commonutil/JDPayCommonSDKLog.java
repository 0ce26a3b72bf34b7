package com.branorio.common.bury.commonutil;

import android.util.Log;

/**
 * Log of the bury SDK: each line goes to the Android log under the tag given.
 */
public class JDPayCommonSDKLog {

    public static final String JDPAY_EXCEPTION = "JDPAY_EXCEPTION";
    public static final String JDPayBurySDK = "JDPayBurySDK";

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log never gets null.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
