/*
 * Reads and writes single typed values in SharedPreferences, either in a shared "OBJECT" file or
 * in a file named by the caller. Each type has a pair of overloads: the one without fileName goes
 * through a lazily created, cached instance, and the other looks up the named file on every call.
 * All writers commit synchronously. The String and long writers catch exceptions and report true
 * or false, while the int, float and boolean writers let exceptions reach the caller. Readers
 * return the stored value or the supplied default.
 */
package com.jd.jr.risk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences存储管理类，KEY>VALUE
 *
 */
public class _bx_SharedPreference_Util {

    /**
     * Cached handle for the "OBJECT" file, built from the first Context that succeeds; volatile so
     * the double-checked locking below publishes the fully built reference to other threads.
     */
    private volatile static SharedPreferences preferences;

    /**
     * The outer check skips the lock once the handle is set, and the inner check stops two threads
     * that both saw null from creating it twice. After the first success the context argument is
     * ignored, so even a null context then returns the cached instance.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null) {
            synchronized (_bx_SharedPreference_Util.class) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences("OBJECT",
                            Context.MODE_PRIVATE);
                }
            }
        }
        return preferences;
    }

    /**
     * Nothing is cached on this path; each call asks the context for fileName again, and a null
     * context throws NullPointerException.
     */
    private static SharedPreferences getSharedPreferences(Context context,
                                                          String fileName) {
        return context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes to disk on the calling thread and its boolean result is discarded, so true
     * means only that no exception was thrown. For example, a null context on first use is caught
     * here and yields false.
     */
    public static boolean putStringValueByKey(Context context, String key,
                                              String value) {
        boolean isSuccess = false;
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            Editor editor = preferences.edit();
            editor.putString(key, value).commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Same contract as the default-file overload, but targets fileName; any exception from the
     * lookup or the edit is caught and reported as false.
     */
    public static boolean putStringValueByKey(Context context, String fileName,
                                              String key, String value) {
        boolean isSuccess = false;
        try {
            SharedPreferences preferences = getSharedPreferences(context,
                    fileName);
            Editor editor = preferences.edit();
            editor.putString(key, value).commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The long writer follows the same rule: true signals no exception, not a confirmed commit.
     */
    public static boolean putLongValueByKey(Context context, String key,
                                            long value) {
        boolean isSuccess = false;
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            Editor editor = preferences.edit();
            editor.putLong(key, value).commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean putLongValueByKey(Context context, String fileName,
                                            String key, long value) {
        boolean isSuccess = false;
        try {
            SharedPreferences preferences = getSharedPreferences(context,
                    fileName);
            Editor editor = preferences.edit();
            editor.putLong(key, value).commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Unlike the String and long writers there is no try block, so a null context on first use
     * throws straight to the caller.
     */
    public static void putIntValueByKey(Context context, String key,
                                        int value) {
        SharedPreferences preferences = getSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt(key, value).commit();
    }

    public static void putIntValueByKey(Context context, String fileName,
                                        String key, int value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        Editor editor = preferences.edit();
        editor.putInt(key, value).commit();
    }

    /**
     * Also unguarded, like the int writer; exceptions propagate instead of turning into a boolean
     * result.
     */
    public static void putFloatValueByKey(Context context, String key,
                                          float value) {
        SharedPreferences preferences = getSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putFloat(key, value).commit();
    }

    public static void putFloatValueByKey(Context context, String fileName,
                                          String key, float value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        Editor editor = preferences.edit();
        editor.putFloat(key, value).commit();
    }

    /**
     * Boolean values follow the same unguarded pattern and commit synchronously on the calling
     * thread.
     */
    public static void putBooleanByKey(Context context, String key,
                                       boolean value) {
        SharedPreferences preferences = getSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value).commit();
    }

    public static void putBooleanByKey(Context context, String fileName,
                                       String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value).commit();
    }

    /**
     * defaultValue is returned both when the key is absent and when no preferences object was
     * obtained. A key stored under another type makes the platform throw ClassCastException.
     */
    public static boolean getBooleanByKey(Context context, String key,
                                          boolean defaultValue) {
        boolean state = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            state = preferences.getBoolean(key, defaultValue);
        }
        return state;
    }

    public static boolean getBooleanByKey(Context context, String fileName,
                                          String key, boolean defaultValue) {
        boolean state = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        if (preferences != null) {
            state = preferences.getBoolean(key, defaultValue);
        }
        return state;
    }

    /**
     * The int reader uses the cached "OBJECT" instance; a missing key returns defaultValue
     * unchanged.
     */
    public static int getIntValueByKey(Context context, String key,
                                       int defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getIntValueByKey(Context context, String fileName,
                                       String key, int defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The int defaultValue is widened to float, so a missing key with default 3 returns 3.0f.
     */
    public static float getFloatValueByKey(Context context, String key,
                                           int defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            return preferences.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getFloatValueByKey(Context context, String fileName,
                                           String key, int defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        if (preferences != null) {
            return preferences.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Reads a long from the cached file; any value written by putLongValueByKey with the same key
     * is returned here.
     */
    public static long getLongFromSharedPreference(Context context,
                                                   String key, long defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            return preferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLongFromSharedPreference(Context context,
                                                   String fileName, String key, long defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        if (preferences != null) {
            return preferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A missing key yields defaultValue, and the extra null check also returns defaultValue
     * whenever getString gives null, so a null default gives a null result.
     */
    public static String getStringFromSharedPreference(Context context,
                                                       String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            String value = preferences.getString(key, defaultValue);
            if (value == null) {
                return defaultValue;
            } else {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Named-file counterpart of the String reader, with the same null and default handling.
     */
    public static String getStringFromSharedPreference(Context context,
                                                       String fileName, String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        if (preferences != null) {
            String value = preferences.getString(key, defaultValue);
            if (value == null) {
                return defaultValue;
            } else {
                return value;
            }
        }
        return defaultValue;
    }
}
