package com.quanotor.payment.generalflow.core.ui;

import java.io.Serializable;

/**
 * The page's side of a counter request: each step of the request is handed to it.
 */
public abstract class CounterUiClient {

    /** False stops the request before it is sent. */
    public boolean onStart() {
        // By default every request goes ahead; override to refuse.
        return true;
    }

    /**
     * The steps are empty by default, so a page overrides only those it needs.
     */
    public void onFinish() {
    }

    public void onSuccess(Object data, Serializable message) {
    }

    /** An SMS code was sent for the pay. */
    public void onSmsSent(Object data, Serializable message) {
    }

    public void onFailure(int code, String message, String errorCode) {
    }

    /** The server refused; controlInfo holds its choices ({@code ControlInfo}) when it offers any. */
    public void onVerifyFailure(String message, String errorCode, Object controlInfo) {
    }
}
