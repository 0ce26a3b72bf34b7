package com.weltetia.jdpush.constant;

import android.content.Context;

import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush_new.util.NetworkUtils;
import com.weltetia.jdpush_new.util.PushAppUtils;

/**
 * 运行时的推送设置：当前应用的注册信息（AppInfo）等
 */
public class PushSettings {
    private static final PushSettings instance = new PushSettings();
    /**
     * Marked volatile so that an AppInfo set on one thread is seen by readers on other threads.
     */
    private volatile AppInfo appInfo;

    public static PushSettings getInstance() {
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * "1.2.3" -> 123；非数字的部分忽略，空串为 0
     */
    public static int versionToInt(String version) {
        // Digits are joined, so "1.10.0" gives 1100 and "1.9.9" gives 199. Leading zeros drop, so
        // "0.1" gives 1.
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            // Too many digits for an int, such as "99999.99999", saturate to Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
    }

    public static String getAppVersion(Context context) {
        return PushAppUtils.getAppVersion(context);
    }

    /** 0 取不到网络信息，1 未连接，2 wifi，3 移动网络 */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
