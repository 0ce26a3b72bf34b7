package com.quanotor.payment.generalflow.util.payloading.listener;

/**
 * Told when the loading view has finished, and whether it ended in success.
 */
public interface CircleFinishListener {
    /**
     * success tells whether the loading view ended in success.
     */
    void onFinish(boolean success);
}
