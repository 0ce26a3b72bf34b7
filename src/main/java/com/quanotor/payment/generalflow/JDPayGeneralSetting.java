package com.quanotor.payment.generalflow;

import android.app.Activity;

import com.quanotor.payment.generalflow.core.SdkEnvironment;

/**
 * Settings that the caller hands to the general flows before it opens one.
 */
public class JDPayGeneralSetting {
    /**
     * Keeps the caller's tracking info, so that the flows' events join the caller's session.
     */
    public static void initWithBuryInfo(Activity activity, String buryInfo) {
        // Static, so the last call applies to every flow opened after it.
        SdkEnvironment.sessionCode = buryInfo;
    }
}
