/*
 * Adds empty hooks for events, details and results to BaseCallback, and routes showMessage through
 * showDetail with a null detail, which by default logs at type 1.
 */
package com.talrinor.payment.quanotor.core.ui;

import java.io.Serializable;

public abstract class ExtendedCallback extends BaseCallback {
    @Override
    public void showMessage(String message) {
        showDetail(message, null);
    }

    public void logEvent(int logType, String message, String alias) {

    }

    public void showDetail(String message, Object detail) {
        logMessage(1, message);
    }

    public void reportDetail(String key, String value, Object detailLog) {

    }

    public void onResult(Object detailLog, Serializable bussinessCode) {

    }

    public void onFailure(Object detailLog, Serializable bussinessCode) {

    }
}
