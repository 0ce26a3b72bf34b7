package com.quanotor.payment.generalflow.util.payloading.listener;

/**
 * Told when a loading circle has finished its last turn.
 */
public interface CircleListener {
    /**
     * Called once, after the circle's last turn.
     */
    void onFinish();
}
