package com.weltetia.jdpush_new.entity;

import android.content.Context;

/**
 * 事件总线上的服务事件（如 6：启动推送服务）
 */
public class CustomerEvent {
    private final int action;
    private final Context context;

    /**
     * This carries no message data; push messages travel as MessageEvent instead.
     */
    public CustomerEvent(int action, Context context) {
        this.action = action;
        this.context = context;
    }

    public int getAction() {
        return action;
    }

    public Context getConetxt() {
        return context;
    }
}
