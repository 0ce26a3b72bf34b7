package com.talrinor.payment.quanotor.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Process-wide values of the payment SDK: the app context, the device, and the server paths. The
 * server is the one the setting toplife.server names (a base URL), when it is set.
 */
public class CoreConstants {
    public static Context sAppContext;

    public static String localIp = "";
    public static String location = "";
    public static String appSource;
    public static int screenWidth;
    public static int screenHeight;

    /** Base of every payment server path. */
    public static String baseUrl = server() + "/jdpay/";
    public static String sdkPath = baseUrl + "sdk/";
    public static String dataPath = baseUrl + "data/";
    public static String cachePath = baseUrl + "cache/";
    public static String basePath = baseUrl + "base/";
    public static String servicePath = baseUrl + "service/";
    public static String gatewayPath = baseUrl + "gateway/";

    private static String server() {
        String server = System.getProperty("toplife.server");
        return server == null ? "" : server;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getDeviceId() {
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
            PackageInfo info = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
