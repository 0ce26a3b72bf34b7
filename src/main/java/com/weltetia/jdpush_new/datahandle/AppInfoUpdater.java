/*
 * Refreshes this app's stored record (id, secret, device token, app and OS versions, package name,
 * timestamp) and saves it through AppInfoDbUtil. Both methods initialise ConfigManager, load the
 * record by app id, create a new one if none exists, overwrite the fields from PushAppUtils and
 * save. They differ only in how the update status is set: updateAppInfo keeps or re-checks the
 * stored status, while resetAppInfo forces it to "1".
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.jdpush_new.core.ConfigManager;
import com.weltetia.jdpush_new.db.AppInfoDbUtil;
import com.weltetia.jdpush_new.entity.dbEntity.AppInfo;
import com.weltetia.jdpush_new.util.PushAppUtils;

import java.util.Date;

public class AppInfoUpdater {

    private static final String TAG = AppInfoUpdater.class.getSimpleName();

    /**
     * 普通的App信息更新
     */
    public static void updateAppInfo(Context context) {

        ConfigManager.getInstance().init(context);

        AppInfo appInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(
                PushAppUtils.getAppId(context));
        // Status rules: a new record starts at "1", and a stored "0" is checked again against the
        // local setting. Any other stored value is kept.
        if (appInfo == null) {
            appInfo = new AppInfo();

            /**
             * 没有记录时初始化为1
             */
            appInfo.setUpdateStatus("1");

        } else if ("0".equals(appInfo.getUpdateStatus())) {

            /**
             * 状态为0时按本地配置重新判断
             */
            if (PushAppUtils.isUpdateEnabled(context)) {
                appInfo.setUpdateStatus("1");
            } else {
                appInfo.setUpdateStatus("0");
            }
        }

        // Any exception while filling or saving the record is swallowed, so the caller gets no
        // signal that the save failed.
        try {
            appInfo.setAppId(PushAppUtils.getAppId(context));
            appInfo.setAppSecret(PushAppUtils.getAppSecret(context));
            appInfo.setDeviceToken(PushAppUtils.getDeviceToken(context));
            appInfo.setVersion_app(PushAppUtils.getAppVersion(context));
            appInfo.setVersion_os(PushAppUtils.getOsVersion());
            appInfo.setPackageName(PushAppUtils.getPackageName(context));
            // The time is stored as epoch milliseconds in string form.
            appInfo.setTime(String.valueOf(new Date().getTime()));
            AppInfoDbUtil.getInstance(context).updateItem(appInfo);
        } catch (Exception e) {
        }
    }

    /**
     * 强制设置为更新状态
     */
    public static void resetAppInfo(Context context) {
        ConfigManager.getInstance().init(context);

        AppInfo appInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(PushAppUtils.getAppId(context));
        if (appInfo == null) {
            appInfo = new AppInfo();
        }

        try {
            appInfo.setAppId(PushAppUtils.getAppId(context));
            appInfo.setAppSecret(PushAppUtils.getAppSecret(context));
            appInfo.setDeviceToken(PushAppUtils.getDeviceToken(context));
            appInfo.setVersion_app(PushAppUtils.getAppVersion(context));
            appInfo.setVersion_os(PushAppUtils.getOsVersion());
            appInfo.setPackageName(PushAppUtils.getPackageName(context));
            appInfo.setTime(String.valueOf(new Date().getTime()));
            // Unlike updateAppInfo, the status is set to "1" whatever was stored or configured.
            appInfo.setUpdateStatus("1");
            AppInfoDbUtil.getInstance(context).updateItem(appInfo);
        } catch (Exception e) {
        }
    }

}
