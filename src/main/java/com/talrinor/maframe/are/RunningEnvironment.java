package com.talrinor.maframe.are;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Callable;

/**
 * The application the framework runs in.
 */
public class RunningEnvironment {
    public static Context sAppContext;

    /**
     * A null application leaves any earlier context in place.
     */
    public static void init(Application application) {
        if (application != null) {
            sAppContext = application;
        }
    }

    /** True when the device has a connected network. */
    public static boolean checkNetWork() {
        // Without a context this reports no network.
        if (sAppContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs the call with the application's class loader, for types the caller's loader cannot see. */
    public static <T> T callClass(Callable<T> call) throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        if (sAppContext != null) {
            // Without a context the call runs with the thread's current loader.
            thread.setContextClassLoader(sAppContext.getClassLoader());
        }
        try {
            return call.call();
        } finally {
            // Restores the previous loader even when the call throws.
            thread.setContextClassLoader(old);
        }
    }
}
