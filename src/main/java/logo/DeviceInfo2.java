/*
 * Builds a small JSON summary of the host app and device: package name, version name and code, SDK
 * version, device model, brand and Android API level. Each getter tolerates a null context by
 * returning an empty string or 0. putAllIfPresent adds the pairs, skipping null values and
 * swallowing JSON errors.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * 收集设备信息
 *
 */
public class DeviceInfo2 {
    static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // A null context or a failed package lookup leaves the empty string. A null
            // versionName is later dropped by putAllIfPresent.
            if (context != null) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        return versionName;

    }

    static String getAppPackage(Context context) {
        if (context == null)
            return "";
        else
            return context.getPackageName();

    }


    /**
     * Returns 0 when there is no context or the package lookup fails.
     */
    static Integer getAppVersionCode(Context context) {
        Integer code = 0;
        if (context == null)
            return code;
        else {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                code = pi.versionCode;
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    static Integer getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        // Arguments alternate key then value. dVersion carries the Android API level, not the app
        // version.
        putAllIfPresent(json,
                "appPackage", getAppPackage(context),
                "appVersion", getAppVersionName(context),
                "appVersionCode", getAppVersionCode(context),
                "fpVersion", FpVersion.getVersion(),
                "dModel", getDeviceModel(),
                "dBrand", getDeviceBrand(),
                "dVersion", getSdkVersion()
        );
        return json;
    }

    static void putAllIfPresent(JSONObject json, Object... data) {
        // An exception ends the loop but keeps the pairs already put, so buildDeviceInfo still
        // gets a partial object.
        try {
            // An empty or odd argument count adds nothing at all. For example, five arguments
            // leave the object untouched instead of pairing the first four.
            if (data.length > 0 && data.length % 2 == 0) {
                for (int i = 0; i < data.length; i += 2) {
                    // A non-string key is stored under unknown, so several such keys overwrite one
                    // another.
                    String key = data[i] instanceof String
                            ? (String) data[i] : "unknown";
                    Object value = data[i + 1];
                    // Null values are skipped instead of being stored.
                    if (value != null)
                        json.put(key, value);
                }
            }
        } catch (Exception e) {
            //json数据不完整不影响整个收集流程
        }
    }
}
