package com.weltetia.jdpush.datahandle;

import android.content.Context;

import com.weltetia.jdpush.constant.Command;
import com.weltetia.jdpush.constant.PushSettings;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush_new.core.PushState;
import com.weltetia.jdpush_new.datahandle.ConnectMessageHandler;

import org.json.JSONObject;

/**
 * 处理服务器下发的命令：1 心跳应答；2001、2003 注册应答（设备标识）；其它服务端命令是推送消息，交给通知栏显示
 */
class MessageHandler {
    private static final MessageHandler instance = new MessageHandler();

    static MessageHandler getInstance() {
        return instance;
    }

    static void handle(Context context, short command, String payload) {
        if (!Command.isServerCommand(command)) {
            return;
        }
        // Only commands passing Command.isServerCommand reach here, and any of them not listed
        // below is shown as a push message.
        switch (command) {
            case 1:
                // A heartbeat answer clears the count of unanswered heartbeats.
                PushState.state = 0;
                break;
            case 2001:
            case 2003:
                saveDeviceToken(context, payload);
                break;
            default:
                ConnectMessageHandler.getInstance().handleMessage(context, 0, payload, null);
                break;
        }
    }

    private static void saveDeviceToken(Context context, String payload) {
        AppInfo appInfo = PushSettings.getInstance().getAppInfo();
        if (appInfo == null || payload == null) {
            return;
        }
        String token;
        try {
            token = new JSONObject(payload).optString("DEVTOKEN");
        } catch (Exception e) {
            // An answer that is not JSON is dropped without touching the stored row.
            return;
        }
        // An empty or missing DEVTOKEN keeps the stored token, but the update time and the row are
        // still written.
        if (!token.isEmpty()) {
            appInfo.setDeviceToken(token);
        }
        appInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        AppInfoDbUtil.getInstance(context).updateItem(appInfo);
    }
}
