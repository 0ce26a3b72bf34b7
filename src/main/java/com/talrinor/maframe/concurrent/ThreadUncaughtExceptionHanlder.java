package com.talrinor.maframe.concurrent;

import android.util.Log;

/**
 * Reports an exception that was caught and not rethrown.
 */
public class ThreadUncaughtExceptionHanlder implements Thread.UncaughtExceptionHandler {

    /**
     * Reports against the current thread, for exceptions that a catch block kept from propagating.
     */
    public void uncaughtException(Throwable e) {
        uncaughtException(Thread.currentThread(), e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("maframe", "uncaught in " + thread.getName(), e);
    }
}
