package com.weltetia.jdpush.datahandle;

import android.content.Context;
import android.os.Build;

import com.weltetia.jdpush.constant.PushSettings;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush_new.core.ConfigManager;
import com.weltetia.jdpush_new.util.PushAppUtils;

/**
 * 启动推送前读出（没有时建立）本应用的注册信息，放入 PushSettings
 */
class ServiceInitializer {

    static void init(Context context) {
        ConfigManager.getInstance().init(context);
        String appId = PushAppUtils.getAppId(context);
        AppInfoDbUtil db = AppInfoDbUtil.getInstance(context);
        // An existing row is left untouched, even if the app or OS version has changed.
        if (db.findAppByAppid(appId) == null) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(appId);
            appInfo.setPackageName(context.getPackageName());
            // Times are stored as millisecond strings. version_os is the SDK level as text, such
            // as "33".
            appInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
            appInfo.setVersion_app(PushSettings.getAppVersion(context));
            appInfo.setVersion_os(String.valueOf(Build.VERSION.SDK_INT));
            db.addItem(appInfo);
            db.findAppByAppid(appId);
        }
    }
}
