package com.weltetia.jdpush_new.entity.dbEntity;

import org.json.JSONObject;

/**
 * 一条推送消息：MSGSEQ、MSGID、ECHO、APPID、PACKAGENAME，及 MSG（json：TITLE、ALERT、EXTRAS）
 */
public class PushMsg {
    private String msgSeq;
    private String msgId;
    private String echo;
    private String appId;
    private String packageName;
    private String msg;
    private String title;
    private String alert;

    /**
     * @return 解析出的消息，不是 json 时返回 null
     */
    public static PushMsg parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PushMsg pushMsg = new PushMsg();
            pushMsg.msgSeq = object.optString("MSGSEQ");
            pushMsg.msgId = object.optString("MSGID");
            pushMsg.echo = object.optString("ECHO");
            pushMsg.appId = object.optString("APPID");
            pushMsg.packageName = object.optString("PACKAGENAME");
            pushMsg.msg = object.optString("MSG");
            JSONObject content = new JSONObject(pushMsg.msg.isEmpty() ? "{}" : pushMsg.msg);
            pushMsg.title = content.optString("TITLE");
            pushMsg.alert = content.optString("ALERT");
            return pushMsg;
        } catch (Exception e) {
            return null;
        }
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getEcho() {
        return echo;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }
}
