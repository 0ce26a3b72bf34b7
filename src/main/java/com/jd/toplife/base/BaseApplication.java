/*
 * Sets up the application object. onCreate records itself as the shared instance, initializes
 * PrefUtils and stores the default display's pixel size in static fields for the rest of the app.
 */
package com.jd.toplife.base;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.jd.common.cache.PrefUtils;
import com.jd.common.app.MyApp;

public class BaseApplication extends MyApp {
    /**
     * Assigned in onCreate; getBaseApplication creates its own instance only if asked before then.
     */
    private static BaseApplication instance2;
    /**
     * Both sizes stay 0 until onCreate has run.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static String defaultTitle = "";
    private boolean debugMode = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    // 单例模式中获取唯一的BaseApplication实例
    public synchronized static BaseApplication getBaseApplication() {
        if (null == instance2) {
            instance2 = new BaseApplication();
        }
        return instance2;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The instance has to be set before getBaseApplication is used below, so that the system service
        // comes from the attached application.
        instance2 = this;

        PrefUtils.init(this);
        Display mDisplay = ((WindowManager) getBaseApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = mDisplay.getWidth();
        screenHeight = mDisplay.getHeight();

        initialize();
    }

    private void initialize() {
    }
}
