package com.zaltaro.apifactory.fireeye;

import android.content.Context;

import com.zaltaro.apifactory.config.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the tracker's ids and the time to a FireEye report. */
class ReportDecorator {

    /**
     * Changes json in place and returns it. "ts" is ms since the epoch. On a JSON error the fields
     * put so far stay.
     */
    static JSONObject decorate(Context context, JSONObject json) {
        try {
            json.put("unionId", SdkConfig.getUnionId());
            json.put("subunionId", SdkConfig.getSubunionId());
            json.put("devicecode", SdkConfig.getDeviceCode());
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
