/*
 * Singleton front for a native library named Risk that wraps each native method in a Java method
 * that does not throw. The private constructor, run once through getInstance, tries to load the
 * library and clears the static loadError flag only on success. Every wrapper checks that flag
 * first, and if loading failed or the native call throws, it logs and returns a fallback.
 * checkNDK_JAVA and checkRisk fall back to the ERROR_NDK marker strings, while the other wrappers
 * return null.
 */
package com.jd.jr.risk;

import com.jd.jr.risk.util._bx_Log_Util;

public class RiskHelper extends _bx_Log_Util {
    /**
     * Starts true so that any wrapper called before a successful load takes the fallback path, and
     * it is static because there is only one load attempt.
     */
    public static boolean loadError = true;
    public static String ERROR_NDK_LOAD_ERROR = "ERROR_NDK_LOAD_ERROR";
    public static String ERROR_NDK_METHOD_ERROR = "ERROR_NDK_METHOD_ERROR";
    private static RiskHelper instance;

    private RiskHelper() {
        try {
            // Catching Throwable covers UnsatisfiedLinkError, which is an Error rather than an
            // Exception.
            System.loadLibrary("Risk");
            LOGE("------------ NDK_LOAD_SUCCESS -----------", LOG_LEVEL_RELEASE);
            loadError = false;
        } catch (Throwable throwable) {
            LOGE(ERROR_NDK_LOAD_ERROR, LOG_LEVEL_RELEASE);
            throwable.printStackTrace();
        }
    }

    @Override
    protected String getTAG() {
        return "----- RISK NDK -----";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and attempt the load
     * only once.
     */
    public static synchronized RiskHelper getInstance() {
        if (RiskHelper.instance == null) {
            instance = new RiskHelper();
        }
        return instance;
    }

    /**
     * Bound to the native library, so calling it directly instead of through the wrapper can throw
     * UnsatisfiedLinkError.
     */
    public native String checkNDK(String key);

    public String checkNDK_JAVA() {
        String ret = ERROR_NDK_LOAD_ERROR;
        if (!loadError) {
            // Even after a successful load, a missing native symbol throws UnsatisfiedLinkError at
            // call time, and the catch turns that into ERROR_NDK_METHOD_ERROR.
            try {
                ret = checkNDK("0x5B9A8O1X6U2N9P9L3");
            } catch (Throwable throwable) {
                ret = ERROR_NDK_METHOD_ERROR;
                LOGE(ERROR_NDK_METHOD_ERROR, LOG_LEVEL_RELEASE);
                throwable.printStackTrace();
            }
        }
        return ret;
    }

    public native String solution4Unsaved(String key);

    public String solution4UnsavedRisk(String key) {
        // null is returned both when the load failed and when the native call threw, so callers
        // cannot tell these apart from the return value.
        String ret = null;
        if (!loadError) {
            try {
                ret = solution4Unsaved(key);
            } catch (Throwable throwable) {
                LOGE("solution4UnsavedRisk error", LOG_LEVEL_RELEASE);
                throwable.printStackTrace();
            }
        }
        return ret;
    }

    public native String SaveSecretKey(String aesKey, String keyPair);

    public String SaveSecretKeyRisk(String aesKey, String keyPair) {
        String ret = null;
        if (!loadError) {
            try {
                ret = SaveSecretKey(aesKey, keyPair);
            } catch (Throwable throwable) {
                LOGE("SaveSecretKeyRisk error", LOG_LEVEL_RELEASE);
                throwable.printStackTrace();
            }
        }
        return ret;
    }

    public native String check(String key);

    public String checkRisk(String key) {
        if (loadError) {
            return ERROR_NDK_LOAD_ERROR;
        }
        // Preset so that this marker remains the result when the native call throws.
        String ret = ERROR_NDK_METHOD_ERROR;
        try {
            ret = check(key);
        } catch (Throwable throwable) {
            LOGE("checkRisk error", LOG_LEVEL_RELEASE);
            throwable.printStackTrace();
        }
        return ret;
    }


    public native String encryptDeviceData(String deviceInfo, String AESKey);

    public String encryptDeviceDataRisk(String deviceInfo, String AESKey) {
        String ret = null;
        if (!loadError) {
            try {
                ret = encryptDeviceData(deviceInfo, AESKey);
            } catch (Throwable throwable) {
                LOGE("encryptDeviceDataRisk error", LOG_LEVEL_RELEASE);
                throwable.printStackTrace();
            }
        }
        return ret;
    }

    public native String encryptOrderData(String order, String amount, String level, String expire
            , String AESKey);

    public String encryptOrderDataRisk(String order, String amount, String level, String expire
            , String AESKey) {
        String ret = null;
        if (!loadError) {
            try {
                ret = encryptOrderData(order, amount, level, expire, AESKey);
            } catch (Throwable throwable) {
                LOGE("encryptOrderDataRisk error", LOG_LEVEL_RELEASE);
                throwable.printStackTrace();
            }
        }
        return ret;
    }


}
