package com.weltetia.jdpush_new.datahandle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.weltetia.jdpush_new.core.PushState;
import com.weltetia.jdpush_new.db.AppInfoDbUtil;
import com.weltetia.jdpush_new.entity.dbEntity.AppInfo;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;
import com.weltetia.jdpush_new.util.PushAppUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 处理服务器下发的消息：1 心跳应答，2103 注册应答（设备标识），2105 消息、2109 通知（显示通知栏、回执、到达上报），
 * 2113/2123 绑定与解绑结果，2111 回执结果，2125 上报结果
 */
public class ConnectMessageHandler {
    private static final String TAG = ConnectMessageHandler.class.getSimpleName();
    private static final String CHANNEL = "jdpush";
    private static ConnectMessageHandler instance;
    private final Timer reportTimer = new Timer("jdpush-report", true);

    public static synchronized ConnectMessageHandler getInstance() {
        if (instance == null) {
            instance = new ConnectMessageHandler();
        }
        return instance;
    }

    /** 长连接上收到的消息 */
    public void handle(Context context, short command, String msgData) {
        switch (command) {
            case 1:
                PushState.state = 0;
                break;
            case 2103:
                saveDeviceToken(context, msgData);
                break;
            case 2105:
                handleMessage(context, 0, msgData, null);
                break;
            case 2109:
                handleNotice(context, 0, msgData, null);
                break;
            case 2113:
            case 2123:
                handleBroadcast(context, 0, msgData, null);
                break;
            case 2111:
                handleReceipt(context, 0, msgData, null);
                break;
            case 2125:
                handleResult(msgData);
                break;
            default:
                break;
        }
    }

    public void handleMessage(Context context, int mode, String msgData, String data) {
        receive(context, msgData, (short) 2115);
    }

    public void handleNotice(Context context, int mode, String msgData, String data) {
        receive(context, msgData, (short) 2118);
    }

    public void handleBroadcast(Context context, int mode, String msgData, String data) {
        Log.d(TAG, "bind result: " + msgData);
    }

    public void handleReceipt(Context context, int mode, String msgData, String data) {
        Log.d(TAG, "receipt: " + msgData);
    }

    public void handleResult(String msgData) {
        Log.d(TAG, "report result: " + msgData);
    }

    /**
     * 显示通知，发回执（receiptCommand），稍后上报到达
     */
    private void receive(Context context, String msgData, short receiptCommand) {
        PushMsg pushMsg = PushMsg.parseJson(msgData);
        if (pushMsg == null) {
            return;
        }
        showNotification(context, pushMsg, msgData);
        JDPushEventHandler.getInstance().sendJDMessage(4, receiptCommand, msgData, context);
        try {
            reportTimer.schedule(new ReportTask(this, context, new JSONObject(msgData), pushMsg), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, PushMsg pushMsg, String msgData) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(pushMsg.getTitle())
                .setContentText(pushMsg.getAlert())
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(PushAppUtils.getPackageName(context));
        if (open != null) {
            open.putExtra("msg", msgData);
            builder.setContentIntent(PendingIntent.getActivity(context, pushMsg.getMsgSeq().hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(pushMsg.getMsgSeq().hashCode(), builder.build());
    }

    private void saveDeviceToken(Context context, String msgData) {
        try {
            String token = new JSONObject(msgData).optString("DEVTOKEN");
            AppInfoDbUtil db = AppInfoDbUtil.getInstance(context);
            AppInfo appInfo = db.findAppByAppid(PushAppUtils.getAppId(context));
            if (appInfo == null) {
                appInfo = new AppInfo();
                appInfo.setAppId(PushAppUtils.getAppId(context));
                appInfo.setPackageName(PushAppUtils.getPackageName(context));
            }
            appInfo.setDeviceToken(token);
            db.updateItem(appInfo);
        } catch (Exception e) {
            Log.e(TAG, "bad register answer: " + msgData);
        }
    }
}
