package com.fenrelin.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HashUtil;

/**
 * Entry of the face SDK's engine.
 */
public class LiveSDKUtil {

    /**
     * The body of a licence request: the app's key, the time, the package and the device, signed
     * with the SHA-384 of key, secret and time (the secret itself is not sent).
     */
    public static String setLicense(String appKey, String appSecret, String timestamp, String packageName,
                                    String deviceInfo, String ip) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("timestamp", timestamp);
            json.put("packageName", packageName);
            json.put("deviceInfo", deviceInfo);
            json.put("ip", ip);
            json.put("sign", HashUtil.sha384Hex(appKey + appSecret + timestamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
