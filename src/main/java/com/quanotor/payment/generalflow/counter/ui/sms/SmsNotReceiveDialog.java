/*
 * Shows a dialog explaining that the SMS code could not be received. It offers an acknowledge
 * button and a rebind link whose action depends on the rebind type the presenter reports. The view
 * is built in onCreate, so setPresenter must be called before the dialog is first shown. The
 * context must be a GeneralFlowActivity, because it is cast for the title bar, colours and
 * navigation. The close icon and the acknowledge button both tell the presenter the dialog is no
 * longer showing before dismissing it.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

/**
 * 类描述：无法收到短信弹框
 */
public class SmsNotReceiveDialog extends Dialog{

    private Context context;
    private View contentView;
    private CPTitleBar titleBar;
    private LinearLayout titleLayout;
    private TextView knowView;
    private TextView rebindView;
    private PayFlowState presenter;
    public static boolean isShown = false;

    public SmsNotReceiveDialog(Context context) {
        // Uses a translucent theme without a title bar, so the inflated layout supplies its own
        // title bar.
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private SmsNotReceiveDialog(final Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initView() {
        // With no context the dialog is left without a content view.
        if (context == null) {
            QuanoTorLog.e(QuanoTorLog.TAG, "context is null");
            return;
        }
        
        // 判断是否为全屏,不同的界面样式加载不同的layout
        if (!presenter.isFullScreen()) {
            contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_sms_not_receive_fragment, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_sms_not_receive_full_fragment, null);
        }
        titleBar = (CPTitleBar) contentView.findViewById(R.id.jdpay_sms_half_title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        ((GeneralFlowActivity) context).setTitleBar(titleBar);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);

        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setDialogShowing(false);
                dismiss();
            }
        });

        knowView = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_i_know);
        rebindView = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_rebinding);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setDialogShowing(false);
                dismiss();
            }
        });
        bindRebindView();
        setContentView(contentView);
        // Not cancelable, so only the close icon, the acknowledge button or a rebind action
        // dismisses it.
        setCancelable(false);

    }

    private void bindRebindView() {
        // An empty or null rebind type greys the link and attaches no click listener. Otherwise
        // the type is read again on each click: CHECKMOBILE dismisses and reopens the pay channel
        // screen, and MODIFYCARDINFO dismisses and starts card binding, each with the current
        // PayInfo. Any other value leaves the dialog open.
        if (TextUtils.isEmpty(presenter.getRebindType())) {
            rebindView.setTextColor(((GeneralFlowActivity) context).getResources()
                    .getColor(R.color.general_common_text_color_second));
        } else {
            rebindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayInfo payInfo = presenter.getPayInfo();
                    if ("CHECKMOBILE".equals(presenter.getRebindType())) {
                        SmsNotReceiveDialog.this.dismiss();
                        ((GeneralFlowActivity)context).showPayChannel(payInfo, true);
                    } else if ("MODIFYCARDINFO".equals(presenter.getRebindType())) {
                        SmsNotReceiveDialog.this.dismiss();
                        ((GeneralFlowActivity)context).startBankCardBinding(payInfo, true);
                    }
                }
            });
        }
    }

    /**
     * Must be set before show(), since onCreate reads it to build the view.
     */
    public void setPresenter(PayFlowState presenter){
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
