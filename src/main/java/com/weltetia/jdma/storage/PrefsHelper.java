package com.weltetia.jdma.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计 SDK 的本地键值存储
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jdma_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new helper on each call, and all of them share the one jdma_prefs file.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while readers see the value at once.
        prefs.edit().putString(key, value).apply();
    }
}
