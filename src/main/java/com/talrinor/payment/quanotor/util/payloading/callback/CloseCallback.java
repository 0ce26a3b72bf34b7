/*
 * Callback with one no-argument method, onClose, to be told of a close.
 */
package com.talrinor.payment.quanotor.util.payloading.callback;

public interface CloseCallback {

    public void onClose();
}
