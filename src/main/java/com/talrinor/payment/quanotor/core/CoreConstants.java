package com.talrinor.payment.quanotor.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.payment.quanotor.counter.entity.AccountInfo;
import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

/**
 * Process-wide values of the payment SDK: the app context, the device, and the server paths. The
 * server is the one the setting toplife.server names (a base URL), when it is set.
 */
public class CoreConstants {
    /**
     * Set only by init; until then getIdentifier and getDeviceId return empty strings.
     */
    public static Context sAppContext;
    /** The counter activity on screen, for toasts and dialogs shown from outside it. */
    public static Activity currentActivity;

    /** Session of the entry call: key, mode (e.g. Native), source, pin, channel and app id. */
    public static String sessionKey;
    public static String mode;
    public static String source;
    public static String pin;
    public static String channelName;
    public static String appId;
    public static AccountInfo accountInfo;
    /** Tracking data the order carries for this payment. */
    public static String buryData;
    /** The code a user's cancel is submitted with. */
    public static final String CANCEL_CODE = "CANCEL";

    /** The DES key that secrets sent in bizData are encrypted with, and its form for the server. */
    public static String desKey = EncryptUtil.getSessionKey();
    public static String encryptedDesKey;

    public static float screenDensity;

    /** Process-wide switches: muteToast hides the counter's toasts. */
    public static final State state = new State();

    public static class State {
        public boolean muteToast = false;
    }

    public static String localIp = "";
    public static String location = "";
    public static String appSource;
    public static int screenWidth;
    public static int screenHeight;

    /** The payment servers to choose from; each is the server the setting names. */
    public static String defaultEnvironment = server();
    public static String fallbackEnvironment = server();
    public static String alternateEnvironment = server();
    /**
     * These copy the value at class load, so assigning defaultEnvironment later leaves them
     * unchanged.
     */
    public static String activeEnvironment = defaultEnvironment;
    public static String activeProtocolEnvironment = defaultEnvironment;

    /** Base of every payment server path. */
    public static String baseUrl = server() + "/jdpay/";
    /**
     * Derived once at class load. With toplife.server unset, baseUrl is "/jdpay/" and sdkPath
     * "/jdpay/sdk/". restoreState may change baseUrl later without touching these.
     */
    public static String sdkPath = baseUrl + "sdk/";
    public static String dataPath = baseUrl + "data/";
    public static String cachePath = baseUrl + "cache/";
    public static String basePath = baseUrl + "base/";
    public static String servicePath = baseUrl + "service/";
    public static String gatewayPath = baseUrl + "gateway/";

    private static String server() {
        // An unset property yields an empty string, never null.
        String server = System.getProperty("toplife.server");
        return server == null ? "" : server;
    }

    /**
     * Guarded by the class lock that the synchronized init holds.
     */
    private static boolean initialized = false;

    public static void init(Application application) {
        init(application, false);
    }

    /** Keeps the application; a second call changes nothing unless forced. */
    public static synchronized void init(Application application, boolean force) {
        // A null application is ignored even when forced.
        if (application == null || (initialized && !force)) {
            return;
        }
        sAppContext = application;
        // This also feeds the framework, whose context BuryModule and the network check read.
        RunningEnvironment.init(application);
        initialized = true;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isNetworkAvailable() {
        return RunningEnvironment.checkNetWork();
    }

    public static void saveAccountInfo(AccountInfo info) {
        accountInfo = info;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    /** Called when the counter starts; keeps the context for the framework too. */
    public static void onAppStart() {
        // Fills the framework's context only when init has not; a context already set is kept.
        if (RunningEnvironment.sAppContext == null && sAppContext != null) {
            RunningEnvironment.sAppContext = sAppContext.getApplicationContext();
        }
    }

    private static final String KEY_SESSION = "jdpay_core_session";

    /** Keeps the session values in the saved state of an activity. */
    public static void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // The values go in a nested bundle under KEY_SESSION so their keys cannot clash with the
        // activity's own.
        Bundle b = new Bundle();
        b.putString("sessionKey", sessionKey);
        b.putString("mode", mode);
        b.putString("source", source);
        b.putString("pin", pin);
        b.putString("appId", appId);
        b.putString("baseUrl", baseUrl);
        outState.putBundle(KEY_SESSION, b);
    }

    public static void restoreState(Bundle savedState) {
        Bundle b = savedState == null ? null : savedState.getBundle(KEY_SESSION);
        if (b == null) {
            return;
        }
        // Keys missing from the bundle become null, except baseUrl, which keeps its current value.
        sessionKey = b.getString("sessionKey");
        mode = b.getString("mode");
        source = b.getString("source");
        pin = b.getString("pin");
        appId = b.getString("appId");
        baseUrl = b.getString("baseUrl", baseUrl);
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getDeviceId() {
        // Returns empty rather than null when init has not run or the id is unavailable.
        if (sAppContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(sAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's package name. */
    public static String getIdentifier() {
        return sAppContext == null ? "" : sAppContext.getPackageName();
    }

    /** The app's version name. */
    public static String getClientVersion() {
        try {
            // The catch also covers a null sAppContext, so this returns "" before init.
            PackageInfo info = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
