package com.weltetia.jdpush_new;

import android.content.Context;

import com.weltetia.jdpush_new.core.ConfigManager;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.util.PushAppUtils;
import com.weltetia.jdpush_new.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送 SDK 对业务的接口：绑定/解绑用户（2112/2122），上报消息被打开
 */
public class JDPushManager {

    public static void bindClientId(Context context, int type, String clientId, String extra) {
        // Both 2112 and 2122 are in CommandValidator's outgoing set.
        sendClientId(context, (short) 2112, type, clientId, extra);
    }

    public static void unBindClientId(Context context, int type, String clientId, String extra) {
        sendClientId(context, (short) 2122, type, clientId, extra);
    }

    /**
     * 上报通知被打开：device 为厂商通道（见 RomUtil），reportType 为上报类型（1 打开）
     */
    public static void recordOpenPushInfo(Context context, int device, String msgSeq, String echo,
                                          int reportType, String msgId, String token) {
        // Reloads manifest meta-data on every call, so these entry points do not depend on an
        // earlier init.
        ConfigManager.getInstance().init(context);
        try {
            JSONObject msg = new JSONObject();
            // Null arguments are left out of the message, because JSONObject.put removes a key
            // that is given null.
            msg.put("MSGSEQ", msgSeq);
            msg.put("ECHO", echo);
            msg.put("MSGID", msgId);
            msg.put("DEVICE", device);
            msg.put("TOKEN", token);
            ReportUtil.report(context, reportType, msg.toString(), PushAppUtils.getAppId(context),
                    PushAppUtils.getPackageName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendClientId(Context context, short command, int type, String clientId, String extra) {
        ConfigManager.getInstance().init(context);
        try {
            JSONObject data = new JSONObject();
            data.put("TYPE", type);
            data.put("CLIENTID", clientId);
            data.put("EXTRA", extra);
            JDPushEventHandler handler = JDPushEventHandler.getInstance();
            // register() runs before every send, and the message is passed the application
            // context.
            handler.register();
            handler.sendJDMessage(4, command, data.toString(), context.getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
