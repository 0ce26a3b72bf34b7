/*
 * Requests a license from a remote server for an app key and secret. requestLicense gathers device
 * data, builds the request body with LiveSDKUtil.setLicense, and posts it through HttpManager with
 * 5-second connect and read timeouts. It unpacks the JSON reply and hands the result to
 * LicenseCallback. Both HttpManager error paths reach the caller as onFailure, whatever their
 * code.
 */
package utils;

import android.content.Context;

import com.fenrelin.sdk.LiveSDKUtil;

import info_get.DeviceInfoCollector;
import info_get.InfoGetModel.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public enum JDJRLvService {
    /**
     * The single constant makes the service a process-wide singleton.
     */
    INSTANCE;

    final static String httpCertUrl = "https://license.example/lic/apply";

    public void requestLicense(Context context, String appKey, String app_secret, final LicenseCallback callback) {
        if (callback == null) {
            return;
        }

        DeviceInfo device = DeviceInfoCollector.collect(context);

        // The timestamp is whole seconds written as text, so 12345 ms gives "12".
        String params = LiveSDKUtil.setLicense(appKey, app_secret,
           +System.currentTimeMillis() / 1000 + "","com.example.app",
           device.getJsonData().toString(), device.getLocalIp());

        // When this system property is set, its value plus /lic/apply replaces the default URL.
        String server = System.getProperty("toplife.server");
        HttpManager.getInstance().requestWithTimeout(params, server != null ? server + "/lic/apply" : httpCertUrl, 5000, 5000, new HttpCallback() {
            @Override
            public void onSuccess(String async_response) {
                try {
                    JSONObject jsonObject = new JSONObject(async_response);

                    // Code 0 means success: data.license is passed on with code 0. Any other code
                    // is forwarded together with the reply's msg.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String licenseKey = data.getString("license");

                        callback.onSuccess(0, licenseKey);
                    } else {
                        callback.onFailure(jsonObject.getInt("code"), jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                callback.onFailure(code, errorMessage);
            }

            @Override
            public void onError(int code, String errorMessage) {
                callback.onFailure(code, errorMessage);
            }
        });

    }

    public interface LicenseCallback {
        void onSuccess(int code, String license);

        void onFailure(int code, String message);
    }
}
