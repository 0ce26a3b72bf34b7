package com.talrinor.maframe.concurrent;

import android.os.Looper;
import android.util.Log;

/**
 * Response handlers are meant to deliver on the main thread; check() reports when they do not.
 */
public class ThreadContext {

    /**
     * This only logs a warning; it neither throws nor moves work to the main thread.
     */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w("maframe", "result delivered off the main thread: " + Thread.currentThread().getName());
        }
    }
}
