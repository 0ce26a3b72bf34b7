/*
 * TimerTask that, when its timer fires, sends the JSON message through ReportUtil as report type
 * 2, tagged with the app id and package name taken from the PushMsg.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;
import com.weltetia.jdpush_new.util.ReportUtil;

import java.util.TimerTask;

import org.json.JSONObject;

class ReportTask extends TimerTask {
    final ConnectMessageHandler owner;
    final JSONObject message;
    final Context context;
    final PushMsg pushMsg;


    ReportTask(ConnectMessageHandler owner, Context context, JSONObject message, PushMsg pushMsg) {
        this.owner = owner;
        this.context = context;
        this.message = message;
        this.pushMsg = pushMsg;
    }

    @Override
    public void run() {
        // message and pushMsg must be non-null when the task runs, and the JSON goes out in its
        // toString form.
        ReportUtil.report(context, 2, message.toString(), pushMsg.getAppId(),
                pushMsg.getPackageName());
    }
}
