package com.quanotor.payment.generalflow.widget;

import android.widget.Toast;

import com.quanotor.payment.generalflow.core.SdkEnvironment;

/**
 * A server message of the flow, shown as a long toast.
 */
public class MessageToast {
    private final String text;

    private MessageToast(String text) {
        this.text = text;
    }

    /**
     * The text is kept as given and checked only in show.
     */
    public static MessageToast makeText(String text) {
        return new MessageToast(text);
    }

    public void show() {
        // Nothing is shown without an app context or with empty text.
        if (SdkEnvironment.sAppContext != null && text != null && text.length() > 0) {
            Toast.makeText(SdkEnvironment.sAppContext, text, Toast.LENGTH_LONG).show();
        }
    }
}
