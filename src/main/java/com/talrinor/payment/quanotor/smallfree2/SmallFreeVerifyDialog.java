/*
 * Shows a non-cancelable dialog with a title bar and a loading view that steps through timed
 * verification hints. startVerify must follow show(), because show() runs onCreate, which inflates
 * the layout and creates the loading view that setHint and setCircleFinishListener use. After
 * startVerify, the verifying hint stays for delayMillis, then the passed hint appears and the
 * loading view is set to success; callers react through the circle finish listener and close with
 * dismissSafely.
 */
package com.talrinor.payment.quanotor.smallfree2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.JDPayLoadingView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class SmallFreeVerifyDialog extends Dialog{

    /**
     * How long, in milliseconds, the verifying hint shows before the passed state: 1000 gives one
     * second.
     */
    private int delayMillis = 1000;
    private Context context;
    private Handler handler = new Handler();
    private View contentView;
    private CPTitleBar titleBar;
    private JDPayLoadingView loadingView;

    public SmallFreeVerifyDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private SmallFreeVerifyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // On a null context nothing is inflated and loadingView stays null.
        if (context == null) {
            QuanoTorLog.e(QuanoTorLog.TAG,"context is null");
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_counter_small_free_success_fragment, null);

        titleBar = (CPTitleBar) contentView.findViewById(R.id.jdpay_small_free_pre_title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLeftImg().setVisibility(View.GONE);
        titleBar.getTitleTxt().setText(context.getResources().getString(R.string.jdpay_small_free_info_title));
        ((CounterActivity) context).setTitleBar(titleBar);

        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        loadingView = (JDPayLoadingView) contentView.findViewById(R.id.jdpay_loading_small_free_pre);
        setContentView(contentView);
        // Back presses and outside touches cannot close the dialog; it ends only through dismiss.
        this.setCancelable(false);
    }

    public void startVerify() {
        showVerifying();
    }

    public void setCircleFinishListener(CircleFinishListener listener) {
        loadingView.setCircleFinishListenner(listener);
    }

    public void setHint(String hint) {
        loadingView.setHintText(hint);
    }

    /**
     * The isShowing check skips dismissing a dialog that is not on screen, and any exception from
     * dismiss is logged instead of thrown.
     */
    public void dismissSafely() {
        try {
            if (this.isShowing()) {
                this.dismiss();
            }
        } catch (Exception ex) {
            QuanoTorLog.e(QuanoTorLog.TAG, "ex:" + ex.getMessage());
        }
    }

    public void setLoadingSuccess() {
        loadingView.setPaySuccess();
    }

    public void showVerifying() {
        setHint(context.getString(R.string.jdpay_small_free_hint_verifying));
        // The delay runs on the looper of the thread that built the dialog, since the Handler was
        // created with no arguments.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showVerificationPassed();
            }
        }, delayMillis);
    }

    public void showVerificationPassed() {
        setHint(context.getString(R.string.jdpay_small_free_hint_verification_passed));
        setLoadingSuccess();
    }

    public void showPaySuccessHint() {
        setHint(context.getString(R.string.jdpay_small_free_pay_success));
    }
}
