package com.quanotor.payment.generalflow.util;

import android.util.Log;

/**
 * Log of the general payment flows, by tag.
 */
public class QuanoTorLog {
    /**
     * These constants are only tags. Callers choose which tag a message goes under.
     */
    public static final String TAG = "JDPay";
    public static final String JDPAY_EXCEPTION = "JDPAY_EXCEPTION";
    public static final String SDDTAG = "SDDTAG";
    public static final String TD_SIGNE = "TD_SIGNE";

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
