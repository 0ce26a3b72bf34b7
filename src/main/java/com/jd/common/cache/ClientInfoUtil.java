package com.jd.common.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Client facts that go with each request: the app's version name, its channel and size-capped
 * strings.
 */
public class ClientInfoUtil {

    /**
     * Null becomes "". maxLength must not be negative, or substring throws. Length counts UTF-16
     * units, so a surrogate pair can be cut in half.
     */
    public static String truncate(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public static String getVersionName(Context context) {
        try {
            // Callers always get a string, even when the manifest gives no versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel named by the manifest's meta-data "CHANNEL", "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all. A numeric value comes
            // back as its text, so 1001 gives "1001".
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
