package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.input.CPXInput;

/**
 * The SMS code row: the code field and the send button, which counts down 60 seconds after a code
 * was sent before it can send again.
 */
public class CPSmsCheckCode extends LinearLayout {
    /**
     * The wait after a send: 60 seconds, ticking each second.
     */
    private static final long WAIT_MILLIS = 60000L;

    private CPXInput codeInput;
    private Button sendButton;
    private CountDownTimer timer;

    public CPSmsCheckCode(Context context) {
        super(context);
        init(context);
    }

    public CPSmsCheckCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jdpay_general_cp_sms_checkcode, this, true);
        codeInput = (CPXInput) findViewById(R.id.edit_sms_checkcode);
        sendButton = (Button) findViewById(R.id.btn_sms_send);
        sendButton.setText(R.string.general_common_sms_send);
    }

    public CPXInput getCheckCodeEdit() {
        return codeInput;
    }

    public CPEdit getEdit() {
        return codeInput.getEdit();
    }

    public String getCheckCode() {
        return codeInput.getText();
    }

    public void setCheckCode(String code) {
        codeInput.setText(code);
    }

    /** Clicks on the send button. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /** Starts the wait: the button shows the seconds left and cannot be clicked. */
    public void startAnimation() {
        // Cancelling first makes sure a second start cannot leave two timers writing the button
        // label.
        stopTimer();
        sendButton.setEnabled(false);
        timer = new CountDownTimer(WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds are rounded down, so 59500 ms left shows "59s".
                sendButton.setText((millisUntilFinished / 1000L) + "s");
            }

            @Override
            public void onFinish() {
                // When the wait ends on its own, the button offers a resend, not the first send.
                stopAnimation();
            }
        };
        timer.start();
    }

    /** Ends the wait: the button can send again. */
    public void stopAnimation() {
        stopTimer();
        sendButton.setEnabled(true);
        sendButton.setText(R.string.general_common_sms_resend);
    }

    /** Back to the first state: no wait, and the button offers the first send. */
    public void reset() {
        // Unlike stopAnimation, this brings back the first-send label.
        stopTimer();
        sendButton.setEnabled(true);
        sendButton.setText(R.string.general_common_sms_send);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
