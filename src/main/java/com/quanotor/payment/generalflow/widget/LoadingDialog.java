package com.quanotor.payment.generalflow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * The progress dialog of a request: a spinner and a message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_general_cp_progressdialog);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
