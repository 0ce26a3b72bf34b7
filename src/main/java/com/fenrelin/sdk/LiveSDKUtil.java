package com.fenrelin.sdk;

import android.content.Context;

import com.fenrelin.sdk.activity.JDCNLiveCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HashUtil;

/**
 * Entry of the face SDK's engine. The engine is native code in the libraries jdface and JDCNSDK,
 * which JDJRFaceCaptureBaseActivity loads; when they are not on the device, it sets
 * JDCNNDKSoIsNotFound and the capture ends with JDCNLiveErrorSdkNoSupport before the engine is
 * called. The engine reports to the callback given to setLiveSDKUtilCallback.
 */
public class LiveSDKUtil {

    /**
     * While this is true, no native method may be called: without the libraries they throw
     * UnsatisfiedLinkError.
     */
    public static boolean JDCNNDKSoIsNotFound = false;

    static Context context;

    static JDCNLiveCallback callback;

    public static void setLiveSDKUtilCallback(Context context, JDCNLiveCallback callback) {
        // These are static, so the last call wins. The context is kept for as long as the class
        // stays loaded.
        LiveSDKUtil.context = context;
        LiveSDKUtil.callback = callback;
    }

    public static native boolean NIsModelLoaded();

    public static native boolean initEngine();

    public static native boolean initEngine(int width, int height);

    public static native void setFaceScreenSize(int width, int height);

    public static native void setFaceConfig(int maxFaces, int minFaceSize, int rotate, int width, int height,
                                            int liveMode, List<Integer> actionList);

    public static native void JDCNDetectStart();

    public static native void JDCNDetectStop(int stopMode);

    public static native void startLiveDetect(byte[] frame, int width, int height, String cert, boolean isFront);

    /** The face data encrypted with the licence (cert), for the verify request. */
    public static native String encryptData(String cert, String data, String regCode, String publicKey);

    private static native void nativeReleaseMemory();

    /** Frees the engine's memory; without the engine there is none. */
    public static void releaseMemory() {
        // Skipped without the libraries, where the native call would throw UnsatisfiedLinkError.
        if (!JDCNNDKSoIsNotFound) {
            nativeReleaseMemory();
        }
    }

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
            // Key, secret and time are joined with no separator before hashing. For example, "k",
            // "s" and "1" hash "ks1".
            json.put("sign", HashUtil.sha384Hex(appKey + appSecret + timestamp));
        } catch (JSONException e) {
            // A failed put is only logged. The fields put before it are still returned as JSON.
            e.printStackTrace();
        }
        return json.toString();
    }
}
