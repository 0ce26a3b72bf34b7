/*
 * Sends an activation report at most once per appkey, together with a monitor event about it.
 * reportFireEye first filters the appkey through AppKeyChecker and a process-wide table of
 * reported keys. It then marks the key, sends a monitor event with code 88888, and posts the
 * caller's data to the active endpoint with a ReportCallback holding the start time, appkey and
 * caller callback. Both endpoints switch on SdkConfig.isBeta(), and the toplife.server system
 * property, when set, replaces the host for both. decorateReport and buildEventJson are
 * package-private and are not called here.
 */
package com.zaltaro.apifactory.fireeye;

import android.os.Build;
import android.text.TextUtils;

import com.zaltaro.apifactory.config.SdkConfig;
import com.zaltaro.apifactory.fireeye.listener.FireeyeCallback;
import com.zaltaro.apifactory.utils.AppKeyChecker;
import com.zaltaro.apifactory.utils.DebugLog;
import com.zaltaro.apifactory.utils.JsonDecorator;
import com.zaltaro.basic.net.HttpRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FireEye {

    private static final String logTag = "JmaFireRequestTag";

    private static Hashtable reportedAppKeys = new Hashtable(); // 已上报了 Fireeye 的 appkey，用于去重

    // true when the appkey is empty, already reported or rejected by the checker
    private static boolean isAppKeyDisabled(String appkey) {
        // Starts as true, so an appkey that TextUtils.isEmpty rejects (null or empty) counts as
        // disabled.
        boolean disabled = true;
        if (!TextUtils.isEmpty(appkey)) {
            Boolean reported = (Boolean) reportedAppKeys.get(appkey);
            if (reported != null && reported) {
                disabled = true;
            } else {
                // For a key not yet reported, AppKeyChecker.check with false decides, and true
                // means disabled.
                disabled = AppKeyChecker.check(appkey, false);
            }
        }
        return disabled;
    }

    /**
     * Applies ReportDecorator and then JsonDecorator, both with SdkConfig.context. The result is
     * logged only when DebugLog is on.
     */
    static JSONObject decorateReport(JSONObject baseEventData) {
        JSONObject data =  ReportDecorator.decorate(SdkConfig.context, baseEventData);
        data = JsonDecorator.decorate(SdkConfig.context, data);
        if (DebugLog.enabled) {
            DebugLog.log(logTag, "FireEye." + data.toString());
        }
        return data;
    }


    private static void reportFailure(String appkey) {
        // Monitor event with code 88888 and zero elapsed time. reportFireEye sends it before the
        // active request starts.
        sendReport(appkey, "88888", 0);
    }

    static void sendReport(String appkey, String code, long elapsedTime) {
        // Nothing is sent while SdkConfig.reportEnabled is false.
        if (SdkConfig.reportEnabled) {
            String eventUrl = SdkConfig.isBeta() ? "https://beta-active.tracker.example/active_monitor" : "https://active.tracker.example/active_monitor";
            // With toplife.server set to some host X, the URL becomes X/active_monitor instead of
            // either built-in one.
            if (System.getProperty("toplife.server") != null) {
                eventUrl = System.getProperty("toplife.server") + "/active_monitor";
            }
            EventReportRequest request = new EventReportRequest(eventUrl,
                    appkey, code, elapsedTime);
            request.setTag("reportFireEyeResult." + System.currentTimeMillis());
            request.execute();
        }
    }

    /**
     * The elapsed time goes under the key elapsetime. The device code is read from SdkConfig at
     * call time.
     */
    static JSONObject buildEventJson(String appkey, String code, long elapsedTime) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("osversion", Build.VERSION.RELEASE);
        json.put("unionId", SdkConfig.getUnionId());
        json.put("subunionId", SdkConfig.getSubunionId());
        json.put("devicecode", SdkConfig.getDeviceCode());
        json.put("appkey", appkey);
        json.put("code", code);
        json.put("elapsetime", elapsedTime);
        if (DebugLog.enabled) {
            DebugLog.log(logTag, "FireEye." + json.toString());
        }
        return json;
    }

    public static void reportFireEye(JSONObject baseFireEyeData) {
        reportFireEye(baseFireEyeData, null);
    }

    public static void reportFireEye(JSONObject baseFireEyeData, FireeyeCallback fireeyeCallback) {
        // Null data is ignored and the callback is never called.
        if(baseFireEyeData != null) {
            String appkey = baseFireEyeData.optString("appkey");
            // When the checker returns true, the callback gets onSuccess at once and no request is
            // sent. isAppKeyDisabled repeats this call, so past here it is true only for an empty
            // or already reported key.
            if (AppKeyChecker.check(appkey, false)) {
                if (fireeyeCallback != null) {
                    fireeyeCallback.onSuccess();
                }
                return;
            }
            // Empty or already reported keys get neither a request nor a callback.
            if (!FireEye.isAppKeyDisabled(appkey)) {
                String devicecode = baseFireEyeData.optString("devicecode");
                if (!TextUtils.isEmpty(devicecode)) {
                    // A devicecode in the data overrides SdkConfig's value before either request
                    // below is built.
                    SdkConfig.setDeviceCode(devicecode);
                }

                // The key is marked before the request runs, so a second call for the same key is
                // skipped whatever this request's outcome.
                FireEye.reportedAppKeys.put(appkey, Boolean.TRUE);
                FireEye.reportFailure(appkey);
                // Taken after the monitor event is started and handed to ReportCallback.
                long startTime = System.currentTimeMillis();
                String activeUrl = SdkConfig.isBeta() ? "https://beta-active.tracker.example/active" : "https://active.tracker.example/active";
                if (System.getProperty("toplife.server") != null) {
                    activeUrl = System.getProperty("toplife.server") + "/active";
                }
                HttpRequest request = new ReportRequest(activeUrl, baseFireEyeData);
                request.setCallback(new ReportCallback(startTime, appkey, fireeyeCallback));
                // 60 * 1000 = 60000 ms, one minute.
                request.setTimeout(60 * 1000);
                request.setTag("reportFireEye1." + appkey + "." + System.currentTimeMillis());
                request.execute();
            }
        }
    }

}
