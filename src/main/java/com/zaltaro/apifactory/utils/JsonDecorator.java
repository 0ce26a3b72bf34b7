package com.zaltaro.apifactory.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds what every tracker request says of the app and the device. */
public class JsonDecorator {

    /**
     * Changes json in place and returns it, replacing any fields of these names.
     */
    public static JSONObject decorate(Context context, JSONObject json) {
        try {
            json.put("pkg", context.getPackageName());
            json.put("osversion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
