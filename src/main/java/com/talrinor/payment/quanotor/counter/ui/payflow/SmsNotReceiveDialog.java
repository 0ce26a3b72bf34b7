/*
 * Shows a non-cancelable dialog telling the user an SMS verification code did not arrive, with
 * options to close it or to switch card or phone details. setController must be called before the
 * dialog is shown, because onCreate builds the views and every step reads the CounterPayState: the
 * half- or full-screen layout, the rebind type and the PayInfo. The context is cast to
 * CounterActivity to register the title bar and to open the follow-up page, so the dialog only
 * works with that host. Each closing path clears the controller's rebind flag and logs an end
 * event next to a button-specific event.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class SmsNotReceiveDialog extends Dialog {
    public static boolean isShown = false;
    private Context context;
    private View contentView;
    private CPTitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView rebindButton;
    private TextView knowButton;
    private CounterPayState controller;

    /**
     * Uses a translucent theme without a title, so only the inflated layout is visible.
     */
    public SmsNotReceiveDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

    }

    private SmsNotReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initViews() {
        if (context == null) {
            QuanoTorLog.e(QuanoTorLog.TAG, "context is null");
        } else {
            // Both layouts must define the same view ids, since the lookups below are used without
            // null checks.
            if (!controller.isFullScreen()) {
                //半屏收不到短信验证码弹框
                contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_counter_sms_not_receive_fragment,
                        null);
            } else {
                //全屏收不到短信验证码弹框
                contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_counter_sms_not_receive_full_fragment,
                        null);
            }

            titleBar = (CPTitleBar) contentView.findViewById(R.id.jdpay_sms_half_title);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            ((CounterActivity) context).setTitleBar(titleBar);

            titleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);

            titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before dismiss, so the controller already holds false
                    // when the dialog closes.
                    controller.setReBindRequired(false);
                    dismiss();
                    JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE_END");
                    JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE1");
                }
            });

            knowButton = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_i_know);
            rebindButton = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_rebinding);
            knowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    controller.setReBindRequired(false);
                    dismiss();
                    JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE_END");
                    JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE3");
                }
            });

            bindRebindClick();
            setContentView(contentView);
            // Not cancelable, so back presses and outside taps do nothing and the dialog closes
            // only through its buttons.
            setCancelable(false);
        }
    }

    private void bindRebindClick() {
        // With an empty or null rebind type the button is only greyed out and gets no click
        // listener, so tapping it does nothing.
        if (TextUtils.isEmpty(controller.getReBindCardType())) {
            // 不需要换卡
            rebindButton.setTextColor(((CounterActivity) context).getResources()
                    .getColor(R.color.common_text_color_second));
        } else {
            rebindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PayInfo is read before either branch dismisses the dialog, then handed
                    // to the activity page that follows.
                    PayInfo currentPayInfo = controller.getPayInfo();
                    JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE2");
                    // Only CHECKMOBILE and MODIFYCARDINFO close the dialog; any other non-empty
                    // type logs event 2 and leaves it open. For example, CHECKMOBILE opens the
                    // quick-pay page with the current PayInfo and true.
                    if ("CHECKMOBILE".equals(controller.getReBindCardType())) {
                        dismiss();
                        JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE_END");
                        ((CounterActivity) context).showQuickPayPage(currentPayInfo, true);
                    } else if ("MODIFYCARDINFO".equals(controller.getReBindCardType())) {
                        dismiss();
                        JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE_END");
                        ((CounterActivity) context).updateBankCardInfo(currentPayInfo, true);
                    }
                }
            });
        }
    }

    /**
     * @param controller 业务流控制层实例
     */
    public void setController(CounterPayState controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start event is logged before the views are built, so it is recorded even when a null
        // context leaves the dialog empty.
        JDPayBury.onEvent("HALF_CANNOT_RECEIVE_MESSAGE_START");
        initViews();
    }
}
