package com.quanotor.payment.generalflow.widget;

import android.widget.Toast;

import com.quanotor.payment.generalflow.core.SdkEnvironment;

/**
 * A short tip of the flow, shown as a toast.
 */
public class TipToast {
    private final String text;

    private TipToast(String text) {
        this.text = text;
    }

    public static TipToast makeText(String text) {
        return new TipToast(text);
    }

    public void show() {
        // Nothing is shown without an app context or with empty text. Unlike MessageToast, the
        // toast is short.
        if (SdkEnvironment.sAppContext != null && text != null && text.length() > 0) {
            Toast.makeText(SdkEnvironment.sAppContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
