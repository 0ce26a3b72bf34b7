package com.quanotor.payment.generalflow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * The flow's own loading dialog (its loading image and a message), shown over the page.
 */
public class CustomLoadingDialog extends Dialog {
    private final TextView messageView;

    public CustomLoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_general_loading);
        messageView = (TextView) findViewById(R.id.txt_msg);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
