/*
 * Receives a success flag when the loading view it is registered on finishes.
 */
package com.talrinor.payment.quanotor.util.payloading.callback;

public interface CircleFinishListener {

    public void onFinish(boolean isSuccuess);
}
