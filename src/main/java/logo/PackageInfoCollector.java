/*
 * Adds the host app's package name, label, version code and name, and a hash of its first signing
 * certificate to a JSON object.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfoCollector {
    /**
     * 获取安装包信息
     */
    static void putPackageInfo(Context context,JSONObject json) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // The package name is put before the lookup, so it survives a NameNotFoundException
            // that drops the remaining fields.
            json.put("package_name", packageName);
            // GET_SIGNATURES fills the signatures used for the hash below. GET_ACTIVITIES adds
            // activity data that this method does not read.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES
                    | PackageManager.GET_ACTIVITIES
            );
            String appName = packageInfo.applicationInfo
                    .loadLabel(packageManager).toString();
            json.put("appName", appName);
            json.put("client_version", packageInfo.versionCode);
            json.put("versionName",packageInfo.versionName);
            // sig_hash is the Java String hashCode of the first signature's character form: a
            // 32-bit int, not a cryptographic digest.
            json.put("sig_hash", packageInfo.signatures[0]
                    .toCharsString().hashCode());
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }  catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }

    }

}
