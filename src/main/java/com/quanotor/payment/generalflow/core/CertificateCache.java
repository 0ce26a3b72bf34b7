/*
 * Stores the certificate map, from certificate id to its base64 text, as one JSON string under the
 * key cer_map in a private SharedPreferences file. CertificateSocketFactory reads it back to seed
 * its keys. The class also looks up the SIM serial number for SdkEnvironment.initialize.
 */
package com.quanotor.payment.generalflow.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quanotor.payment.generalflow.util.JsonUtil;

import java.util.Map;

public class CertificateCache {


    private static SharedPreferences preferences;

    static {
        // Runs on first use of the class, so SdkEnvironment.sAppContext must be set before any
        // call here.
        preferences = SdkEnvironment.sAppContext.getSharedPreferences("QUANOTOR", Context.MODE_PRIVATE);
    }


    /**
     * 加载证书的映射
     */
    public static Map<String, String> loadCertificateMap() {
        String string = preferences.getString("cer_map", null);
        if (!TextUtils.isEmpty(string)) {
            try {
                // A parse failure is swallowed and gives null, the same result as a missing or
                // empty value.
                return JsonUtil.jsonToObject(string, Map.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * @param certificateMap 保存证书映射（证书Id——证书的base64）
     */
    public static synchronized void saveCertificateMap(Map certificateMap) {
        try {
            String jsonString = null;
            // A null or empty map stores null, which clears the saved entry, so loadCertificateMap
            // then returns null. The commit is synchronous.
            if (certificateMap != null && certificateMap.size() > 0) {
                jsonString = JsonUtil.objectToJson(certificateMap, Map.class);
            }
            preferences.edit().putString("cer_map", jsonString).commit();
        } catch (Exception e) {
        }
    }


    public static String getSimSerialNumber(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    }
}
