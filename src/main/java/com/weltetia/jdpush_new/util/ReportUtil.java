package com.weltetia.jdpush_new.util;

import android.content.Context;

import com.weltetia.jdpush_new.connect.PageSender;
import com.weltetia.jdpush_new.page.PageFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息统计上报（2124），走单独的短连接；type：1 打开，2 到达
 */
public class ReportUtil {

    public static void report(Context context, int type, String message, String appId, String packageName) {
        try {
            JSONObject json = new JSONObject();
            // TYPE is 1 for opened and 2 for arrived.
            json.put("TYPE", type);
            json.put("APPID", appId);
            json.put("PACKAGENAME", packageName);
            json.put("DEVTOKEN", PushAppUtils.getDeviceToken(context));
            json.put("MSG", message);
            // type and message are passed to the sender as well as placed in the body. On a json
            // error nothing is sent and the trace is only printed.
            PageSender.getInstance().send(context, PageFactory.createPageFromJson(json.toString()), type, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
