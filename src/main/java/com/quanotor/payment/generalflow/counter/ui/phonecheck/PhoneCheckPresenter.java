/*
 * Drives the phone-number check. execute prepares the screen, and onConfirm assembles a pay
 * request from the checked PayInfo, the order parameters and the typed number. When the pay
 * channel asks for a risk signature, the request is built only after the risk service answers or a
 * 3-second timer fires, whichever reaches the handler first. The pending flag makes
 * buildPayRequest run once per attempt. tdSignedData, message and pending are shared between the
 * risk callback, the timer and the handler.
 */
package com.quanotor.payment.generalflow.counter.ui.phonecheck;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.protocol.PayRequest;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.StringUtils;

public class PhoneCheckPresenter implements PhoneCheckContract.Presenter {

    protected final PhoneCheckContract.View2 view;

    //默认支付逻辑界面功能
    protected final PayUIData payView;

    //当前状态值
    protected final PhoneCheckState state;

    //支付请求
    private PayRequest request;

    //风控设备唯一指纹
    private String tdSignedData = "";

    //风控请求传递信息
    private Message message = new Message();

    //两段式处理
    private boolean pending = true;

    private final int msgSuccess = 1;
    private final int msgFailed = 2;
    private final int msgTimeout = 3;

    //处理主UI逻辑
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSuccess:
                    if (pending) {
                        buildPayRequest(tdSignedData);
                        pending = false;
                    }
                    break;
                case msgFailed:
                    if (pending) {
                        buildPayRequest("");
                        pending = false;
                    }
                    break;
                // msgTimeout lands here, as would any other code. Like a failure, it proceeds
                // without a signature.
                default:
                    if (pending) {
                        buildPayRequest("");
                        pending = false;
                    }
                    break;
            }
        }
    };

    public PhoneCheckPresenter(@NonNull PhoneCheckContract.View2 view, @NonNull PayUIData payView,
                               @NonNull PhoneCheckState state) {
        this.view = view;
        this.payView = payView;
        this.state = state;
        request = new PayRequest();
        // Registers itself with the view, so the fragment can call execute on resume and onConfirm
        // on click.
        view.setPresenter(this);
    }

    /**
     * 后续流程
     *
     * @param signedData 指纹信息
     */
    private void buildPayRequest(String signedData) {
        // An empty signedData means the request carries no risk signature.
        request.tdSignedData = signedData;
        // state.getPayInfo() must be non-null here, so state.load must have been given a PayInfo
        // before confirm.
        request.clonePayParamByPayInfo(state.getPayInfo());
        request.bankCard = state.getPayInfo().getPayChannel().bankCardInfo;
        if (request.bankCard != null) {
            CPOrderPayParam orderInfo = payView.getOrderPayParam();
            // A missing order parameter is replaced by an empty one, so setOrderInfo never
            // receives null.
            if (orderInfo == null) {
                orderInfo = new CPOrderPayParam();
            }
            request.setOrderInfo(orderInfo);
            request.setPayChannelInfo(state.getPayInfo().getPayChannel());
            request.setBizMethod(state.getPayInfo().getPayChannel().bizMethod);
            // The number is read at build time, after any risk wait, so it is whatever the input
            // holds when the outcome arrives.
            request.bankCard.telephone = view.getPhoneNumber();
            if (view.getHostActivity() == null) {
                return;
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    public void execute() {
        String logoUrl = state.getBottomDesc();
        // A null or empty bottom description skips the logo entirely.
        if (!StringUtils.isEmpty(logoUrl)) {
            //展示logo
            view.showLogo(logoUrl);
        }
        //绑定控件
        view.bindViews();
        // Must follow bindViews, which finds titleBar and caches the host activity that showTitle
        // uses.
        view.showTitle();
    }

    public synchronized void requestTdRisk(final CPActivity activity, final String mType) {
        //两段式的处理,最多等待3S,还是走支付逻辑
        pending = true;
        try {
            // The timeout is posted to the same handler 3000 ms later. If the risk answer arrived
            // first, pending is already false and the timeout is dropped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //超时
                    message = new Message();
                    message.what = msgTimeout;
                    handler.sendMessage(message);
                }
            }, 3000);
            CPActivity.mJDTDRiskService.payRiskValidationWithData(activity, activity.getResources().getString(R.string.app_name), "", mType, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String encryptedData) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                    // Only result codes 0 and 1 post a message. With any other code, for example
                    // 2, nothing is sent, and after 3 s the timeout builds the request with an
                    // empty signature.
                    if (resultCode == 0) {
                        // The signature is stored before the message is sent, so the handler reads
                        // the value from this answer.
                        tdSignedData = encryptedData;
                        message = new Message();
                        message.what = msgSuccess;
                        handler.sendMessage(message);
                    } else if (resultCode == 1) {
                        //风控失败
                        tdSignedData = "";
                        message = new Message();
                        message.what = msgFailed;
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfirm() {
        if (view.getHostActivity() != null) {
            // Channels that need a signature take the asynchronous risk path; others build the
            // request at once with an empty signature. With no host activity, nothing happens.
            if (state.getPayInfo().getPayChannel().needTdSigned) {
                requestTdRisk(view.getHostActivity(), "TDSDK_TYPE_NOTHING_PAYWAY");
            } else {
                buildPayRequest("");
            }
        }

    }

}
