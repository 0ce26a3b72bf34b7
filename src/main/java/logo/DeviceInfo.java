/*
 * Reads the device model, brand, OS release, locale, installer package, primary CPU ABI and the
 * DeviceIdProvider id, and adds the non-empty ones to a report's JSON object for
 * Countly.recordError.
 */
package logo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {

	static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getModel() {
		return Build.MODEL;
	}

	static String getBrand() {
		return Build.BRAND;
	}

	static String getLocale() {
		Locale locale = Locale.getDefault();
		// Joins language and country with an underscore, e.g. "en_US"; an empty country leaves a
		// trailing "_".
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	static String getInstaller(Context mContext) {
		String result = "";
		try {
			result = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
		} catch (Exception e) {
			if(Countly.getInstance().isEnabled()) {
				Log.i(Countly.TAG, "Can't get Installer package");
			}
		}
		// The package manager returns null for an unknown installer; it is normalised to "", which
		// putNonEmpty omits.
		if (result == null || result.length() == 0) {
			result = "";
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static String getCpuAbi() {
		// Before Lollipop only CPU_ABI exists; from then on the first entry of SUPPORTED_ABIS is
		// the preferred ABI.
		return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
	}

	static JSONObject addDeviceInfo(Context context, JSONObject json) {
		putNonEmpty(json, "device", getModel(), "brand", getBrand(), "os_version", getOsVersion(), "uniqueId", DeviceIdProvider.getDeviceId(context),
				"locale", getLocale(), "store", getInstaller(context), "cpu", getCpuAbi());
		return json;
	}

	static void putNonEmpty(JSONObject json, String... kv) {
		try {
			// A JSONException from put ends the loop, so later pairs are skipped.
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
