package com.quanotor.payment.generalflow.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static String objectToJson(Object obj, Class<?> cls) {
        if (obj == null) {
            return null;
        }
        // The object is serialized as cls, not as its runtime class.
        return new Gson().toJson(obj, cls);
    }

    /** The object that {@code json} holds, or null when it is empty or not of that shape. */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        // Whitespace-only text counts as empty.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            // A parse failure is logged, and the caller sees only null.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
            return null;
        }
    }
}
