package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.jdpush_new.entity.MessageEvent;

/**
 * Used by the four-argument sendJDMessage: action, command and message data as given.
 */
class FullMessageTask implements Runnable {
    /**
     * The fields are final and set once, so running this task again posts an equal event with the
     * same context object.
     */
    final JDPushEventHandler handler;
    final Context context;
    final int eventType;
    final short command;
    final String message;

    FullMessageTask(JDPushEventHandler handler, int eventType, short command, String message, Context context) {
        this.handler = handler;
        this.eventType = eventType;
        this.command = command;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // A new event is built on each run, with the context passed on as given rather than its
        // application context.
        EventBus.getDefault().post(new MessageEvent(eventType, command, message, context));
    }
}
