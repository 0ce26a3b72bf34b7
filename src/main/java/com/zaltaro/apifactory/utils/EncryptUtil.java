/*
 * Loads the jdJmaEncryptUtil native library through ReLinker and exposes its two native methods.
 * The static block tries the load when the class initialises, and isLoaded tries again while it
 * has not succeeded.
 */
package com.zaltaro.apifactory.utils;

import android.content.Context;

import com.zaltaro.apifactory.config.SdkConfig;
import com.getkeepsafe.relinker.ReLinker;

import java.util.HashMap;

public class EncryptUtil {

    private static boolean initialized = false;

    @SuppressWarnings("rawtypes")
    public static native HashMap encrypt(Context context, String entity, String token, boolean isJmaEntity);
    public static native String detect();

    private static synchronized void loadNativeLibrary() {
        if (!initialized) {
            // Any Throwable is caught and printed, so a failed load leaves initialized false
            // instead of failing class initialisation. The load uses SdkConfig.context.
            try {
                ReLinker.loadLibrary(SdkConfig.context, "jdJmaEncryptUtil", null, null);
                initialized = true;
            } catch (Throwable e) {
                initialized = false;
                e.printStackTrace();
            }
        }
    }

    public static boolean isLoaded() {
        loadNativeLibrary();
        return initialized;
    }

    static {
        loadNativeLibrary();
    }

}
