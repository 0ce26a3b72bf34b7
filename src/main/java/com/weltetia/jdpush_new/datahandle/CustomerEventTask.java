/*
 * Runnable run on JDPushEventHandler's single-thread executor that posts a CustomerEvent with the
 * given event type and context to the default EventBus.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.jdpush_new.entity.CustomerEvent;

class CustomerEventTask implements Runnable {
    final JDPushEventHandler handler;
    final Context context;
    final int eventType;

    CustomerEventTask(JDPushEventHandler handler, int eventType, Context context) {
        this.handler = handler;
        this.eventType = eventType;
        this.context = context;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new CustomerEvent(eventType, context));
    }
}
