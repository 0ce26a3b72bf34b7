package com.quanotor.payment.generalflow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * A message with an OK and a cancel button; a button shows only once it is set, and a click on
 * either runs its listener, then closes the dialog.
 */
public class CommonDialog extends Dialog {
    private final TextView messageView;
    private final TextView okButton;
    private final TextView cancelButton;

    public CommonDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_general_cp_dialog);
        messageView = (TextView) findViewById(R.id.txt_msg);
        okButton = (TextView) findViewById(R.id.jdpay_cpdialog_btn_ok);
        cancelButton = (TextView) findViewById(R.id.jdpay_cpdialog_btn_cancel);
        // Both buttons stay hidden until their setter is called.
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        bind(okButton, text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        bind(cancelButton, text, listener);
    }

    /**
     * A second call for the same button replaces its text and listener.
     */
    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, and also when the listener is null, so every click
                // closes the dialog.
                dismiss();
            }
        });
    }
}
