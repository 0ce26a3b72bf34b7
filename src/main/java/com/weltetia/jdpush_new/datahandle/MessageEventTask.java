/*
 * Runnable queued by the two-argument sendJDMessage that, on JDPushEventHandler's executor, posts
 * a MessageEvent with the given type, command 0 and null data to the default EventBus.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.jdpush_new.entity.MessageEvent;

class MessageEventTask implements Runnable {
    final JDPushEventHandler handler;
    final Context context;
    final int eventType;

    MessageEventTask(JDPushEventHandler handler, int eventType, Context context) {
        this.handler = handler;
        this.eventType = eventType;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new MessageEvent(eventType,
                (short) 0, null, context));
    }
}
