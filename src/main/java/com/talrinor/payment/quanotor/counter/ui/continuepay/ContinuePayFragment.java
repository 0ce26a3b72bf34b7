/*
 * Renders the continue-pay screen and forwards taps to the presenter. The screen shows the chosen
 * channel, a list of combination channels, a description, a pay button and a loading circle. On
 * each resume it asks the presenter to reload, and the presenter then fills the views through the
 * contract methods. When risk signing is needed, the presenter calls resetSendState and
 * scheduleTimeout, and the risk outcome or the timeout arrives as a Handler message. The
 * sendEnabled flag lets only the first of those messages call presenter.pay. Back presses open a
 * non-cancelable dialog whose cancel button ends the payment.
 */
package com.talrinor.payment.quanotor.counter.ui.continuepay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayContract.ContinuePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayContract.ContinuePayView;
import com.talrinor.payment.quanotor.counter.ui.payoption2.CombinationAdapter;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class ContinuePayFragment extends PayBaseFragment implements ContinuePayView {
    /**
     * Set through setPresenter, which the presenter's constructor calls. Every use is
     * null-checked, so taps or messages handled before that do nothing.
     */
    private ContinuePayPresenter presenter;

    private View rootView;

    private CPTitleBar titleBar;

    private SmallCircleView loadingCircle;
    private TextView loadingText;
    /**
     * Supplied by the presenter in its success path. The circle's close callback in initViews
     * calls it, which turns the end of the success display into final result handling.
     */
    private CircleFinishListener loadingListener;

    // 支付列表
    private ListView planList;
    // 提示
    private TextView combineText;
    // 选择渠道
    private TextView channelName;
    // 渠道图标
    private CPImageView logoView;
    // 渠道备注
    private TextView remarkText;
    // 支付按钮
    private CPButton payButton;
    // 金额描述
    private TextView priceText;

    /**
     * Written by onRiskSuccess just before it sends what=1, so the handler pays with the value
     * from that result. onRiskFailure resets it to empty.
     */
    private String signedData = "";

    /**
     * Holds the most recently sent message. Each sender assigns a new Message before sending
     * instead of reusing the previous one.
     */
    private Message pendingMessage = new Message();
    /**
     * ：消息发送标识 配合timeout关闭短时间内重复发消息
     */
    private boolean sendEnabled = true;
    /**
     * All three codes end in the same guarded call. Whichever of risk success (1), risk failure
     * (2) or timeout (3) arrives first after resetSendState calls presenter.pay and closes the
     * gate, so the later ones are dropped. Example: if success arrives before the timeout, pay
     * runs with signedData and the later timeout message does nothing. If the timeout comes first,
     * pay runs with "" and the late success is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 风控成功回调,可以直接发送加密信息

                    if (sendEnabled && presenter != null) {
                        presenter.pay(signedData);
                        //非法操作开关
                        sendEnabled = false;

                    }
                    break;
                case 2: // 风控请求异常，用默认参数发送加密信息
                    if (sendEnabled && presenter != null) {
                        presenter.pay("");
                        //非法操作开关
                        sendEnabled = false;

                    }
                    break;
                // Covers what=3 from scheduleTimeout and any other code.
                default: // 超出处理时间，用默认参数发送
                    if (sendEnabled && presenter != null) {
                        presenter.pay("");
                        sendEnabled = false;
                    }
                    break;
            }
        }

    };

    /**
     * Bound by bindPayAgainListener once the presenter has loaded the channel data. A tap logs an
     * event and calls startPay, which returns without effect while no channel is selected.
     */
    private View.OnClickListener payAgainClick = new View.OnClickListener() {
        public void onClick(View v) {
            JDPayBury.onEvent("PAY_AGAIN3");
            if (presenter != null) {
                presenter.startPay();
            }
        }
    };

    public static ContinuePayFragment newInstance() {
        ContinuePayFragment fragment = new ContinuePayFragment();
        return fragment;
    }

    @Override
    public String getStringById(int id) {
        return activity.getString(id);
    }

    @Override
    public void setPayButtonText(String buttonText) {
        payButton.setText(buttonText);
    }

    @Override
    public void setLoadingListener(CircleFinishListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setDescText(String desc) {
        combineText.setText(desc);
    }

    /**
     * An OutOfMemoryError while starting the loading display is swallowed, so the pay flow
     * continues without it. hideLoading and showPaySuccess do the same.
     */
    @Override
    public void showLoading() {
        try {
            startLoading();
        } catch (OutOfMemoryError ex) {

        }
    }

    @Override
    public void hideLoading() {

        try {
            stopLoading();
        } catch (OutOfMemoryError ex) {

        }
    }

    @Override
    public void showPaySuccess() {
        try {
            // 展示成功界面
            showSuccess();

        } catch (OutOfMemoryError ex) {

        }
    }

    /**
     * Shows a progress indicator with the given text and returns its result. onUpdate dismisses
     * the indicator.
     */
    @Override
    public boolean checkInput(String s) {
        return showProgress(s);
    }

    /**
     * 绑定按钮事件
     */
    @Override
    public void bindPayAgainListener() {
        payButton.setOnClickListener(payAgainClick);
    }

    @Override
    public void onUpdate() {
        dismissProgress();
    }

    /**
     * The presenter checks this before touching views in pay callbacks, so results that arrive
     * after the fragment is detached are dropped.
     */
    @Override
    public boolean isValid() {
        return this.isAdded();
    }

    @Override
    public void showPayChannel(CombinChannel selectedChannel) {
        channelName.setText(selectedChannel.desc);
        priceText.setText(selectedChannel.amountDesc);
        remarkText.setText(selectedChannel.remark);
        logoView.setImageUrl(selectedChannel.logo);
        channelName.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
        priceText.setTextColor(activity.getResources().getColor(R.color.common_text_color_not_modify));
    }

    @Override
    public void setAdapter(CombinationAdapter combinationAdapter) {
        planList.setAdapter(combinationAdapter);
        // Row taps read the item back from the adapter and pass it to selectChannel, which ignores
        // channels that cannot be used. Null items are skipped.
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CombinChannel item = (CombinChannel) parent.getAdapter().getItem(position);
                if (presenter != null && item != null) {
                    JDPayBury.onEvent("PAY_AGAIN2", item.pid);
                    presenter.selectChannel(item);
                }

            }
        });
        // Notifies after attaching, so the list also redraws when the same adapter is attached
        // again on a later resume.
        combinationAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(ContinuePayPresenter presenter) {
        this.presenter = presenter;
    }

    // 显示强制取消对话框。
    private void showForcedCancelDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        confirmDialog.setCancelable(false);
        confirmDialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            public void onClick(View v) {
                //donothing
            }
        });
        confirmDialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            public void onClick(View v) {
                if (presenter != null) {

                    presenter.cancelPay();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Needs rootView from onCreateView. The left icon logs an event and hands off to the
     * activity's back handling, and then the bar is registered with the activity.
     */
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_combination_by_title);
        titleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("PAY_AGAIN1");
                activity.onBackPressed();
            }
        });

        activity.setTitleBar(titleBar);
    }

    /**
     * Looks up every view from rootView. The circle's close callback calls loadingListener, which
     * the presenter installs after a successful payment.
     */
    public void initViews() {
        loadingCircle = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        loadingCircle.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                loadingListener.onFinish(true);
            }
        });
        loadingText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        channelName = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_channel_name);
        logoView = (CPImageView) rootView.findViewById(R.id.jdpay_image_combine_payment_channel_logo);
        remarkText = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_remark);
        priceText = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_price);
        combineText = (TextView) rootView.findViewById(R.id.jdypay_combination_text);
        planList = (ListView) rootView.findViewById(R.id.jdpay_combination_listview);
        payButton = (CPButton) rootView.findViewById(R.id.jdpay_combination_pay_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because initViews and initTitleBar both read rootView.
        rootView = inflater.inflate(R.layout.jdpay_continue_to_pay_fragment, container, false);
        initViews();
        initTitleBar();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("PAY_AGAIN_END");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes the presenter reload, which rebuilds its pay parameters and rebinds
        // the channel views, list and button.
        JDPayBury.onEvent("PAY_AGAIN_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    /**
     * Clears the pay button text while loading. The presenter's error paths restore it with
     * setPayButtonText.
     */
    public void startLoading() {
        loadingCircle.start();
        loadingText.setText(R.string.pay_loading);
        payButton.setText("");
    }

    public void showSuccess() {
        loadingCircle.showSuccess();
        loadingText.setText(R.string.pay_ok);
        payButton.setText("");
    }

    public void stopLoading() {
        loadingCircle.stop();
        loadingText.setText("");
    }

    /**
     * 重写activity的返回函数
     */
    @Override
    protected boolean handleBackPress() {
        showForcedCancelDialog();
        return true;
    }

    @Override
    public CPActivity getPayActivity() {
        return getAttachedActivity();
    }

    @Override
    public PayBaseFragment asBaseFragment() {
        return this;
    }

    /**
     * After Constants.TD_RISK_WAITING_TIME it sends what=3. That message pays with an empty
     * signature only if no risk outcome has paid since the last resetSendState.
     */
    @Override
    public void scheduleTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingMessage = new Message();
                pendingMessage.what = 3;
                handler.sendMessage(pendingMessage);
            }
        }, Constants.TD_RISK_WAITING_TIME);
    }

    @Override
    public void onRiskSuccess(String data) {
        signedData = data;
        pendingMessage = new Message();
        pendingMessage.what = 1;
        handler.sendMessage(pendingMessage);
    }

    @Override
    public void onRiskFailure() {
        signedData = "";
        pendingMessage = new Message();
        pendingMessage.what = 2;
        handler.sendMessage(pendingMessage);
    }

    /**
     * Reopens the send gate. The presenter calls this at the start of each risk validation, so
     * each attempt can pay once.
     */
    @Override
    public void resetSendState() {
        sendEnabled = true;
    }
}
