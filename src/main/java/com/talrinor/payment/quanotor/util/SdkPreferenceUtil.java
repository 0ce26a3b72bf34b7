/*
 * Reads and writes string values in one private SharedPreferences file, which each call opens
 * again by name; a key that was never stored reads back as an empty string.
 */
package com.talrinor.payment.quanotor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferenceUtil {

    public static String getSdkPreference(Context context, String key) {
        return context.getSharedPreferences("jdpay_sdk", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSdkPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("jdpay_sdk", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

}
