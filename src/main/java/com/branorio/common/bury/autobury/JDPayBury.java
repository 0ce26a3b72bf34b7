package com.branorio.common.bury.autobury;

import android.content.Context;

import com.google.gson.Gson;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.branorio.common.bury.request.BuryRequestParam;

import java.util.UUID;

/**
 * Entry of the bury SDK: a host SDK starts it once (initBury), then reports events by id. Each
 * event goes out with the device and account sections collected at the start.
 */
public class JDPayBury {

    private static Context sContext;

    private static final BuryRequestParam sRequestParam = new BuryRequestParam();

    /**
     * A null context is logged and ignored, which leaves the SDK unstarted.
     */
    public static void initBury(Context context, String sdkName, String sdkVersion) {
        if (context == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "context is null");
            return;
        }
        // Keeps only the application context, so a passed Activity is not held by the static
        // field.
        sContext = context.getApplicationContext();
        // Each call passes a new random UUID.
        sRequestParam.initDeviceInfo(sContext, UUID.randomUUID().toString(), sdkName, sdkVersion);
    }

    /** Marks the reports of this session with the session's code. */
    public static void initBuryInfo(Context context, String uuid) {
        sRequestParam.setUUID(uuid);
    }

    public static void initUserIdIdentifer(String userIdIdentifer) {
        sRequestParam.setUserIdIdentifer(userIdIdentifer);
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, String eventIdExtra) {
        // Events sent before initBury are logged and dropped, not queued.
        if (sContext == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, "initBury was not called");
            return;
        }
        // Locks the shared param so that two events do not fill it at once.
        synchronized (sRequestParam) {
            sRequestParam.initBuryEventParamData(sContext, eventId, eventIdExtra);
        }
    }

    /**
     * Returns the shared instance itself, so a caller's changes reach every later event.
     */
    public static BuryRequestParam getBuryRequestParam() {
        return sRequestParam;
    }

    /** The device and account sections as JSON, for a request that carries them to a server. */
    public static String getBuryInfoString() {
        return new Gson().toJson(sRequestParam);
    }
}
