/*
 * Keeps crash settings in one private SharedPreferences store named "crash_sp", opened through the
 * context held by ContextHolder and cached in a static field. Every getter and putter opens the
 * store on first use, so init only opens it ahead of time. Writes go through getEditor and use
 * apply, which persists asynchronously.
 */
package com.weltetia.sdk.jdcrashreport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.sdk.jdcrashreport.ContextHolder;

public class CrashPreferences {
    /**
     * This is null until the first access. After that it is reused by every method.
     */
    private static SharedPreferences prefs;

    public static int getInt(String key, int def) {
        if (null == prefs)
            prefs = getPreferences();
        return prefs.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        if (null == prefs)
            prefs = getPreferences();
        return prefs.getLong(key, def);
    }

    public static void init()
    {
        getPreferences();
    }

    public static void putString(String key, String value) {
        // A null value is stored as an empty string, so a later getString returns "" rather than
        // the caller's default.
        value = null == value ? "" : value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value).apply();
    }

    public static SharedPreferences.Editor getEditor() {
        if (null == prefs)
            prefs = getPreferences();
        return prefs.edit();
    }

    public static String getString(String key, String def) {
        if (null == prefs)
            prefs = getPreferences();
        return prefs.getString(key, def);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value).apply();
    }

    /**
     * Synchronized with a second null check, so concurrent first callers open the store once. It
     * needs ContextHolder to already hold a context.
     */
    private static synchronized SharedPreferences getPreferences() {
        if (null == prefs) {
            prefs = ContextHolder.getContext().getSharedPreferences(
                    "crash_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
