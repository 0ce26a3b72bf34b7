package com.quanotor.payment.generalflow.core.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the receivers of the flow's events; an activity leaves it when it is destroyed.
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final List<Object> receivers = new ArrayList<Object>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void unregister(Object receiver) {
        // Removes one occurrence; a receiver that isn't held is ignored.
        receivers.remove(receiver);
    }
}
