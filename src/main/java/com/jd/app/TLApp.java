package com.jd.app;

import android.content.Context;

import com.jd.toplife.base.BaseApplication;
import com.jd.toplife.utils.MaTracker;
import com.weltetia.sdk.jdcrashreport.crash.handler.JavaCrashHandler;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * The app's Application: the shared app context and screen sizes, the page trail that the
 * analytics read (refer, last and current page), the live player view parked while a product page
 * is open, and the listeners told of the upgrade download's progress.
 */
public class TLApp extends BaseApplication {

    /** Told of the upgrade download's progress in percent. */
    public interface ForegroundListener {
        void onActivityCountChanged(int activityCount);
    }

    public static Context appContext;
    /** The screen's width, the side of the square grids. */
    public static int r;
    /** Height of the video player, 211/375 of the screen's width. */
    public static int videoHeight;
    public static boolean showAddressTip = true;
    public static String referPage = "";
    public static String lastPage = "";
    public static String currentPageUrl;
    public static String lastWebUrl;
    public static String landingPage;

    public IjkVideoView videoView;
    public String screenType;

    private final List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        r = screenWidth;
        videoHeight = screenWidth * 211 / 375;
        MaTracker.init(this);
        new JavaCrashHandler(this).register();
    }

    public static TLApp getTLApp() {
        return (TLApp) instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void addListener(ForegroundListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(int progress) {
        for (ForegroundListener listener : new ArrayList<ForegroundListener>(listeners)) {
            listener.onActivityCountChanged(progress);
        }
    }
}
