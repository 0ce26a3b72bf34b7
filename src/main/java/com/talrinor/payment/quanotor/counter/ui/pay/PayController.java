/*
 * Builds and sends a payment request for the counter, then routes the result. The constructor
 * stores the activity, the pay parameters and the shared PayData; callers can check isDataInvalid
 * before startPay. startPay sends the request through CounterApi. On success it updates the
 * default channel in PayData and opens a shortcut screen. On each failure it shows the message,
 * resets payStatus and asks the CounterActivity to reload access info.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankResultData;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.ApiCallParam;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutData;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutPresenter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPToast;

public class PayController {
    /**
     * 数据定义
     */
    private CPActivity activity;
    private PayInfo payParam;
    private PayData data;

    public PayController(CPActivity activity, PayInfo payParam, PayData data) {
        this.activity = activity;
        this.payParam = payParam;
        this.data = data;
    }

    /**
     * Copies account info into the pay config, then copies needCheckPwd and commendPayWay onto the
     * default channel if one exists. Callers must ensure getPayInfo() is non-null.
     */
    private void updateChannelInfo(BankResultData bankResultData) {
        data.getPayInfo().accountInfo = bankResultData.getAccountInfo();

        PayChannel payChannel = data.getPayInfo().getDefaultChannel();

        if (payChannel != null) {
            payChannel.needCheckPwd = bankResultData.getNeedCheckPwd();
            payChannel.commendPayWay = bankResultData.getCommendPayWay();
        }
    }

    public boolean isDataInvalid() {
        // A missing link anywhere in the chain (activity, data, pay config or default channel)
        // counts as invalid and is logged.
        if (activity == null || data == null || data.getPayInfo() == null || data.getPayInfo().getDefaultChannel() == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
            return true;
        }
        return false;
    }

    /**
     * 开始支付
     */
    public void startPay() {
        ApiCallParam param = new ApiCallParam();

        param.setOrderInfo(data.getOrderPayParam());
        param.setPayChannelInfo(payParam.getPayChannel());
        param.clonePayParamByPayInfo(payParam);

        param.bizMethod = payParam.getPayChannel().bizMethod;

        param.bankCard = null;

        param.setSignData();

        new CounterApi(activity).apiCall(param, new TypedResultHandler<BankResultData, String, ControlInfo>() {
            @Override
            public boolean onStart() {
                data.loading = false;
                return true;
            }

            @Override
            public void onFinish() {
                data.loading = true;
            }

            @Override
            protected void onSuccess(BankResultData result, String message, ControlInfo controlInfo) {
                // With no default channel, a success result is dropped without any log.
                if (data.getPayInfo().getDefaultChannel() != null) {
                    ShortCutData shortCutData = new ShortCutData(data, result, data.getPayInfo().getDefaultChannel().getDefaultPayInfo());
                    // The channel is updated and the shortcut screen is started only when
                    // ShortCutData accepts the result; otherwise only an error line is logged.
                    if (!shortCutData.isDataInvalid()) {
                        updateChannelInfo(result);
                        ShortCutFragment fragment = ShortCutFragment.newInstance();
                        // The presenter is created for its link to the fragment, and the instance
                        // is not kept here.
                        new ShortCutPresenter(fragment, shortCutData);
                        activity.startFirstFragment(fragment);
                    } else {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is EXCEPTION");
                    }
                }
            }

            @Override
            protected void onFailure(int code, String message, ControlInfo controlInfo) {
                CPToast.makeDefaultText(message).show();
                // payStatus is reset to the cancel value, and access info is reloaded with two
                // null arguments. The cast requires the activity to be a CounterActivity.
                data.payStatus = "JDP_PAY_CANCEL";
                ((CounterActivity)activity).loadAccessUserInfo(null,null);
            }

            @Override
            protected void onInternalVerifyFailure(String message) {
                // Handled the same way as onFailure: toast, cancel status, then reload.
                CPToast.makeDefaultText(message).show();
                data.payStatus = "JDP_PAY_CANCEL";
                ((CounterActivity)activity).loadAccessUserInfo(null,null);
            }

            @Override
            protected void onVerifyFailure(String message, ControlInfo controlInfo) {
                // Handled the same way as onFailure, and the control info is ignored.
                CPToast.makeDefaultText(message).show();
                data.payStatus = "JDP_PAY_CANCEL";
                ((CounterActivity)activity).loadAccessUserInfo(null,null);
            }
        });
    }
}
