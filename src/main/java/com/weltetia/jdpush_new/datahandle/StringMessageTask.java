package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.jdpush_new.entity.MessageEvent;

/**
 * Used by the three-argument sendJDMessage with a message. The event carries command 0.
 */
class StringMessageTask implements Runnable {
    final JDPushEventHandler handler;
    final Context context;
    final int eventType;
    final String message;

    /**
     * This is like FullMessageTask without a command; the message text is the only payload besides
     * the action.
     */
    StringMessageTask(JDPushEventHandler handler, int eventType, String message, Context context) {
        this.handler = handler;
        this.eventType = eventType;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // The command is fixed at 0, so subscribers that switch on the command must tell these
        // events apart by action.
        EventBus.getDefault().post(new MessageEvent(eventType, (short) 0, message, context));
    }
}
