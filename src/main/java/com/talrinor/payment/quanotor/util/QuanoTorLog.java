package com.talrinor.payment.quanotor.util;

import android.util.Log;

/**
 * The payment SDK's log, under its tags.
 */
public class QuanoTorLog {
    public static final String TAG = "JDPay";
    public static final String JDPAY_EXCEPTION = "JDPay_Exception";
    public static final String TD_SIGNE = "JDPay_TdSign";

    public static void d(String tag, String message) {
        // A null message is logged as the text "null", which Log would otherwise refuse.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String message) {
        // Always logged as an error under the exception tag.
        Log.e(JDPAY_EXCEPTION, String.valueOf(message));
    }
}
