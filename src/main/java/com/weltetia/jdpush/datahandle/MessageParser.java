package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.constant.Command;
import com.weltetia.jdpush.constant.PushSettings;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把要发出的命令构建成消息页：0 心跳（无消息体）；2000 注册；2002 带更新状态的注册；其它客户端命令带上 payload
 */
class MessageParser {
    private static final MessageParser instance = new MessageParser();

    static MessageParser getInstance() {
        return instance;
    }

    /**
     * @return 消息页；不是客户端命令时返回 null
     */
    static MessagePage parse(Context context, short command, String payload) {
        if (!Command.isClientCommand(command)) {
            return null;
        }
        MessagePage page = new MessagePage();
        page.setCommand(command);
        // A heartbeat goes out with no body.
        if (command == 0) {
            return page;
        }
        try {
            AppInfo appInfo = PushSettings.getInstance().getAppInfo();
            JSONObject body = new JSONObject();
            // Without AppInfo, the body carries only the payload field.
            if (appInfo != null) {
                body.put("APPID", appInfo.getAppId());
                body.put("PACKAGENAME", appInfo.getPackageName());
                body.put("DEVTOKEN", appInfo.getDeviceToken());
                body.put("VERSION_APP", appInfo.getVersion_app());
                body.put("VERSION_OS", appInfo.getVersion_os());
            }
            if (command == 2002) {
                // This is put even when payload is null. JSONObject.put then drops the key, so the
                // body has no UPDATESTATUS.
                body.put("UPDATESTATUS", payload);
            } else if (payload != null) {
                body.put("DATA", payload);
            }
            page.setMsgBody(body.toString());
        } catch (JSONException e) {
            // Returns null, the same as for an unknown command, so callers cannot tell the two
            // cases apart.
            return null;
        }
        return page;
    }
}
