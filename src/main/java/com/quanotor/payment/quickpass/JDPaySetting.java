package com.quanotor.payment.quickpass;

import android.app.Activity;

/**
 * Settings of the quick-pass SDK that the caller makes before it opens a quick-pass flow.
 */
public class JDPaySetting {
    /**
     * Null until init runs. It is read by JDPay.bracelet.
     */
    static String appSource;

    /** Names the calling app ({@code appSource}) for the quick-pass requests. */
    public static void init(Activity activity, String source) {
        // Each call replaces the previous source.
        appSource = source;
    }
}
