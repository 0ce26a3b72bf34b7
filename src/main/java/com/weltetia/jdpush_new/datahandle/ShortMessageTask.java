package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.jdpush_new.entity.MessageEvent;

/**
 * Used by the three-argument sendJDMessage with a command. The event carries null message data.
 */
class ShortMessageTask implements Runnable {
    /**
     * This is like FullMessageTask without message data, so the action and the command are the
     * only payload.
     */
    final JDPushEventHandler handler;
    final Context context;
    final int eventType;
    final short command;

    ShortMessageTask(JDPushEventHandler handler, int eventType, short command, Context context) {
        this.handler = handler;
        this.eventType = eventType;
        this.command = command;
        this.context = context;
    }

    @Override
    public void run() {
        // Subscribers must allow getMsgData() to return null for events posted by this task.
        EventBus.getDefault().post(new MessageEvent(eventType, command, null, context));
    }
}
