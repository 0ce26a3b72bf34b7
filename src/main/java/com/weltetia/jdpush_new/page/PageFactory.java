package com.weltetia.jdpush_new.page;

import android.content.Context;

import com.weltetia.jdpush_new.core.PushState;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;
import com.weltetia.jdpush_new.util.PushAppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按命令字构建发给服务器的消息页；消息体是 json，都带上 APPID、DEVTOKEN、PACKAGENAME
 */
public class PageFactory {

    /** 心跳（0），无消息体；每发一个心跳，未应答数加一 */
    public static MessagePage createHomePage(Context context) {
        // Counted on every call, whether or not the page is ever sent.
        PushState.state++;
        // The body is null, so unlike every other page this one carries no APPID, DEVTOKEN or
        // PACKAGENAME.
        return page((short) 0, null);
    }

    public static MessagePage createHomePage(Context context, String data) {
        // The overload with data sends command 2104, not a heartbeat.
        return createCommandPage(context, (short) 2104, data);
    }

    /** 本机注册推送的应用列表（2100） */
    public static MessagePage createAppListPage(Context context) {
        try {
            // APPS holds only this app's own entry.
            return page((short) 2100, new JSONObject().put("APPS", new JSONArray().put(base(context))).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public static MessagePage createAppListPage(Context context, String data) {
        // The overload with data sends command 2108, not 2100.
        return createCommandPage(context, (short) 2108, data);
    }

    /** 设备注册（2102）：应用与系统版本，服务器以 2103 下发设备标识 */
    public static MessagePage createDetailPage(Context context) {
        try {
            JSONObject body = base(context);
            // Only the registration page adds the secret and the versions on top of the base
            // fields.
            body.put("APPSECRET", PushAppUtils.getAppSecret(context));
            body.put("VERSION_APP", PushAppUtils.getAppVersion(context));
            body.put("VERSION_OS", PushAppUtils.getOsVersion());
            return page((short) 2102, body.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public static MessagePage createDetailPage(Context context, String data) {
        // The overload with data sends command 2110, not 2102.
        return createCommandPage(context, (short) 2110, data);
    }

    /** 带业务数据（DATA）的命令，如绑定 2112、解绑 2122 */
    public static MessagePage createCommandPage(Context context, short command, String data) {
        try {
            // Null data is sent as "", so the DATA key is always present.
            return page(command, base(context).put("DATA", data == null ? "" : data).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** 收到消息的回执（2115） */
    public static MessagePage createMessagePage(Context context, PushMsg pushMsg) {
        return receipt(context, (short) 2115, pushMsg);
    }

    /** 收到通知的回执（2118） */
    public static MessagePage createNotifyPage(Context context, PushMsg pushMsg) {
        return receipt(context, (short) 2118, pushMsg);
    }

    /** 上报（2124），消息体即给定的 json */
    public static MessagePage createPageFromJson(String json) {
        // The json goes out unchanged with no base fields added, so the caller must include APPID
        // and DEVTOKEN itself, as ReportUtil does.
        return page((short) 2124, json);
    }

    private static MessagePage receipt(Context context, short command, PushMsg pushMsg) {
        // With no message to acknowledge this returns null, the same as on a json error.
        if (pushMsg == null) {
            return null;
        }
        try {
            JSONObject body = base(context);
            // MSGSEQ and MSGID are echoed back exactly as parsed from the received message.
            body.put("MSGSEQ", pushMsg.getMsgSeq());
            body.put("MSGID", pushMsg.getMsgId());
            return page(command, body.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject base(Context context) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("APPID", PushAppUtils.getAppId(context));
        // Read from the database on every call, so it is "" until the registration reply has been
        // stored.
        body.put("DEVTOKEN", PushAppUtils.getDeviceToken(context));
        body.put("PACKAGENAME", PushAppUtils.getPackageName(context));
        return body;
    }

    private static MessagePage page(short command, String body) {
        MessagePage page = new MessagePage();
        page.setCommand(command);
        page.setMsgBody(body);
        return page;
    }
}
