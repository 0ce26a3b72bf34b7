package com.weltetia.jdpush_new.entity.dbEntity;

import org.json.JSONObject;

/**
 * 一条推送消息：MSGSEQ、MSGID、APPID、PACKAGENAME，及 MSG（json：TITLE、ALERT、EXTRAS）
 */
public class PushMsg {
    private String msgSeq;
    private String msgId;
    private String appId;
    private String packageName;
    private String title;
    private String alert;

    /**
     * @return 解析出的消息，不是 json 时返回 null
     */
    public static PushMsg parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PushMsg pushMsg = new PushMsg();
            // optString gives "" for missing keys, so no field is null after a successful parse.
            pushMsg.msgSeq = object.optString("MSGSEQ");
            pushMsg.msgId = object.optString("MSGID");
            pushMsg.appId = object.optString("APPID");
            pushMsg.packageName = object.optString("PACKAGENAME");
            // MSG is itself a json string. A missing or empty MSG leaves title and alert empty.
            String msg = object.optString("MSG");
            // A non-empty MSG that is not a json object makes the whole parse return null.
            JSONObject content = new JSONObject(msg.isEmpty() ? "{}" : msg);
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

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }
}
