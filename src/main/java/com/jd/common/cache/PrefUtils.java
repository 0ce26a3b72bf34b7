package com.jd.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept in one SharedPreferences file; init must run first (the
 * Application does it). A string that was never saved reads as "".
 */
public class PrefUtils {
    private static final String NAME = "toplife_prefs";
    private static SharedPreferences prefs;

    /**
     * The application context's preferences are kept, so holding them never keeps a screen alive.
     * Every getter and putter throws NullPointerException until this has run.
     */
    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * apply writes to disk in the background; the new value reads back at once from memory.
     */
    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return getString(key);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /** Whether the user asked to be reminded of the live show with this id (1) or not. */
    public static int getRemindState(String id, int defaultValue) {
        // Each show gets its own key, e.g. id 42 is stored as remind_state_42; a null id gives
        // remind_state_null.
        return getInt("remind_state_" + id, defaultValue);
    }

    public static void setRemindState(String id, int state) {
        putInt("remind_state_" + id, state);
    }
}
