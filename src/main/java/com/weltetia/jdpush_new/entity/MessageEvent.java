package com.weltetia.jdpush_new.entity;

import android.content.Context;

/**
 * 事件总线上的推送消息事件：动作、命令字、消息内容
 */
public class MessageEvent {
    private final int action;
    private final short command;
    /**
     * This is null when ShortMessageTask posted the event; command is 0 when StringMessageTask
     * posted it.
     */
    private final String msgData;
    private final Context context;

    public MessageEvent(int action, short command, String msgData, Context context) {
        this.action = action;
        this.command = command;
        this.msgData = msgData;
        this.context = context;
    }

    public int getAction() {
        return action;
    }

    public short getCommand() {
        return command;
    }

    public String getMsgData() {
        return msgData;
    }

    public Context getConetxt() {
        return context;
    }
}
