package com.weltetia.sdk.jdcrashreport;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 崩溃上报模块的上下文及配置
 */
public class ContextHolder {
    /**
     * Static and set by setContext. Until then getClientVersion gives "" and getBuild gives 0,
     * because packageInfo catches the failure.
     */
    private static Context context;
    private static List<Pattern> crashPatterns;
    private static List<Pattern> stackPatterns;
    private static CrashHandleCallback crashCallback;
    private static JDCrashReportListener reportListener;
    private static boolean anrSuspected;
    /**
     * These default to empty rather than null, so the report parameters never carry null for pin
     * or partner.
     */
    private static String pin = "";
    private static String partner = "";
    private static long reportDelay = 5000;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static List<Pattern> getCrashPatterns() {
        return crashPatterns;
    }

    public static List<Pattern> getStackPatterns() {
        return stackPatterns;
    }

    public static CrashHandleCallback getCrashCallback() {
        return crashCallback;
    }

    public static JDCrashReportListener getReportListener() {
        return reportListener;
    }

    public static boolean isAnrSuspected() {
        return anrSuspected;
    }

    public static String getPin() {
        return pin;
    }

    public static String getPartner() {
        return partner;
    }

    public static long getReportDelay() {
        return reportDelay;
    }

    public static String getClientVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getBuild() {
        PackageInfo info = packageInfo();
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
