package com.weltetia.jdpush_new.util;

import android.content.Context;
import android.os.Build;

import java.net.InetSocketAddress;

import com.weltetia.jdpush_new.core.ConfigManager;
import com.weltetia.jdpush_new.db.AppInfoDbUtil;
import com.weltetia.jdpush_new.entity.dbEntity.AppInfo;

/**
 * 推送用到的应用信息
 */
public class PushAppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppId(Context context) {
        return ConfigManager.getInstance().get("JDPUSH_APPID");
    }

    public static String getAppSecret(Context context) {
        return ConfigManager.getInstance().get("JDPUSH_APPSECRET");
    }

    /** "1" 为测试环境 */
    public static String getEnvironment(Context context) {
        return ConfigManager.getInstance().get("JDPUSH_ENV");
    }

    public static boolean isUpdateEnabled(Context context) {
        // Enabled unless the value is exactly "false"; a missing value or any other value means
        // enabled.
        return !"false".equals(ConfigManager.getInstance().get("JDPUSH_UPDATE"));
    }

    /**
     * 服务器注册应答下发的设备标识，保存在本地应用信息里；未注册时为空串
     */
    public static String getDeviceToken(Context context) {
        // The lookup uses the configured app id, so changing JDPUSH_APPID leaves the token empty
        // until the new id registers.
        AppInfo appInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(getAppId(context));
        return appInfo == null || appInfo.getDeviceToken() == null ? "" : appInfo.getDeviceToken();
    }

    public static String getAppVersion(Context context) {
        try {
            // A failed lookup returns "", while a missing versionName comes back as null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 推送网关地址；设置了 toplife.server.push（"主机:端口"，本机的替身服务器）时指向它，
     * 只设置了 toplife.server 时指向那台主机上网关的端口（那里的 HTTP 端口不懂推送的帧）
     */
    public static InetSocketAddress getGateway(InetSocketAddress address) {
        // toplife.server.push takes priority over toplife.server.
        String server = System.getProperty("toplife.server.push");
        if (server == null && System.getProperty("toplife.server") != null) {
            server = java.net.URI.create(System.getProperty("toplife.server")).getHost() + ":" + address.getPort();
        }
        if (server == null) {
            return address;
        }
        // The value is split at the last colon, so it must have the form "host:port".
        int colon = server.lastIndexOf(':');
        return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    public static String getOsVersion() {
        // The API level as a decimal string, for example "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
