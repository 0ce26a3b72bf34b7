package com.zaltaro.apifactory.config;

import android.content.Context;
import android.provider.Settings;

import com.zaltaro.apifactory.fireeye.FireEye;
import com.zaltaro.apifactory.model.TrackBaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker's settings, set once by JSFInterface.startTrack.
 */
public class SdkConfig {
    /**
     * The application context once init has run, and null before then.
     */
    public static Context context;
    /** Whether FireEye tells the monitor how its reports went. */
    public static boolean reportEnabled = true;
    private static boolean debugMode;
    private static boolean ccpEnabled;
    private static TrackBaseData trackData;
    /**
     * Empty until init, and it stays empty when the device gives no ANDROID_ID.
     */
    private static String deviceCode = "";

    public static void setDebugMode(boolean debugMode) {
        SdkConfig.debugMode = debugMode;
    }

    /** Debug mode reports to the beta servers. */
    public static boolean isBeta() {
        return debugMode;
    }

    public static void init(Context context) {
        // The application context is stored so the static field holds no activity.
        SdkConfig.context = context.getApplicationContext();
        String androidId = Settings.Secure.getString(SdkConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceCode = androidId == null ? "" : androidId;
    }

    public static void setTrackData(TrackBaseData trackData) {
        SdkConfig.trackData = trackData;
    }

    public static void setCcpEnabled(boolean ccpEnabled) {
        SdkConfig.ccpEnabled = ccpEnabled;
    }

    /** Reports the app's activation (FireEye) for the app key of the track data. */
    public static void start() {
        // Without track data, nothing is reported.
        if (trackData == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("appkey", trackData.getAppKey());
            data.put("devicecode", deviceCode);
            // ccp comes from setCcpEnabled, not from the track data's useCcp.
            data.put("ccp", ccpEnabled);
            FireEye.reportFireEye(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getUnionId() {
        // "" before track data is set. An id stored as null is returned as null.
        return trackData == null ? "" : trackData.getUnionId();
    }

    public static String getSubunionId() {
        return trackData == null ? "" : trackData.getSubunionId();
    }

    public static String getDeviceCode() {
        return deviceCode;
    }

    /**
     * Replaces the ANDROID_ID value, and a later init sets it back.
     */
    public static void setDeviceCode(String deviceCode) {
        SdkConfig.deviceCode = deviceCode;
    }
}
