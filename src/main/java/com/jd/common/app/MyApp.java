/*
 * Holds process-wide state: onCreate publishes the Application as instance, creates a Handler on
 * its thread and resets token to empty; timeoutSeconds defaults to 60.
 */
package com.jd.common.app;

import android.app.Application;
import android.os.Handler;

public class MyApp extends Application {

    public static MyApp instance = null;
    public Handler mainHandler = null;

    public static boolean enabled = true;

    public static String token = "";

    /**
     * 超时设置时间
     */
    public int timeoutSeconds = 60;


    public MyApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
        instance = this;
        token = "";
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance(){
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }


}
