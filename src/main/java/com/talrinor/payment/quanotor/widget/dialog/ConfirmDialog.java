package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;

/**
 * A dialog with a title, a message and up to three buttons (ok, back, cancel); a button shows
 * once it is set, and its listener decides whether the dialog closes.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button okButton;
    private final Button backButton;
    private final Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_cp_dialog);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.txt_msg);
        okButton = (Button) findViewById(R.id.jdpay_cpdialog_btn_ok);
        backButton = (Button) findViewById(R.id.jdpay_cpdialog_btn_back);
        cancelButton = (Button) findViewById(R.id.jdpay_cpdialog_btn_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Goes to the layout's own title view, since the window title is removed; null hides it.
        setTitleText(title == null ? null : title.toString());
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the message view.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // The dialog does not close by itself on a click; the listener must dismiss it.
        button.setOnClickListener(listener);
        // Setting a button always makes it visible, even with empty text.
        button.setVisibility(View.VISIBLE);
    }

    public ConfirmDialog setOkButton(String text, View.OnClickListener listener) {
        setButton(okButton, text, listener);
        return this;
    }

    public ConfirmDialog setBackButton(String text, View.OnClickListener listener) {
        setButton(backButton, text, listener);
        return this;
    }

    public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
        setButton(cancelButton, text, listener);
        return this;
    }
}
