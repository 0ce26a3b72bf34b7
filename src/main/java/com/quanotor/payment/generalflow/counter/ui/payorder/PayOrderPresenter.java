/*
 * Drives a pay-order screen. execute lays out the view, loads the order from the args and pushes
 * its text, channels and pay businesses to the view. The channel list lives in payChannels: it is
 * seeded from the order and can be replaced through updateChannels. submitPayWay turns the current
 * list into an encrypted request to the setDefaultPayWay endpoint and reports the outcome to the
 * hosting GeneralFlowActivity. payChannels starts as an empty list, so submitting before execute
 * or updateChannels simply pops back to the previous screen.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.counter.entity.AuthBizData;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.OrderInfo2;
import com.quanotor.payment.generalflow.counter.entity.PayAccount;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.SetDefaultPayWayParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;

import java.util.ArrayList;
import java.util.List;

public class PayOrderPresenter implements PayOrderContract.Presenter {
    private PayOrderContract.View2 view;
    private List<PayChannel> payChannels = new ArrayList<>();
    private PayOrderArgs args;
    private OrderInfo2 orderInfo;

    public PayOrderPresenter(PayOrderContract.View2 view, PayOrderArgs args) {
        this.view = view;
        this.args = args;
        // Registers this presenter with the view so the view can call execute, updateChannels and
        // submitPayWay.
        this.view.setPresenter(this);
    }

    private void initFromArgs() {
        // orderInfo is read only here, so every view call in execute depends on this running
        // first.
        orderInfo = args.getOrderInfo();
        payChannels= orderInfo.getPayChannels();
    }

    // Returns null when there are no channels to submit.
    private SetDefaultPayWayParam buildChannelRequest() {
        SetDefaultPayWayParam param = new SetDefaultPayWayParam();
        AuthBizData data = new AuthBizData();
        List<PayAccount> accounts = new ArrayList<PayAccount>();

        if (payChannels == null) {
            QuanoTorLog.i(QuanoTorLog.JDPAY_EXCEPTION, "mCPPayChannelListParam is null");
        } else {
            // Each channel becomes one account, with the channel id as the account number and the
            // channel type as the account type, so two channels give two accounts in the same
            // order.
            for (PayChannel payChannel : payChannels) {
                PayAccount account = new PayAccount();
                account.setAccountNum(payChannel.getPayChannelId());
                account.setAccountType(payChannel.getChannelType());
                accounts.add(account);
            }

            if (accounts.size() == 0) {
                param = null;
            } else {
                data.setAccounts(accounts);
                String bizData = JsonUtil.objectToJson(data, AuthBizData.class);
                // The account list is serialized to JSON, encrypted under SdkEnvironment.randomKey
                // and stored as hex; it is the only field set on the request at this point.
                param.setBizData(DesCipher.encryptHex(bizData, SdkEnvironment.randomKey));
            }
        }

        return param;
    }

    @Override
    public void execute() {
        // Views are initialized before initFromArgs so that they exist when the show calls below
        // fill them.
        view.initViews();
        initFromArgs();

        view.showTitle(orderInfo.getTitle());
        view.showNotice(orderInfo.getNotice());
        view.showPayWayTitle(orderInfo.getPayWayTitle());
        view.showPrompt(orderInfo.getPrompt());
        view.showChannels(payChannels);
        view.showPayWays(orderInfo.getPayBusinesses());
    }

    @Override
    public void updateChannels(List<PayChannel> payChannels) {
        // Replaces the whole list, and a later submitPayWay sends exactly this list; an empty list
        // makes it return to the previous screen.
        this.payChannels = payChannels;
        QuanoTorLog.e(QuanoTorLog.SDDTAG, "mCPPayChannelListParam:" + payChannels);
    }

    @Override
    public void submitPayWay() {
        SetDefaultPayWayParam param = buildChannelRequest();
        if (param == null) {
            view.popToPrevious();
            return;
        }
        // Base request fields are copied from the auth param in the args only once a request is
        // known to be needed.
        param.copyBaseParam(args.getAuthParam());

        // Without a host activity, nothing is sent and no result is reported.
        if (view.getHostActivity() != null) {
            HttpRequester requester=new HttpRequester();
            String paramJson = JsonUtil.objectToJson(param, SetDefaultPayWayParam.class);
            requester.request(view.getHostActivity(), ApiUrls.payWayUrl("setDefaultPayWay"), paramJson, new ResponseCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JdpayResponse response) {
                    JsonUtil.objectToJson(response.getResultData(), Object.class);

                    // The host is checked again because the callback runs later and the activity
                    // may be gone by then; the cast requires the host to be a GeneralFlowActivity.
                    if (view.getHostActivity() != null) {
                        ((GeneralFlowActivity) view.getHostActivity()).onPaymentSuccess(null);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(String code, String desc) {
                    // A toast appears only when the view reports itself empty and the server gave
                    // a non-empty description.
                    if (view.isEmpty() && !StringUtils.isEmpty(desc)) {
                        TipToast.makeText(desc).show();
                    }

                    if (view.getHostActivity() != null) {
                        ((GeneralFlowActivity) view.getHostActivity()).onPaymentFail(null);
                    }
                }

                @Override
                public void onFailure(String message, ControlInfo control) {
                    // A transport failure ends the same way as a server error, but without any
                    // toast.
                    if (view.getHostActivity() != null) {
                        ((GeneralFlowActivity) view.getHostActivity()).onPaymentFail(null);
                    }
                }
            });

        }
    }
}
