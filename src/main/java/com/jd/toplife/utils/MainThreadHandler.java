/*
 * Lazily creates one Handler bound to the main looper and shares it process-wide. Once the field
 * is set, callers return early without taking the class lock.
 */
package com.jd.toplife.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    static private Handler mainHandler = null;

    static public Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }

        synchronized (MainThreadHandler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }


}
