/*
 * Abstract callback whose showMessage passes the text to the empty, overridable logMessage hook
 * with log type 1.
 */
package com.talrinor.payment.quanotor.core.ui;

public abstract class BaseCallback {
    public void logMessage(int logType, String message) {

    }

    public void showMessage(String message) {
        logMessage(1, message);
    }

    public abstract void release();

    public abstract boolean isReady();
}
