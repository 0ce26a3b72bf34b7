/*
 * Gathers the host app's version name, version code and package name, plus the FpVersion value,
 * and adds the non-empty ones to an error report's JSON object. Countly.recordError calls
 * addAppInfo after the runtime and device fields are in place.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    /**
     * Returns the installed versionName, or "unknown" if the package manager can't find this
     * package; the lookup can still yield null, which putNonEmpty then leaves out.
     */
    static String getAppVersion(Context context) {
        String result = "unknown";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (Countly.getInstance().isEnabled()) {
                Log.i(Countly.TAG, "No app version found");
            }
        }
        return result;
    }

    /**
     * Falls back to 0, so a failed lookup is sent as "0" rather than dropped.
     */
    static String getAppVersionCode(Context context) {
        int result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (Countly.getInstance().isEnabled()) {
                Log.i(Countly.TAG, "No app version found");
            }
        }
        return String.valueOf(result);
    }

    static JSONObject addAppInfo(Context context, JSONObject json) {
        putNonEmpty(json, "app_version", getAppVersion(context),
                "app_versionCode", getAppVersionCode(context),
                "app_name", context.getPackageName(), "fp_version", FpVersion.getVersion());
        return json;
    }

    static void putNonEmpty(JSONObject json, String... kv) {
        try {
            // Only an even, non-empty list of key/value pairs is written; an odd count skips every
            // pair.
            if (kv.length > 0 && kv.length % 2 == 0) {
                for (int i = 0; i < kv.length; i += 2) {
                    String k = kv[i];
                    String v = kv[i + 1];
                    if (v != null && v.length() > 0) {
                        json.put(k, v);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}
