/*
 * Reports whether the app may post notifications by reading the hidden AppOpsManager check through
 * reflection on API 19 and above, and assumes true on older versions or when the reflective lookup
 * fails.
 */
package com.talrinor.payment.quanotor.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {

    // 通知权限开关
    public static boolean isNotificationEnabled(Context context) {
        // Defaults to true, which is returned below KitKat and whenever the reflective check
        // throws.
        boolean isOpenNotification = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());

                // checkOpNoThrow(int op, int uid, String pkg) and OP_POST_NOTIFICATION are not in
                // the public SDK, so both are looked up by name and can be missing on some builds.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored; the value is the op
                // code for posting notifications.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode yields false.
                isOpenNotification = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
                QuanoTorLog.e(QuanoTorLog.TAG, e.getMessage());
            }
        }
        return isOpenNotification;
    }
}
