package com.weltetia.jdpush_new.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送配置，取自应用 manifest 的 meta-data：JDPUSH_APPID、JDPUSH_APPSECRET、JDPUSH_ENV（"1" 为测试环境）、
 * JDPUSH_UPDATE（是否上报应用信息更新）
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private Bundle metaData = new Bundle();

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or package keeps the previous values, which start as an empty
            // Bundle.
            if (info.metaData != null) {
                metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public String get(String key) {
        Object value = metaData.get(key);
        // A missing key gives "". A manifest value "1" is parsed as a number and comes back here
        // as the text "1".
        return value == null ? "" : String.valueOf(value);
    }
}
