/*
 * Runs a payment checkout as one activity that hosts fragment pages. It reads a processor from the
 * launching intent and picks a start path: the payment channel list, QR code pay, open-platform
 * pay, access pay, or a prepare-pay query. It then turns the server's pay configuration into the
 * first page or a direct payment submission. Risk signing is asynchronous: startRiskControl
 * records which action is pending, and riskHandler runs that action once, with the signature or,
 * on failure or timeout, without one. payData is the state every step and callback reads and
 * writes; its loading flag is false while a request is out, and every exit builds the caller's
 * result through finishWithResult.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.quanotor.payment.generalflow.certificate.entity.CertificateResultData;
import com.quanotor.payment.generalflow.certificate.model.CertificateModel;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfoResult;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.CounterPayInfo;
import com.talrinor.payment.quanotor.counter.entity.FacePayVerifyResponse;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.JumpUrlResult;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PayType;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.ReturnExtraData;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.AccessRequest;
import com.talrinor.payment.quanotor.counter.protocol.AccessResponse;
import com.talrinor.payment.quanotor.counter.protocol.AccessUserInfo;
import com.talrinor.payment.quanotor.counter.protocol.AuthParam;
import com.talrinor.payment.quanotor.counter.protocol.CertInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CounterProtocol;
import com.talrinor.payment.quanotor.counter.protocol.FreeParam;
import com.talrinor.payment.quanotor.counter.protocol.VisitControlRequest;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardFragment;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardPresenter;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CombinePayCardModel;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CombinePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.counter.ui.presenter.CounterPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.combine.CombinePayPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.free.SmallMoneyFreeActivity;
import com.talrinor.payment.quanotor.counter.ui.freesuccess.FreeSuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.payresult.PayResultPartFragment;
import com.talrinor.payment.quanotor.counter.ui.payresult.PayResultPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.paychannel.CounterPresenter;
import com.talrinor.payment.quanotor.counter.ui.payoption.PaymentOptionFragment;
import com.talrinor.payment.quanotor.counter.ui.payoption.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.payoption.PayResultPresenter;
import com.talrinor.payment.quanotor.counter.ui.paysuccess.PaySuccessData;
import com.talrinor.payment.quanotor.counter.ui.paysuccess.PaySuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.paysuccess.PaySuccessPresenter;
import com.talrinor.payment.quanotor.counter.ui.checkpwd.CheckPayPwdFragment;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.SetPwdGuideFragment;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.SetPwdGuidePresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.checkphone.CheckPhoneFragment;
import com.talrinor.payment.quanotor.counter.ui.checkphone.CheckPhoneModel;
import com.talrinor.payment.quanotor.counter.ui.checkphone.TdSignPresenter;
import com.talrinor.payment.quanotor.counter.ui.realname.RealNameFragment;
import com.talrinor.payment.quanotor.counter.ui.realname.RealNameModel;
import com.talrinor.payment.quanotor.counter.ui.realname.RealNameController;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessModel;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessPresenter;
import com.talrinor.payment.quanotor.counter.ui.facepayguide.FacePayGuideFragment;
import com.talrinor.payment.quanotor.counter.ui.facepayguide.GuidePresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.smallfree2.SmallFreeSuccessFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.LocationUtil;
import com.talrinor.payment.quanotor.util.PayFlowHandler;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.CryptoUtil;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class CounterActivity extends CPActivity {

    /**
     * 风控成功
     */
    private final int msgSuccess = 1;
    /**
     * 风控失败
     */
    private final int msgFailure = 2;
    /**
     * 风控超时
     */
    private final int msgTimeout = 3;
    /**
     * 安全键盘
     */
    public CPSecurityKeyBoard securityKeyBoard;
    /**
     * 支付信息
     */
    public PayData payData = null;
    /**
     * 支付方式选择数据
     */
    public PayInfoFragment paymentOptionFragment = null;
    /**
     * 人脸识别响应信息
     */
    FacePayVerifyResponse identityInfo = null;
    /**
     * 需要处理的动作
     */
    public String pendingAction = null;
    /**
     * 三方登录版本背景
     */
    private LinearLayout accessBackgroundLayout;
    /**
     * 第三方登录
     */
    private boolean isExternal;
    /**
     * 界面管理
     */
    private ViewGroup fragmentContainer = null;
    /**
     * 底层界面
     */
    private ViewGroup backgroundLayout = null;
    /**
     * 当前等待页面
     */
    private SplashFragment currentFragment;

    /**
     * Set in showRiskWaitFragment to the moment the waiting page opens. The request methods below
     * time themselves with their own local startTime variables, which shadow this field, so their
     * cost logs never read or change it.
     */
    private long startTime = 0L;

    /**
     * 京东安全加密数据
     */
    private String riskData = "";

    /**
     * Holds the last message built for riskHandler. Every send, from the timeout runnable or the
     * signing callback, first replaces it with a new Message, so a message already queued is never
     * handed to the handler again.
     */
    private Message riskMessage = new Message();

    /**
     * True from startRiskControl until riskHandler runs the pending action. Whichever of success,
     * failure or timeout arrives first consumes it, so the other messages of the same round do
     * nothing.
     */
    private boolean riskPending = true;

    /**
     * Created in load. Its isSupportedUnify answer decides whether this activity drives the start
     * flow itself or hands it to startTdRiskValidation.
     */
    private PayWayController startupHelper;

    /**
     * 风控结果处理
     */
    private Handler riskHandler = new Handler() {
        // The handler is built with the no-argument constructor, so it is bound to the looper of
        // the thread that creates the activity. The submit and prepare calls therefore run there,
        // whatever thread the signing callback used. The three branches differ only in the
        // signature they pass: success passes riskData, while failure and timeout pass "".
        // Example: signing succeeds after 200 ms, so msgSuccess runs submitPay(riskData) and
        // clears riskPending. The timeout runnable still fires later, reaches the default branch
        // with riskPending false, and does nothing.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case msgSuccess:
                    if (riskPending) {
                        // "JDPAY_COUNTER_PAY" maps to submitPay and "JDPAY_COUNTER_PREPAREPAY"
                        // maps to preparePay. Any other value, null included, runs nothing but
                        // still consumes the round below.
                        if ("JDPAY_COUNTER_PAY".equals(pendingAction)) {
                            submitPay(riskData);
                        } else if ("JDPAY_COUNTER_PREPAREPAY".equals(pendingAction)) {
                            preparePay(riskData);
                        }
                        // Clearing both fields here makes a late message from the same round find
                        // riskPending false and be dropped, so one signing round submits at most
                        // once.
                        pendingAction = null;
                        riskPending = false;
                    }
                    break;
                case msgFailure:
                    if (riskPending) {
                        if ("JDPAY_COUNTER_PAY".equals(pendingAction)) {
                            // A failed signing still lets the flow go on: submitPay and preparePay
                            // store the empty string as a null tdSignedData, so the request goes
                            // out unsigned rather than stopping.
                            submitPay("");
                        } else if ("JDPAY_COUNTER_PREPAREPAY".equals(pendingAction)) {
                            preparePay("");
                        }
                        pendingAction = null;
                        riskPending = false;
                    }
                    break;
                case msgTimeout:
                // msgTimeout shares the default label, so any unknown what value is handled
                // exactly like a timeout.
                default:
                    if (riskPending) {
                        if ("JDPAY_COUNTER_PAY".equals(pendingAction)) {
                            submitPay("");
                        } else if ("JDPAY_COUNTER_PREPAREPAY".equals(pendingAction)) {
                            preparePay("");
                        }
                        pendingAction = null;
                        riskPending = false;
                    }
                    break;
            }

        }
    };

    /**
     * 构造返回结果intent
     *
     * @param resultInfo
     * @return
     */
    private Intent buildResultIntent(CPPayResultInfo resultInfo) {
        // The whole result object becomes one JSON string under the "jdpay_Result" extra.
        // finishWithResult is the only caller, and it passes the intent to setResult with code
        // 3000 or PAY_RESPONSE_CODE.
        String result = JsonUtil.objectToJson(resultInfo, CPPayResultInfo.class);
        Intent intent = new Intent();
        intent.putExtra("jdpay_Result", result);
        return intent;
    }

    /**
     * 设置成功继续验证
     *
     * @param cpBtVerifyInfo 验证信息
     */
    private void startBizTokenVerify(PaySetInfo cpBtVerifyInfo) {
        // The back button of the set-password page follows the current UI state's showBack flag.
        // The presenter receives the bizTokenKey from the pay-set info together with payData.
        SetPasswordFragment fragment = SetPasswordFragment.newInstance(payData.getUiState().isShowBack());
        new SetPasswordPresenterImpl(fragment, cpBtVerifyInfo.getBizTokenKey(), payData);
        startFragment(fragment);
    }

    /**
     * 初始用户信息
     */
    private void showAccessUserInfo(AccessUserInfo accessUserInfo) {
        // Both views sit inside accessBackgroundLayout, which onCreate makes visible only for
        // external launches. An empty name or picture URL leaves that view as the layout defined
        // it.
        CPImageView headImageView = (CPImageView) accessBackgroundLayout.findViewById(R.id.jdpay_image_access_third_app_user_icon);
        TextView accessUserName = (TextView) accessBackgroundLayout.findViewById(R.id.jdpay_image_access_third_app_user_nickname);
        if (!StringUtil.isEmpty(accessUserInfo.getUserName())) {
            accessUserName.setText(accessUserInfo.getUserName());
        }
        if (!StringUtil.isEmpty(accessUserInfo.getPicUrl())) {
            headImageView.setImageUrl(accessUserInfo.getPicUrl());
        }
    }

    /**
     * 加载用户信息
     */
    public void loadAccessUserInfo(String sessionKey, String mode) {
        // The user info is loaded only when both the session key and the mode were passed in the
        // intent. The counter's pages call it without them where they leave the counter (cancel,
        // done, a failed query): it then ends with the pay status they set.
        if (sessionKey == null && mode == null) {
            finishWithResult(null, null);
        } else if (sessionKey != null && mode != null) {
            // Reached only when both values are non-null. When exactly one is null, neither branch
            // runs: ("key", null) neither loads anything nor finishes the activity.
            FreeParam freeParam = new FreeParam();
            freeParam.setSessionKey(sessionKey);
            freeParam.setMode(mode);
            CounterApi counterApi = new CounterApi(this);
            // onStart returns true without opening a progress view, and onFailure, onVerifyFailure
            // and onFinish are empty, so a failed lookup leaves the background without user
            // details. The success path still calls dismissProgress before filling the views.
            counterApi.free(freeParam, new ResultHandler() {
                @Override
                protected boolean onStart() {
                    return true;
                }

                @Override
                protected void onFailure(int state, String failureMsg) {
                }

                /**
                 * OnSuccess
                 */
                @Override
                protected void onSuccess(Object response, String responseText) {
                    this.onAccessUserInfo((AccessUserInfo) response, responseText);
                }

                /**
                 * onAccessUserInfo
                 */
                protected void onAccessUserInfo(AccessUserInfo response, String responseText) {
                    dismissProgress();
                    if (response != null) {
                        showAccessUserInfo(response);
                    }
                }

                /**
                 * onVerifyFailure
                 * @param responseData
                 */
                @Override
                protected void onVerifyFailure(String responseData) {

                }

                /**
                 * onFinish
                 */
                @Override
                protected void onFinish() {

                }
            });

        }

    }

    /**
     * 应用账户信息
     */
    private void applyAccountConfig(PayConfig payConfig) {
        // Account info is saved for every config. The app id from the order param is copied into
        // CoreConstants only when the config carries orderDisInfo.
        CoreConstants.saveAccountInfo(payConfig.accountInfo);
        if (payConfig.orderDisInfo != null) {
            CoreConstants.setAppId(payData.processor.getCPOrderPayParam().appId);
            if (payData.processor.getCPOrderPayParam().bizParam != null) {
                try {
                    new JSONObject(payData.processor.getCPOrderPayParam().bizParam);
                } catch (JSONException e) {
                }
            }
        }

    }

    /**
     * 支付结果
     */
    private void startPaySuccessFragment(PayResultData2 PayResultData2) {
        // The success status is set before the model is checked, so payStatus reads success even
        // when isDataValid fails and no page opens.
        payData.displayInfo = PayResultData2;
        payData.payStatus = "JDP_PAY_SUCCESS";
        if (RealNameSuccessModel.isDataValid(payData)) {
            RealNameSuccessModel successModel = RealNameSuccessModel.create(payData);
            RealNameSuccessFragment successFragment = RealNameSuccessFragment.newInstance();
            new RealNameSuccessPresenter(successFragment, successModel);
            startFirstFragment(successFragment);
        }
    }

    /**
     * 提交支付
     *
     * @param tdSignedData 风控签名数据
     */
    private void submitPay(String tdSignedData) {
        // Nothing happens when payData, its pay info or the default channel is null: no request is
        // sent and the activity is not finished.
        if (payData != null && payData.getPayInfo() != null && payData.getPayInfo().getDefaultChannel() != null) {
            PayChannel payChannel = payData.getPayInfo().getDefaultChannel();
            final PayInfo payInfo = payChannel.getDefaultPayInfo();
            // An empty signature is stored as null rather than "", so the failed-signing, timeout
            // and no-signing cases all send the same field.
            if (!TextUtils.isEmpty(tdSignedData)) {
                payInfo.tdSignedData = tdSignedData;
            } else {
                payInfo.tdSignedData = null;
            }

            // Order of precedence: a small-free channel wins over a face check. For face pay, the
            // verify id and token come from identityInfo, which onActivityResult fills from result
            // code 20001. Without it the type is still set, but no face parameters are attached.
            // Any other channel clears the type to null.
            if (payChannel.isSmallFree()) {
                payInfo.payWayType = "freepassword";
            } else if (payChannel.isNeedCheckFace()) {
                payInfo.payWayType = "jdFacePay";
                if (identityInfo != null) {
                    payInfo.setFacePayToPayParam(identityInfo.getVerifyId(), identityInfo.getVerifyToken());
                }
            } else {
                payInfo.payWayType = null;
            }
            // payData was already checked non-null above. The business type is copied only when
            // non-empty, the same rule startSmallFreeActivity and dispatchPayChannel follow.
            if (payData != null && !StringUtil.isEmpty(payData.getBusinessType())) {
                payInfo.setBusinessTypeToPayParam(payData.getBusinessType());
            }
            // onResult checks in a fixed order. First, a check-password next step stores the
            // result, records the risk event and opens the password page for this same payInfo.
            // Next, the free-password type opens the small-free success page, and a channel whose
            // verify type is "no" opens the free success page. Otherwise a toast message means it
            // is shown and handlePayResult runs. With no toast, payFinished hands the server's
            // nextStep to StepNavigator; if payFinished is false, handlePayResult runs.
            this.payData.processor.pay(this, payInfo, new ExtendedCallback() {

                @Override
                public void onResult(Object data, Serializable message) {
                    // A null response is only logged: no page opens and the activity stays on
                    // whatever it shows.
                    if (data == null) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "server data return null");
                    } else if ("JDP_CHECKPWD".equals(((PayResultData2) data).nextStep)) {
                        payData.displayInfo = (PayResultData2) data;
                        reportRiskReversion(payData);
                        showCheckPwdFragment(payInfo, false);
                    } else if ("freepassword".equals(payInfo.payWayType)) {
                        startFirstFragment(SmallFreeSuccessFragment.newInstance((PayResultData2) data));
                    } else if (payInfo.isPayChannelNonEmpty() && payInfo.getPayChannel().isVerifyTypeNo()) {
                        startFirstFragment(FreeSuccessFragment.create((PayResultData2) data));
                    } else {
                        String toast = ((PayResultData2) data).getToastMsg();
                        if (!StringUtil.isEmpty(toast)) {
                            CPToast.makeDefaultText(toast).show();
                            handlePayResult((PayResultData2) data);
                        } else if (payData.payFinished) {
                            payData.displayInfo = (PayResultData2) data;
                            if (message != null) {
                                payData.message = message.toString();
                            }
                            NextStepParam nextStepParam = new NextStepParam();
                            nextStepParam.setContext(CounterActivity.this);
                            nextStepParam.setPayData(payData);
                            nextStepParam.setErrorMessage("");
                            nextStepParam.setNextStep(payData.getDisplayInfo().nextStep);
                            nextStepParam.setAddBackStack(false);
                            nextStepParam.setData((PayResultData2) data);
                            nextStepParam.setFragment(currentFragment);
                            StepNavigator.handleNextStep(nextStepParam, payInfo);
                        } else {
                            handlePayResult((PayResultData2) data);
                        }
                    }
                }

                @Override
                public boolean isReady() {
                    payData.loading = false;
                    return true;
                }

                @Override
                public void release() {
                    payData.loading = true;
                }

                @Override
                public void logEvent(int category, String description, String simpleRetCode) {
                    CPToast.makeDefaultText(description).show();
                    finishWithResult(null, simpleRetCode);
                }

                @Override
                public void onFailure(Object data, Serializable message) {
                    if (data != null && data instanceof PayResultData2) {
                        PayResultData2 PayResultData2 = (PayResultData2) data;
                        payData.message = message != null ? message.toString() : "";
                        payData.getUiState().setShowBack(false);
                        CounterSmsFragment smsVerifyFragment = CounterSmsFragment.newInstance();
                        CounterPayState splashFragmentUIData = CounterPayState
                                .create(payData, payInfo, PayResultData2);
                        splashFragmentUIData.setRefreshRequired(false);
                        new BasePayPresenter(smsVerifyFragment, payData, splashFragmentUIData);
                        showSmsVerifyFragment(smsVerifyFragment, true);
                    }

                }

                @Override
                public void reportDetail(String retCode, String simpleRetCode, Object data) {
                    // The dialog path needs a ControlInfo with a non-empty control list. It first
                    // sends the tracking event, then shows the dialog. Button clicks are handled
                    // against paymentOptionFragment when dispatchPayChannel opened the channel
                    // list page, and against the waiting fragment otherwise.
                    if (data != null && (data instanceof ControlInfo) && !ListUtil.isEmpty(((ControlInfo) data).controlList)) {
                        final ControlInfo info = (ControlInfo) data;
                        reportControlDialog(info);
                        ErrorDialogHelper errorHelper = new ErrorDialogHelper(CounterActivity.this);
                        errorHelper.setListener(new ErrorDialogHelper.Listener() {

                            @Override
                            public void onDismissed() {
                            }

                            @Override
                            public void onBeforeShow() {
                            }

                            @Override
                            public void onButtonInfo(CheckErrorInfo checkErrorInfo) {
                                if (paymentOptionFragment != null) {
                                    info.onButtonClick(paymentOptionFragment, checkErrorInfo, payData, payInfo);
                                } else {
                                    info.onButtonClick(currentFragment, checkErrorInfo, payData, payInfo);
                                }

                            }
                        });
                        showControlDialog(retCode, (ControlInfo) data, errorHelper);
                    } else {
                        // Without a control list, the return code is shown as a toast and the
                        // activity finishes with no return code, so the result keeps whatever
                        // payData.payStatus holds.
                        CPToast.makeDefaultText(retCode).show();

                        CounterActivity.this.finishWithResult(null, null);
                    }
                }
            });
        }

    }


    /**
     * 支付渠道支付信息
     */
    private void loadChannelDetail(String payChannelId) {
        // A null channel id does nothing. The request is made with the order param that carries
        // the business type.
        if (payChannelId != null) {
            CounterApi counterApi = new CounterApi(this);
            counterApi.channelPay(payData.getOrderPayParamWithBizType(), payChannelId, new ResultHandler() {

                /**
                 * OnSuccess
                 */
                @Override
                protected void onSuccess(Object response, String responseText) {
                    // The response is cast to CombinPayConfig and handled in onCombinConfig, which
                    // closes the progress view opened in onStart.
                    this.onCombinConfig((CombinPayConfig) response, responseText);
                }

                /**
                 * onCombinConfig
                 */
                protected void onCombinConfig(CombinPayConfig response, String responseText) {
                    dismissProgress();
                    if (response != null) {
                        // The combine config is kept in payData.channelInfo for later pages before
                        // the combine-channel page and its presenter are created. A null response
                        // only closes the progress view.
                        payData.channelInfo = response;
                        CounterPayModel combinPayModel = CounterPayModel.newInstance(response);
                        CombineChannelFragment combinPayFragment = CombineChannelFragment.newInstance();
                        new CombinePayPresenterImpl(payData, combinPayModel, combinPayFragment);
                        startFragment(combinPayFragment);
                    }
                }

                /**
                 * OnStart
                 */
                @Override
                protected boolean onStart() {
                    return showNetProgress(null);
                }

                /**
                 * onVerifyFailure
                 */
                @Override
                protected void onVerifyFailure(String responseData) {
                    // Both failure kinds end here: the progress view closes and the message is
                    // shown, but the activity stays open on its current page.
                    dismissProgress();
                    CPToast.makeDefaultText(responseData).show();
                }

                /**
                 * onFailure
                 * @param state
                 * @param failureMsg
                 */
                @Override
                protected void onFailure(int state, String failureMsg) {
                    this.onVerifyFailure(failureMsg);
                }

                /**
                 * onFinish
                 */
                @Override
                protected void onFinish() {
                    dismissProgress();
                }


            });
        }

    }

    /**
     * 处理信息
     */
    private void handlePendingAction() {
        // The static launch flags are checked in a fixed order. The first true one wins and is
        // reset, so it does not drive the next launch. Example: with both the QR and open-pay
        // flags true, only QR pay starts now and the open-pay flag stays true.
        if (JDPay.isFrontPayChannel) {
            loadPayChannelList();
            JDPay.isFrontPayChannel = false;
        } else if (JDPay.isTwoDimentionPay) {
            startTwoDimensionPay();
            JDPay.isTwoDimentionPay = false;
        } else if (JDPay.isOpenPay) {
            startOpenPayFlow();
            JDPay.isOpenPay = false;
        } else if (JDPay.isAccess) {
            startAccessFlow();
            JDPay.isAccess = false;
        } else {
            // With no flag set, the default path queries the pay configuration: it waits for a
            // query-type signature, and riskHandler then calls preparePay.
            pendingAction = "JDPAY_COUNTER_PREPAREPAY";
            startRiskControl("TDSDK_TYPE_PAYVERIFY_QUERY");
        }
    }

    /**
     * 打开浏览器
     */
    private void openInBrowser(String url) {
        // The URL goes to BrowserActivity under the "url" extra. Callers are queryAndOpenUrl and
        // openAccessPage.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(this, BrowserActivity.class);
        this.startActivity(intent);
    }

    /**
     * 获取支付列表
     */
    private void loadPayChannelList() {
        // This path ends through finish() with the fail status set, not through finishWithResult,
        // both here and in the handler's failure callbacks.
        if (payData.processor == null || payData.processor.getCPOrderPayParam() == null) {
            payData.payStatus = "JDP_PAY_FAIL";
            finish();
            return;
        }
        CPOrderPayParam cpOrderPayParam = payData.processor.getCPOrderPayParam();
        CertInfoParam certInfoParam = new CertInfoParam();
        certInfoParam.appId = cpOrderPayParam.appId;
        certInfoParam.selectParam = cpOrderPayParam.payParam;
        certInfoParam.topChannelId = cpOrderPayParam.topChannelId;
        CounterApi counterApi = new CounterApi(this);
        counterApi.certInfo(certInfoParam, new ResultHandler() {

            @Override
            public boolean onStart() {
                // With no network, the fail status is set and the activity finishes before any
                // request, and onStart returns false. Otherwise loading is cleared for the
                // duration of the request.
                if (!checkNetWork()) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    CounterActivity.this.finish();
                    return false;
                } else {
                    payData.loading = false;
                    return true;
                }

            }

            @Override
            protected void onVerifyFailure(String resultStr) {
                super.onVerifyFailure(resultStr);
                // loading is set back to true here and in onCertInfoResult. onFailure leaves it as
                // onStart set it, though the activity is finishing anyway.
                payData.loading = true;
                payData.payStatus = "JDP_PAY_FAIL";
                CounterActivity.this.finish();
            }

            @Override
            protected void onFailure(int state, String resultStr) {
                super.onFailure(state, resultStr);
                payData.payStatus = "JDP_PAY_FAIL";
                CounterActivity.this.finish();
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onSuccess(Object object, String resultStr) {
                this.onCertInfoResult((CertInfoResult) object, resultStr);
            }

            protected void onCertInfoResult(CertInfoResult response, String resultStr) {
                // super.onSuccess runs first. Then the encrypted full name is replaced by its
                // decrypted form in place, and the whole response is kept in payData.channelExtra
                // before the channel model is built with an empty second argument and the option
                // title.
                super.onSuccess(response, resultStr);
                payData.loading = true;
                if (response.certInfo != null && response.certInfo.fullName != null) {
                    response.certInfo.fullName = CryptoUtil.decrypt(response.certInfo.fullName, "YOUR_DECRYPT_KEY");
                }
                payData.channelExtra = response;
                ChannelModel paySelectData = new ChannelModel(response.payChannelList, "",
                        CounterActivity.this.getString(R.string.counter_payoption_title));
                // The option page opens only when ChannelModel.checkValid accepts the model.
                // Otherwise the activity keeps showing whatever page it had.
                if (ChannelModel.checkValid(paySelectData)) {
                    PaymentOptionFragment payOptionFragment = PaymentOptionFragment.newInstance();
                    new PayResultPresenter(payOptionFragment, payData, paySelectData);
                    startFirstFragment(payOptionFragment);
                }
            }


        });
    }


    /**
     * 读取支付渠道
     */
    private void readPayProcessor() {
        // Must run before load, because every start path reads payData.processor. The processor
        // comes from the serializable extra "jdpay_Processer" (spelled as it stands), and
        // isExternal defaults to false when the extra is absent.
        Intent intent = this.getIntent();
        this.payData.processor = (CounterProcessor) intent.getSerializableExtra("jdpay_Processer");
        this.isExternal = intent.getBooleanExtra("JDPAY_EXTERNAL", false);
    }

    /**
     * 开始免密支付界面
     */
    private void startSmallFreeActivity() {
        // Request code 10001 ties this launch to onActivityResult, which handles result codes
        // 20001 to 20004. identityType is always "pay"; businessType and bizTokenKey are added
        // only when non-empty.
        Intent intent = new Intent();
        intent.setClass(this, SmallMoneyFreeActivity.class);
        intent.putExtra("identityType", "pay");
        if (payData != null && !StringUtil.isEmpty(payData.getBusinessType())) {
            intent.putExtra("businessType", payData.getBusinessType());
        }
        if (payData != null && payData.getDisplayInfo() != null && payData.getDisplayInfo().getDisplayData() != null &&
                payData.getDisplayInfo().getDisplayData().getPaySetInfo() != null
                && !StringUtil.isEmpty(payData.getDisplayInfo().getDisplayData().getPaySetInfo().getBizTokenKey())) {
            intent.putExtra("bizTokenKey", payData.getDisplayInfo().getDisplayData().getPaySetInfo().getBizTokenKey());
        }
        startActivityForResult(intent, 10001);
    }

    /**
     * 打开设置页面
     */
    private void openSetupPage() {
        // Needs the whole chain from payData down to the pay-set info; otherwise nothing opens.
        if (payData != null && payData.displayInfo != null && payData.displayInfo.displayData != null && payData.displayInfo.displayData.getPaySetInfo() != null) {
            PaySetInfo paySetInfo = payData.displayInfo.displayData.getPaySetInfo();
            String setType = paySetInfo.getSetType();
            // With the guide flag set, "pwd" and "smallfree" open the password guide, the face-pay
            // type opens the face guide, and any other type opens nothing.
            if (paySetInfo.isNeedGuide()) {
                if (!"pwd".equals(setType) && !"smallfree".equals(setType)) {
                    if ("jdFacePay".equals(setType)) {
                        FacePayGuideFragment remindSetSkipFragment = FacePayGuideFragment.newInstance(false);
                        new GuidePresenterImpl(remindSetSkipFragment, paySetInfo, payData);
                        this.startFragment(remindSetSkipFragment);
                    }
                } else {
                    SetPwdGuideFragment pwdfragment = SetPwdGuideFragment.newInstance(payData.getUiState().isShowBack());
                    new SetPwdGuidePresenterImpl(pwdfragment, paySetInfo, payData);
                    this.startFragment(pwdfragment);
                }
            } else if (paySetInfo.getNeedCheckType() != null && "pcPwd".equals(paySetInfo.getNeedCheckType())) {
                startFragment(new CheckPayPwdFragment());
            } else if ("pwd".equals(setType)) {
                startBizTokenVerify(paySetInfo);
            } else if ("smallfree".equals(setType)) {
                startSmallFreeFlow();
            }

        }

    }

    /**
     * 开始免密流程
     */
    private void startSmallFreeFlow() {
        // A new controller is built on each call, with the same payData the activity uses.
        new PayWayController(this, this.payData).startSmallFreeCheck();
    }

    /**
     * 开放平台支付
     */
    private void startOpenPayFlow() {
        // A missing processor or open-pay param finishes at once without setting the fail status,
        // so the result carries payData.payStatus as it stands.
        if (payData.processor == null || payData.processor.getJDPOpenPayParam() == null) {
            finishWithResult(null, null);
            return;
        }
        JDPOpenPayParam jdpOpenPayParam = payData.processor.getJDPOpenPayParam();
        VisitControlRequest visitControlRequest = new VisitControlRequest(jdpOpenPayParam);
        payData.processor.visitControl(this, visitControlRequest, new ExtendedCallback() {
            @Override
            public boolean isReady() {
                if (!checkNetWork()) {
                    finishWithResult(null, null);
                    return false;
                } else {
                    payData.loading = false;
                    return true;
                }
            }

            @Override
            public void release() {
                payData.loading = true;
            }

            @Override
            public void onResult(Object data, Serializable message) {
                super.onResult(data, message);
                if (payData != null) {
                    // The response is kept in payChannelInfo, and data is cast to ControlResponse,
                    // before the null check below.
                    payData.payChannelInfo = (ControlResponse) data;
                }
                // A null response or a missing nextStep is a hard failure: fail status and exit.
                if (data == null || ((ControlResponse) data).nextStep == null) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    finishWithResult(null, null);
                } else {
                    // payParam and appId from the response replace those in the order param, which
                    // preparePay, loadPayChannelList and updateBankCardInfo read later.
                    payData.processor.getCPOrderPayParam().payParam = ((ControlResponse) data).payParam;
                    payData.processor.getCPOrderPayParam().appId = ((ControlResponse) data).appId;
                    // The login step is handed to StepNavigator with a PayInfo built from the
                    // default pay channel, and no back-stack entry.
                    if ("TOLOGINPAGE".equals(((ControlResponse) data).nextStep)) {
                        NextStepParam nextStepParam = new NextStepParam();
                        nextStepParam.setContext(CounterActivity.this);
                        nextStepParam.setPayData(payData);
                        nextStepParam.setErrorMessage("");
                        nextStepParam.setNextStep(((ControlResponse) data).nextStep);
                        nextStepParam.setAddBackStack(false);
                        nextStepParam.setData(null);
                        nextStepParam.setFragment(currentFragment);
                        StepNavigator.handleNextStep(nextStepParam, PayInfo.getPayInfoWithDefaultPayChannel(payData));
                    } else {
                        // TOPAYINDEX clears payFinished and TOSELECTPAYCHANNEL sets it; any other
                        // step leaves it unchanged. preparePay uses it to pick the base URL, and
                        // submitPay uses it to route the result.
                        if ("TOPAYINDEX".equals(((ControlResponse) data).nextStep)) {
                            payData.payFinished = false;
                        }
                        if ("TOSELECTPAYCHANNEL".equals(((ControlResponse) data).nextStep)) {
                            payData.payFinished = true;
                        }
                        // Without a config in the response, a prepare-pay request is made after
                        // signing. With one, the config is used directly and that round trip is
                        // skipped.
                        if (((ControlResponse) data).payConfig == null) {
                            pendingAction = "JDPAY_COUNTER_PREPAREPAY";
                            startRiskControl("TDSDK_TYPE_PAYVERIFY_QUERY");
                        } else {
                            handlePayConfig(((ControlResponse) data).payConfig);
                        }

                    }
                }
            }

            @Override
            public void logEvent(int category, String description, String simpleRetCode) {
                super.logEvent(category, description, simpleRetCode);
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }

            @Override
            public void reportDetail(String retCode, String simpleRetCode, Object data) {
                // The return code is both passed to showMessage and shown as a toast, then the
                // activity fails out with simpleRetCode.
                super.showMessage(retCode);
                CPToast.makeDefaultText(retCode).show();
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }
        });
    }

    /**
     * 接入方支付
     */
    private void startAccessFlow() {
        // Local timing for the cost log only. A missing processor or access param ends through
        // finish() without a result intent built here.
        long startTime = System.currentTimeMillis();
        QuanoTorLog.i(QuanoTorLog.TAG, "access start " + startTime);
        if (payData.processor == null || payData.processor.getmAccessParam() == null) {
            finish();
            return;
        }
        final AccessParam accessParam = payData.processor.getmAccessParam();
        final AccessRequest accessRequest = new AccessRequest();
        accessRequest.setOrderId(accessParam.getOrderId());
        accessRequest.setMerchant(accessParam.getMerchant());
        accessRequest.setSessionKey(accessParam.getSessionKey());
        accessRequest.setSource(accessParam.getSource());
        accessRequest.setSignData(accessParam.getSignData());
        accessRequest.setMode(accessParam.getMode());
        // Mode and session key are saved globally only when non-empty, so earlier values stay in
        // CoreConstants otherwise. openAccessPage reads them later.
        if (!StringUtil.isEmpty(accessParam.getMode())) {
            CoreConstants.mode = accessParam.getMode();
        }
        if (!StringUtil.isEmpty(accessParam.getSessionKey())) {
            CoreConstants.sessionKey = accessParam.getSessionKey();
        }
        accessRequest.setExtraInfo(accessParam.getExtraInfo());
        payData.processor.access(this, accessRequest, new ExtendedCallback() {
            @Override
            public boolean isReady() {
                if (!checkNetWork()) {
                    finish();
                    return false;
                } else {
                    payData.loading = false;
                    return true;
                }

            }

            @Override
            public void release() {
                payData.loading = true;
            }

            @Override
            public void onResult(Object data, Serializable message) {
                super.onResult(data, message);
                long endTime = System.currentTimeMillis();
                QuanoTorLog.i(QuanoTorLog.TAG, "access end " + endTime);
                QuanoTorLog.i(QuanoTorLog.TAG, "access coast " + (endTime - startTime) + " 毫秒");

                if (payData != null) {
                    payData.checkParam = (AccessResponse) data;
                }
                if (data == null || ((AccessResponse) data).getNextStep() == null) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    finishWithResult(null, null);
                } else {
                    payData.processor.getCPOrderPayParam().payParam = ((AccessResponse) data).getPayParam();
                    payData.processor.getCPOrderPayParam().appId = ((AccessResponse) data).getAppId();
                    // Unlike the open-pay flow, the request's session key and mode are also stored
                    // on the order param. preparePay later copies that session key into
                    // CoreConstants.
                    payData.processor.getCPOrderPayParam().setSessionKey(accessRequest.getSessionKey());
                    payData.processor.getCPOrderPayParam().setMode(accessRequest.getMode());
                    String nextStep = ((AccessResponse) data).getNextStep();
                    if ("TOLOGINPAGE".equals(nextStep)) {
                        NextStepParam nextStepParam = new NextStepParam();
                        nextStepParam.setContext(CounterActivity.this);
                        nextStepParam.setPayData(payData);
                        nextStepParam.setErrorMessage("");
                        nextStepParam.setNextStep(nextStep);
                        nextStepParam.setAddBackStack(false);
                        nextStepParam.setData(null);
                        nextStepParam.setFragment(currentFragment);
                        // The access flow passes an empty PayInfo to StepNavigator, where the
                        // open-pay and QR flows pass one from the default channel.
                        StepNavigator.handleNextStep(nextStepParam, new PayInfo());
                    } else {
                        if ("TOPAYINDEX".equals(((AccessResponse) data).getNextStep())) {
                            payData.payFinished = false;
                        }
                        if ("TOSELECTPAYCHANNEL".equals(((AccessResponse) data).getNextStep())) {
                            payData.payFinished = true;
                        }
                        if (((AccessResponse) data).getPayConfig() == null) {
                            pendingAction = "JDPAY_COUNTER_PREPAREPAY";
                            startRiskControl("TDSDK_TYPE_PAYVERIFY_QUERY");
                        } else {
                            handlePayConfig(((AccessResponse) data).getPayConfig());
                        }

                    }
                }
            }

            @Override
            public void logEvent(int category, String description, String simpleRetCode) {
                super.logEvent(category, description, simpleRetCode);
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }

            @Override
            public void reportDetail(String retCode, String simpleRetCode, Object data) {
                // Unlike startOpenPayFlow, this path shows no toast before failing out with
                // simpleRetCode.
                super.showMessage(retCode);
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }
        });
    }

    /**
     * 证书信息
     */
    void queryCertificate() {
        // onStart gates the request on checkNetWork. Every result callback has an empty body, so
        // the outcome changes nothing in this activity.
        CertificateModel certificateModel = new CertificateModel(this);
        certificateModel.queryCertificate(new ResultHandler() {
            @Override
            protected boolean onStart() {
                return checkNetWork();
            }

            @Override
            protected void onFailure(int state, String failureMsg) {

            }

            /**
             * OnSuccess
             */
            @Override
            protected void onSuccess(Object response, String responseText) {
                this.onCertificate((CertificateResultData) response, responseText);
            }

            /**
             * onCertificate
             */
            protected void onCertificate(CertificateResultData certificateInfo, String json) {

            }

            /**
             * onVerifyFailure
             */
            @Override
            protected void onVerifyFailure(String responseData) {

            }

            /**
             * onFinish
             */
            @Override
            protected void onFinish() {

            }

        });
    }

    /**
     * Builds the caller's result and ends the activity. A null argument is replaced by the result
     * info of the last display result, or by a new object. Example: finishWithResult(null, "E1")
     * yields the fail status with errorCode "E1". finishWithResult(null, null) copies
     * payData.payStatus instead, such as the partial-success status set by handlePayResult.
     */
    public void finishWithResult(CPPayResultInfo payResultInfo, String simpleRetCode) {
        if (payResultInfo == null) {
            if (payData != null && payData.displayInfo != null && payData.displayInfo.resultInfo != null) {
                payResultInfo = payData.displayInfo.resultInfo;
            } else {
                payResultInfo = new CPPayResultInfo();
            }
        }
        // Any non-empty return code overrides the status with the fail status, and an empty
        // extraData object is created so the caller always receives one in this case.
        if (!TextUtils.isEmpty(simpleRetCode)) {
            payResultInfo.payStatus = "JDP_PAY_FAIL";
            payResultInfo.errorCode = simpleRetCode;
            if (payResultInfo.extraData == null) {
                payResultInfo.extraData = new ReturnExtraData();
            }

        } else if (payData != null) {
            // Without a return code, payData's status overwrites the status in payResultInfo
            // whenever payData exists. An argument such as the one from finishWithStatus keeps its
            // own status only when payData is null.
            payResultInfo.payStatus = payData.payStatus;
        }

        if (payData != null) {
            payResultInfo.payType = payData.getUiState().getPayType();
            if (payData.displayInfo != null && payData.displayInfo.resultInfo != null && !TextUtils.isEmpty(payData.displayInfo.resultInfo.extraMsg)) {
                payResultInfo.extraMsg = payData.displayInfo.resultInfo.extraMsg;
            }
            // Copies bankCardNo into realNameStatus and the auth name from the last display
            // result. extraMsg is copied only when non-empty.
            payResultInfo.realNameStatus = payData.bankCardNo;
            payResultInfo.authName = payData.displayInfo.resultInfo.authName;
        }
        // Result code 3000 tells the caller that the status still has to be queried, and it
        // carries the payWay list. PAY_RESPONSE_CODE (1024) is the normal result.
        if (payData != null && payData.getUiState().isNeedQueryStatus()) {
            payResultInfo.queryStatus = payData.payWay;
            payResultInfo.payWayInfoList = payData.displayInfo.resultInfo.payWayInfoList;
            this.setResult(3000, this.buildResultIntent(payResultInfo));
        } else {
            this.setResult(Constants.PAY_RESPONSE_CODE, this.buildResultIntent(payResultInfo));
        }
        // super.finish() is called once the result is set, so setResult always precedes the close.
        super.finish();

    }

    /**
     * controlInfo弹窗
     */
    public void reportControlDialog(ControlInfo controlInfo) {
        // Example: two entries with btnLink "a" and "b" send "DIALOG_BOX" with "[a, b]". Null
        // entries are skipped, a null or empty list sends "[]", and any exception is logged so
        // tracking cannot stop the dialog that follows.
        try {
            ArrayList<String> values = new ArrayList<String>();
            if (controlInfo != null && ListUtil.isNotEmpty(controlInfo.controlList)) {
                for (CheckErrorInfo checkErrorInfo : controlInfo.controlList) {
                    if (checkErrorInfo != null) {
                        values.add(checkErrorInfo.btnLink);
                    }
                }
            }
            JDPayBury.onEvent("DIALOG_BOX", values.toString());
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "e:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 处理payConfig 逻辑
     */
    public void handlePayConfig(final PayConfig payConfig) {
        // A null config or an empty channel list is only logged: no page opens and the activity is
        // not finished.
        if (payConfig == null || ListUtil.isEmpty(payConfig.payChannelList)) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "payConfig is null");
            return;
        }
        String buryData = payConfig.getBuryData();
        // A non-empty tracking identifier initializes the tracking user id and is kept in
        // CoreConstants.
        if (!StringUtil.isEmpty(buryData)) {
            JDPayBury.initUserIdIdentifer(buryData);
            CoreConstants.buryData = buryData;
        }

        // Pay info and request are set before applyAccountConfig and dispatchPayChannel, because
        // the later steps read payData.getPayInfo(): the quick-query branch and submitPay do.
        payData.setPayInfo(payConfig);
        payData.setPayRequest(new CounterPayInfo(payConfig));
        applyAccountConfig(payConfig);
        QuanoTorLog.d(QuanoTorLog.TAG, "pageDispatch start " + System.currentTimeMillis());
        dispatchPayChannel(payConfig, false);
        QuanoTorLog.d(QuanoTorLog.TAG, "pageDispatch end " + System.currentTimeMillis());
    }

    /**
     * 渠道信息
     */
    public void dispatchPayChannel(final PayConfig payConfig, boolean skipRealNameAuth) {
        // loading is reset to true even when the config is null, so the back key works again after
        // the request that produced it.
        payData.loading = true;
        if (payConfig == null) {
            return;
        }
        // 跨境支付需要实名时，先进行实名认证
        if (!skipRealNameAuth && payConfig.isCrossBorderNeedRealName()) {
            RealNameFragment realNameAuthFragment = RealNameFragment.newInstance();
            RealNameModel realNameAuthModel = new RealNameModel(payData, payConfig);
            new RealNameController(realNameAuthFragment, realNameAuthModel);
            this.startFirstFragment(realNameAuthFragment);
        } else if (payConfig.isDefaultPayChannelEmpty()) {
            paymentOptionFragment = PayInfoFragment.newInstance();
            PayChannelPage paymentOptionModel = PayChannelPage
                    .create(payConfig, payData.getOrderPayParam());
            new CounterPresenter(paymentOptionFragment, payData, paymentOptionModel);
            startFirstFragment(paymentOptionFragment);

        } else {
            PayChannel defaultPayChannel = payConfig.getDefaultChannel();
            if (defaultPayChannel == null) {
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, null);
            } else {
                // A default channel that needs confirmation opens the same option page instead of
                // paying directly.
                if (defaultPayChannel.needConfirm) {
                    paymentOptionFragment = PayInfoFragment.newInstance();
                    PayChannelPage paymentOptionModel = PayChannelPage
                            .create(payConfig, payData.getOrderPayParam());
                    new CounterPresenter(paymentOptionFragment, payData, paymentOptionModel);
                    startFirstFragment(paymentOptionFragment);
                } else if (!StringUtil.isEmpty(defaultPayChannel.bizMethod) && defaultPayChannel.needCombin && "/getCombinInfo".contains(defaultPayChannel.bizMethod)) {
                    loadChannelDetail(defaultPayChannel.id);
                } else if (!StringUtil.isEmpty(defaultPayChannel.bizMethod) && "/btQuickQuery".equals(defaultPayChannel.bizMethod)) {
                    PayInfo payInfo = payData.getPayInfo().getDefaultChannel().getDefaultPayInfo();
                    PayController payController = new PayController(this, payInfo, payData);
                    if (!payController.isDataInvalid()) {
                        payController.startPay();
                    }
                } else if ("JDP_ADD_NEWCARD".equals(defaultPayChannel.id)) {
                    AddCardInfoModel addCardInfoModel = new AddCardInfoModel(payData, getString(R.string.jdpay_counter_add_bankcard));
                    if (AddCardInfoModel.isValid(addCardInfoModel)) {
                        AddCardFragment addBankCardFragment = AddCardFragment.newInstance();
                        new AddCardPresenter(addBankCardFragment, payData, addCardInfoModel);
                        startFirstFragment(addBankCardFragment);
                    }

                } else {
                    if (!TextUtils.isEmpty(defaultPayChannel.commendPayWay)) {
                        // A recommended small-free way sets the free-password pay type and
                        // submits, after signing when the channel needs it. It returns before the
                        // other checks.
                        if ("smallfree".equals(defaultPayChannel.commendPayWay)) {
                            payData.getUiState().setPayType(PayType.JDP_PAY_TYPE_FREE_PASSWORD);
                            pendingAction = "JDPAY_COUNTER_PAY";
                            if (defaultPayChannel.needTdSigned) {
                                startRiskControl("TDSDK_TYPE_NOTHING_PAYWAY");
                            } else {
                                submitPay("");
                            }
                            return;
                        }
                        PayInfo payInfo = defaultPayChannel.getDefaultPayInfo();
                        if (payData != null && !StringUtil.isEmpty(payData.getBusinessType())) {
                            payInfo.setBusinessTypeToPayParam(payData.getBusinessType());
                        }
                        // A password or bank-card check opens the check-password page for this pay
                        // info instead of submitting.
                        if (defaultPayChannel.isNeedCheckPwd() || defaultPayChannel.needCheckBankCardInfo()) {
                            showCheckPwdFragment(payInfo, false);
                            return;
                        }
                        // For face pay, checkFaceAndPay opens the face activity (10001). Its
                        // result 20001 in onActivityResult then calls submitPay.
                        if (defaultPayChannel.isNeedCheckFace()) {
                            checkFaceAndPay();
                            return;
                        }
                    }
                    // Reached with no recommended way, or when none of the checks above matched.
                    // The payment is then submitted, after signing only if the channel asks for
                    // it.
                    pendingAction = "JDPAY_COUNTER_PAY";
                    if (defaultPayChannel.needTdSigned) {
                        startRiskControl("TDSDK_TYPE_NOTHING_PAYWAY");
                    } else {
                        submitPay("");
                    }
                }
            }
        }
    }

    /**
     * 显示快捷界面
     */
    public void showQuickPayPage(final PayInfo payInfo, boolean startFirst) {
        // Invalid input only shows a parameter-error toast. The page also opens only when the
        // model's updateFrom accepts payData and payInfo.
        if (payData == null || payData.processor == null || payData.getOrderPayParam() == null || payInfo.getPayChannel() == null) {
            CPToast.makeDefaultText("参数错误").show();
        } else {
            CheckPhoneModel quickPayDialogModel = new CheckPhoneModel();
            CheckPhoneFragment quickPayDialogFragment = new CheckPhoneFragment();
            if (quickPayDialogModel.updateFrom(payData, payInfo)) {
                new TdSignPresenter(quickPayDialogFragment, payData, quickPayDialogModel);
                // When isFragmentEntryCountZero reports true, the page always opens as the first
                // fragment; otherwise startFirst chooses between the two calls.
                if (isFragmentEntryCountZero()) {
                    startFirstFragment(quickPayDialogFragment);
                } else {
                    if (startFirst) {
                        startFirstFragment(quickPayDialogFragment);
                    } else {
                        startFragment(quickPayDialogFragment);
                    }
                }
            }

        }
    }

    /**
     * 处理支付结果
     */
    public void handlePayResult(PayResultData2 PayResultData2) {
        // The status is set to success before any check, and the null check tests the same object
        // just stored. The branches then run in order: partial success, pay setting needed,
        // real-name auth page, missing display data, success page, and otherwise finish.
        payData.displayInfo = PayResultData2;
        payData.payStatus = "JDP_PAY_SUCCESS";
        if (payData.displayInfo == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPayData.mPayResponse is null");
        } else if (!PayResultData2.fullSuccess) {
            payData.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
            PayResultPartFragment partSuccessFragment = PayResultPartFragment.newInstance();
            new PayResultPresenterImpl(partSuccessFragment, payData, PayResultData2.getPartSuccessData());
            startFirstFragment(partSuccessFragment);
        } else if (PayResultData2.displayData != null && PayResultData2.displayData.isNeedSet()) {
            openSetupPage();
        } else if (PayResultData2 != null && PayResultData2.displayData != null
                && PayResultData2.displayData.isAuthResult() && PayResultData2.displayData.isNeedAuthPage()) {
            startPaySuccessFragment(PayResultData2);
        } else if (PayResultData2.displayData == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "result.displayData is null");
        } else if (PayResultData2.displayData.isNeedSucPage()) {
            if (PayResultData2.displayData.isH5SucPage()) {
                // Only the "APPURL" H5 type takes the two host-app shortcuts. Other H5 types go
                // straight to the browser below.
                if (PayResultData2.displayData.getH5DataType().equals("APPURL")) {
                    String url = PayResultData2.displayData.getH5PageData();
                    // In the host app that isFinanceApp accepts, the URL travels back to the
                    // caller in the result info, and the activity finishes instead of opening a
                    // page here.
                    if (LocationUtil.isFinanceApp(this)) {
                        PayResultData2.resultInfo.needSuccessPage = true;
                        PayResultData2.resultInfo.successPageUrl = url;
                        finishWithResult(null, null);
                        return;
                    }
                    if (LocationUtil.isMallApp(this)) {
                        // In the host app that isMallApp accepts, the URL is wrapped into the JSON
                        // params of a custom-scheme link, opened with ACTION_VIEW, and the
                        // activity finishes.
                        String urlClient = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url + "\"}";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlClient));
                        startActivity(intent);
                        finishWithResult(null, null);
                        return;
                    }
                }
                // Any other H5 success page opens in BrowserActivity with the "closeSDK" extra and
                // request code 111. onActivityResult gives that result to the SMS fragment and
                // applies its 1005 check.
                Intent intent = new Intent();
                intent.putExtra("closeSDK", "close");
                intent.putExtra("type", PayResultData2.displayData.getH5DataType());
                intent.putExtra("url", PayResultData2.displayData.getH5PageData());
                intent.setClass(this, BrowserActivity.class);
                this.startActivityForResult(intent, 111);
            } else {
                // A native success page is built from the stored display data and pushed with
                // startFragment, not as the first fragment.
                PaySuccessData paySuccessData = PaySuccessData
                        .create(payData.displayInfo.displayData, payData);
                PaySuccessFragment paySuccessFragment = PaySuccessFragment.newInstance();
                new PaySuccessPresenter(paySuccessFragment, paySuccessData);
                this.startFragment(paySuccessFragment);
            }
        } else {
            // A result that needs no success page ends the activity with the success status set
            // above.
            finishWithResult(null, null);
        }


    }

    /**
     * 风控
     */
    public void reportRiskReversion(PayData payData) {
        // Sends at most one event: the mobile-password event wins over the PC-password one, and
        // neither is sent when the account info is missing.
        if (payData != null && payData.getPayInfo() != null && payData.getPayInfo().accountInfo != null) {
            if (payData.getPayInfo().accountInfo.hasMobilePwd) {
                JDPayBury.onEvent("RISK_REVERSION1");
            } else if (payData.getPayInfo().accountInfo.hasPcPwd) {
                JDPayBury.onEvent("RISK_REVERSION2");
            }
        }
    }

    /**
     * 短信弹窗
     */
    public void showSmsVerifyFragment(final CounterSmsFragment smsVerifyFragment, boolean startFirst) {
        // The common tip is refreshed before the page is placed. startFirst uses
        // startFirstFragmentAgain here rather than startFirstFragment.
        if (payData != null) {
            payData.updateCommonTip();
        }
        if (isFragmentEntryCountZero()) {
            startFirstFragment(smsVerifyFragment);
        } else {
            if (startFirst) {
                startFirstFragmentAgain(smsVerifyFragment);
            } else {
                this.startFragment(smsVerifyFragment);
            }
        }

    }

    /**
     * 准备
     *
     * @param tdSignedData 风控签名数据
     */
    void preparePay(String tdSignedData) {
        // Without payData or a processor the activity fails out; the status is set only when
        // payData exists.
        if (!(payData != null && payData.processor != null)) {
            if (payData != null) {
                payData.payStatus = "JDP_PAY_FAIL";
            }
            finishWithResult(null, null);
        } else {
            CPOrderPayParam cpOrderPayParam = payData.processor.getCPOrderPayParam();
            if (cpOrderPayParam == null) {
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, null);
            } else {
                // A non-empty session key from the order param becomes the global one before the
                // request.
                if (!StringUtil.isEmpty(cpOrderPayParam.getSessionKey())) {
                    CoreConstants.sessionKey = cpOrderPayParam.getSessionKey();
                }
                if (!TextUtils.isEmpty(tdSignedData)) {
                    cpOrderPayParam.tdSignedData = tdSignedData;
                } else {
                    cpOrderPayParam.tdSignedData = null;
                }

                // The base URL is switched to match payFinished before each prepare call, and the
                // protocol is reloaded after each switch. Example: "a/" becomes "a/external/" when
                // payFinished is true. When it is false, substring drops the last nine characters,
                // the length of the "external/" suffix appended here, giving "a/" again.
                if (payData.payFinished && !CoreConstants.baseUrl.contains("external")) {
                    CoreConstants.baseUrl += "external/";
                    CounterProtocol.getInstance().reload();
                }

                if (payData.payFinished == false && CoreConstants.baseUrl.contains("external")) {
                    CoreConstants.baseUrl = CoreConstants.baseUrl.substring(0, CoreConstants.baseUrl.length() - 9);
                    CounterProtocol.getInstance().reload();
                }
                final long startTime = System.currentTimeMillis();
                QuanoTorLog.d(QuanoTorLog.TAG, "preparePay start " + startTime);
                // isReady fails out with no network; release closes the progress view and sets
                // loading back to true.
                payData.processor.preparePay(this, cpOrderPayParam, new ExtendedCallback() {
                    @Override
                    public boolean isReady() {
                        if (!checkNetWork()) {
                            finishWithResult(null, null);
                            return false;
                        } else {
                            payData.loading = false;
                            return true;
                        }
                    }

                    @Override
                    public void release() {
                        dismissProgress();
                        payData.loading = true;
                    }

                    @Override
                    public void onResult(Object data, Serializable message) {
                        long endTime = System.currentTimeMillis();
                        QuanoTorLog.d(QuanoTorLog.TAG, "preparePay end " + endTime);
                        QuanoTorLog.d(QuanoTorLog.TAG, "preparePay coast " + (endTime - startTime) + "  毫秒");
                        // SDK开关请求结束，可以继续操作UI界面
                        payData.loading = true;
                        // A null config or an empty channel list goes to the callback's logMessage
                        // with code 1 and no text. Otherwise any toast is shown and the config is
                        // handled like one from the start flows.
                        if (data == null || ListUtil.isEmpty(((PayConfig) data).payChannelList)) {
                            this.logMessage(1, "");
                        } else {
                            String toast = ((PayConfig) data).getToastMsg();
                            if (!StringUtil.isEmpty(toast)) {
                                CPToast.makeDefaultText(toast).show();
                            }
                            handlePayConfig((PayConfig) data);
                        }
                    }

                    @Override
                    public void logEvent(int category, String description, String simpleRetCode) {
                        super.logEvent(category, description, simpleRetCode);
                        payData.payStatus = "JDP_PAY_FAIL";
                        finishWithResult(null, simpleRetCode);
                    }

                    @Override
                    public void reportDetail(String retCode, String simpleRetCode, Object data) {
                        // Both error callbacks set the fail status and exit with simpleRetCode
                        // after the base handling.
                        super.reportDetail(retCode, simpleRetCode, data);
                        payData.payStatus = "JDP_PAY_FAIL";
                        finishWithResult(null, simpleRetCode);
                    }
                });

            }

        }
    }

    /**
     * 弹窗信息
     */
    public void showControlDialog(String retCode, ControlInfo info, ErrorDialogHelper errorHelper) {
        // The dialog needs both the control info and the helper; otherwise only the return code is
        // shown.
        if (info != null && errorHelper != null) {
            errorHelper.showControlDialog(info);
        } else {
            CPToast.makeDefaultText(retCode).show();
        }
    }

    /**
     * 跳转支付信息
     */
    public void queryAndOpenUrl(String sessionKey, String mode, final String url) {
        // Nothing happens unless all three arguments are non-null. Example: openAccessPage with a
        // session key but a null mode opens no page.
        if (sessionKey != null && mode != null && url != null) {
            AuthParam authParam = new AuthParam();
            authParam.setSessionKey(sessionKey);
            authParam.setMode(mode);
            authParam.setUrl(url);
            CounterApi counterApi = new CounterApi(this);
            counterApi.authorize(authParam, new ResultHandler() {

                /**
                 * OnSuccess
                 */
                @Override
                protected void onSuccess(Object response, String responseText) {
                    // The response is cast to JumpUrlResult, and its jump URL is opened only when
                    // the response is non-null.
                    this.onJumpUrl((JumpUrlResult) response, responseText);
                }

                /**
                 * OnStart
                 */
                @Override
                protected boolean onStart() {
                    return showNetProgress(null);
                }

                /**
                 * Failure
                 */
                @Override
                protected void onFailure(int state, String failureMsg) {
                    // Either failure kind still opens the original URL, so the user reaches the
                    // page without the authorized link.
                    CounterActivity.this.openInBrowser(url);
                }

                /**
                 * onFinish
                 */
                @Override
                protected void onFinish() {
                    dismissProgress();
                }

                /**
                 * onVerifyFailure
                 */
                @Override
                protected void onVerifyFailure(String responseData) {
                    CounterActivity.this.openInBrowser(url);
                }

                /**
                 * onJumpUrl
                 */
                protected void onJumpUrl(JumpUrlResult response, String responseText) {
                    if (response != null) {
                        CounterActivity.this.openInBrowser(response.getJumpUrl());
                    }
                }
            });
        }

    }

    /**
     * 开始界面
     */
    public void startLoading(boolean refreshRequired) {
        // payData is reset before PayFlowHandler queries again, with 0 and the caller's refresh
        // flag.
        releasePayState();
        new PayFlowHandler(this, payData, 0, refreshRequired).queryPayVerify();
    }

    /**
     * 加载
     */
    public void showRiskWaitFragment() {
        // startTime marks when the waiting page opened. The SplashFragment kept here is passed to
        // StepNavigator and used for control-dialog buttons when no option page exists.
        startTime = System.currentTimeMillis();
        currentFragment = new SplashFragment();
        startFirstFragmentWithoutAnimation(currentFragment);
    }


    /**
     * 银行卡信息
     *
     * @param info PayInfo
     */
    public void updateBankCardInfo(final PayInfo info, boolean isFirst) {
        // Free check is enabled before the guard, so it takes effect even when the method returns
        // early.
        payData.setFreeCheckEnabled(true);
        if (!(payData != null && payData.processor != null && payData.getOrderPayParam() != null && info.getPayChannel() != null)) {
            return;
        }
        // The variable named orderId holds the channel id, and tokenKey the channel token. Both
        // come from the pay info passed in.
        String orderId = info.payChannel.id;
        String payParam = payData.processor.getCPOrderPayParam().payParam;
        String appId = payData.processor.getCPOrderPayParam().appId;
        String tokenKey = info.payChannel.token;
        PayExtraInfo extraInfo = info.extraInfo;
        CounterApi counterApi = new CounterApi(this);
        counterApi.modifyBankCard(orderId, appId, payParam, tokenKey, extraInfo, new ResultHandler() {

            @Override
            protected boolean onStart() {
                // While the waiting fragment is the last one shown, no progress view is opened,
                // since that page already covers the wait.
                return getLastFragmentName().contains(SplashFragment.class.getSimpleName()) ? true : showNetProgress(null);
            }

            /**
             * onVerifyFailure
             */
            @Override
            protected void onVerifyFailure(String responseData) {
                super.onVerifyFailure(responseData);
            }

            /**
             * onFailure
             */
            @Override
            protected void onFailure(int state, String failureMsg) {
                // A request failure exits with the fail status. A verify failure only runs the
                // base handling and leaves the page open.
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, null);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            /**
             * OnSuccess
             */
            @Override
            protected void onSuccess(Object response, String responseText) {
                this.onBankCardResult((BankCardResult) response, responseText);
            }

            protected void onBankCardResult(BankCardResult response, String responseText) {
                super.onSuccess(response, responseText);
                // A usable response needs card info and a non-empty token. Anything else logs and
                // fails out below.
                if (payData != null && info != null && response != null && response.bankCardInfo != null
                        && !TextUtils.isEmpty(response.token)) {
                    if (response != null && response.bankCardInfo != null && response.bankCardInfo.certInfo != null
                            && !TextUtils.isEmpty(response.bankCardInfo.certInfo.fullName)) {
                        response.bankCardInfo.certInfo.fullName = CryptoUtil
                                .decrypt(response.bankCardInfo.certInfo.fullName, "YOUR_DECRYPT_KEY");
                    }
                    // Stores the channel id as orderId, the token as lastPayWay and the whole
                    // response as selectedChannel, and attaches the card info to the pay info.
                    payData.orderId = info.getPayChannel().id;
                    info.bankCardInfo = response.bankCardInfo;
                    payData.lastPayWay = response.token;
                    payData.selectedChannel = response;
                    if (response.bankCardInfo != null && response.bankCardInfo.certInfo != null) {
                        String confirmStr = getString(R.string.finish);
                        String tips = getString(R.string.counter_update_bankcardinfo);
                        CardInfoFragment cardInfoFragment;
                        CombinePayCardModel cardInfoModel = new CombinePayCardModel(response.bankCardInfo, response.bankCardInfo.certInfo, tips, confirmStr, info);
                        if (CombinePayCardModel.checkCardInfo(cardInfoModel)) {
                            cardInfoFragment = CardInfoFragment.newInstance();
                            new CombinePayPresenter(cardInfoFragment, payData, cardInfoModel);
                            // The card-info page opens only when the cert info exists and
                            // checkCardInfo accepts the model. Placement follows the same rule as
                            // showQuickPayPage.
                            if (isFragmentEntryCountZero()) {
                                startFirstFragment(cardInfoFragment);
                            } else {
                                if (isFirst) {
                                    startFirstFragment(cardInfoFragment);
                                } else {
                                    startFragment(cardInfoFragment);
                                }
                            }
                        }
                    }

                } else {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CPCardBinInfo is null");
                    if (payData != null) {
                        payData.payStatus = "JDP_PAY_FAIL";
                    }
                    finishWithResult(null, null);
                }
            }
        });

    }

    /**
     * 退出支付
     */
    public void finishWithStatus(String payStatus) {
        // Starts from a fresh result object. As finishWithResult shows, payStatus is overwritten
        // by payData.payStatus whenever payData exists.
        CPPayResultInfo payResultInfo = new CPPayResultInfo();
        payResultInfo.payStatus = payStatus;
        finishWithResult(payResultInfo, null);
    }

    /**
     * 添加银行卡
     */
    public void showAddBankCard(boolean isStart) {
        // The add-card page opens only for a valid model. isStart chooses between the
        // first-fragment call and a plain push.
        AddCardInfoModel addCardInfoModel = new AddCardInfoModel(payData, getString(R.string.jdpay_counter_add_bankcard));
        if (AddCardInfoModel.isValid(addCardInfoModel)) {
            AddCardFragment addBankCardFragment = AddCardFragment.newInstance();
            new AddCardPresenter(addBankCardFragment, payData, addCardInfoModel);
            if (isStart) {
                this.startFirstFragment(addBankCardFragment);
            } else {
                this.startFragment(addBankCardFragment);
            }
        }
    }

    /**
     * 刷脸验证后支付
     */
    public void checkFaceAndPay() {
        try {
            // With the camera available, the face activity opens with request code 10001;
            // otherwise the settings dialog is shown. Any exception is only logged, leaving the
            // user on the current page.
            if (LocationUtil.isCameraAvailable()) {
                startSmallFreeActivity();
            } else {
                showFaceSettingDialog();
            }
        } catch (Exception e) {
            QuanoTorLog.d(QuanoTorLog.TAG, e.toString());
        }
    }

    /**
     * 验证支付密码
     */
    public void showCheckPwdFragment(PayInfo payInfo, boolean startFirst) {
        // The UI state is prepared before the model is built. The page opens only when
        // initFromChannel accepts payData and payInfo.
        payData.getUiState().prepareCheckPwd();
        CheckPasswordFragment checkPwdFragment = new CheckPasswordFragment();
        PayCheckState mCPPayCheckPWDModel = new PayCheckState();
        if (mCPPayCheckPWDModel.initFromChannel(payData, payInfo)) {
            new CounterPayPresenter(checkPwdFragment, mCPPayCheckPWDModel, payData);
            if (startFirst) {
                this.startFirstFragment(checkPwdFragment);
            } else {
                // With an empty back stack, isSpecifiedFragment decides between a plain push and
                // the first-fragment call. With entries on it, the page is always pushed.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    if (isSpecifiedFragment()) {
                        startFragment(checkPwdFragment);
                    } else {
                        startFirstFragment(checkPwdFragment);
                    }
                } else {
                    startFragment(checkPwdFragment);
                }
            }
        }
    }

    /**
     * 风控数据
     */
    public synchronized void startRiskControl(String data) {
        // Each round resets the signature and riskPending and removes every queued message and
        // callback, so a timeout or result left over from an earlier round cannot run this round's
        // action.
        riskData = "";
        riskPending = true;
        riskHandler.removeCallbacksAndMessages(null);

        try {
            // After TD_RISK_WAITING_TIME the timeout message makes riskHandler run the pending
            // action unsigned, if the signing callback has not consumed the round yet.
            riskHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    riskMessage = new Message();
                    riskMessage.what = msgTimeout;
                    riskHandler.sendMessage(riskMessage);
                }
            }, Constants.TD_RISK_WAITING_TIME);
            final long startTime = System.currentTimeMillis();
            QuanoTorLog.d(QuanoTorLog.TAG, "风控start " + startTime);
            // The data string selects the signing type, for example "TDSDK_TYPE_PAYVERIFY_QUERY"
            // for the prepare query or "TDSDK_TYPE_NOTHING_PAYWAY" for payment. An exception here
            // is only logged, and the timeout posted above still drives the flow.
            mJDTDRiskService.payRiskValidationWithData(this, getResources().getString(R.string.app_name), "", data, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String encryptedData) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                    long endTime = System.currentTimeMillis();
                    QuanoTorLog.d(QuanoTorLog.TAG, "风控 end " + endTime);
                    QuanoTorLog.d(QuanoTorLog.TAG, "风控 coast " + (endTime - startTime) + " 毫秒");
                    // Only result code 0 keeps the encrypted data. Any other code clears it and
                    // sends msgFailure, which proceeds without a signature.
                    if (resultCode == 0) { // 风控success
                        riskData = encryptedData;
                        riskMessage = new Message();
                        riskMessage.what = msgSuccess;
                        riskHandler.sendMessage(riskMessage);
                    } else { // 风控fail
                        riskData = "";
                        riskMessage = new Message();
                        riskMessage.what = msgFailure;
                        riskHandler.sendMessage(riskMessage);

                    }
                }
            });
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "riskException:" + e.getMessage());
        }

    }

    /**
     * 跳转到页面
     * 有sessionKey时先查询跳转地址
     */
    public void openAccessPage(String url) {
        // CoreConstants.sessionKey and mode are the values saved by startAccessFlow and
        // preparePay.
        if (!StringUtil.isEmpty(CoreConstants.sessionKey)) {
            this.queryAndOpenUrl(CoreConstants.sessionKey, CoreConstants.mode, url);
        } else {
            openInBrowser(url);
        }
    }

    /**
     * 相机授权失败
     */
    public boolean showFaceSettingDialog() {
        // The dialog cannot be cancelled. Its single button opens the system settings screen and
        // closes the dialog. The method always returns true.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.jdpay_tip_face_pay_open_setting));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_tip_face_pay_cancel_confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 清理
     */
    public void releasePayState() {
        // Any exception from reset is logged and ignored, so startLoading always goes on to query.
        try {
            if (payData != null) {
                payData.reset();
            }
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "don't known add catch");
        }

    }


    /**
     * 扫码支付
     */
    public void startTwoDimensionPay() {
        // Without payData or a processor this returns silently, with no finish. release is empty
        // here, so onResult sets loading back to true itself.
        final long startTime = System.currentTimeMillis();
        QuanoTorLog.i(QuanoTorLog.TAG, "twoDimensionPay start " + startTime);
        if (!(payData != null && payData.processor != null)) {
            return;
        }
        final QRCodeParam qrCodeParam = payData.processor.getQRCodeParam();
        payData.processor.twoDimensionPay(this, qrCodeParam, new ExtendedCallback() {
            @Override
            public boolean isReady() {
                if (!checkNetWork()) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    finishWithResult(null, null);
                    return false;
                } else {
                    payData.loading = false;
                    return true;
                }
            }

            @Override
            public void release() {

            }

            @Override
            public void logEvent(int category, String description, String simpleRetCode) {
                super.logMessage(category, description);
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }

            @Override
            public void onResult(Object data, Serializable message) {
                long endTime = System.currentTimeMillis();
                QuanoTorLog.i(QuanoTorLog.TAG, "twoDimensionPay end " + endTime);
                QuanoTorLog.i(QuanoTorLog.TAG, "twoDimensionPay coast " + (endTime - startTime) + " 毫秒");
                payData.loading = true;
                if (payData != null) {
                    payData.payChannelInfo = (ControlResponse) data;
                }
                if (data == null || ((ControlResponse) data).nextStep == null) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    finishWithResult(null, null);
                } else {
                    payData.processor.getCPOrderPayParam().payParam = ((ControlResponse) data).payParam;
                    payData.processor.getCPOrderPayParam().appId = ((ControlResponse) data).appId;
                    // The QR param's session key is stored on the order param, alongside the
                    // payParam and appId from the response.
                    payData.processor.getCPOrderPayParam().setSessionKey(qrCodeParam.sessionKey);
                    if ("TOLOGINPAGE".equals(((ControlResponse) data).nextStep)) {
                        NextStepParam nextStepParam = new NextStepParam();
                        nextStepParam.setContext(CounterActivity.this);
                        nextStepParam.setPayData(payData);
                        nextStepParam.setErrorMessage("");
                        nextStepParam.setNextStep(((ControlResponse) data).nextStep);
                        nextStepParam.setAddBackStack(false);
                        nextStepParam.setData(null);
                        nextStepParam.setFragment(currentFragment);
                        StepNavigator.handleNextStep(nextStepParam, PayInfo.getPayInfoWithDefaultPayChannel(payData));
                    } else {
                        // Same step mapping as the open-pay and access flows: the page index
                        // clears payFinished, the channel selection sets it, and a missing config
                        // triggers a signed prepare-pay.
                        if ("TOPAYINDEX".equals(((ControlResponse) data).nextStep)) {
                            payData.payFinished = false;
                        }
                        if ("TOSELECTPAYCHANNEL".equals(((ControlResponse) data).nextStep)) {
                            payData.payFinished = true;
                        }
                        if (((ControlResponse) data).payConfig == null) {
                            pendingAction = "JDPAY_COUNTER_PREPAREPAY";
                            startRiskControl("TDSDK_TYPE_PAYVERIFY_QUERY");
                        } else {
                            handlePayConfig(((ControlResponse) data).payConfig);
                        }
                    }
                }
            }

            @Override
            public void reportDetail(String retCode, String simpleRetCode, Object data) {
                super.showMessage(retCode);
                payData.payStatus = "JDP_PAY_FAIL";
                finishWithResult(null, simpleRetCode);
            }
        });
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class name is inserted at index 0 of the shared list, and onDestroy removes index 0.
        // This pairs each created counter with its destruction in stack order.
        PayWayController.getPayWayTypeList().add(0, CounterActivity.class.getSimpleName());
        // payData is mUIData cast to PayData; initUIData below supplies a new PayData.
        payData = (PayData) mUIData;
        readPayProcessor();
        this.setContentView(R.layout.jdpay_counter_activity);
        fragmentContainer = (ViewGroup) findViewById(R.id.jdpay_fragment_container);
        backgroundLayout = (LinearLayout) findViewById(R.id.layout_counter_bg);
        accessBackgroundLayout = (LinearLayout) findViewById(R.id.layout_jdpay_access_background);
        // External launches show the access background and load the user with the "SESSIONKEY" and
        // "ACCOUNT_MODE" extras; other launches hide it.
        if (isExternal) {
            accessBackgroundLayout.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            loadAccessUserInfo(intent.getStringExtra("SESSIONKEY"), intent.getStringExtra("ACCOUNT_MODE"));
        } else {
            accessBackgroundLayout.setVisibility(View.GONE);
        }
        securityKeyBoard = (CPSecurityKeyBoard) findViewById(R.id.security_keyboard);
        if (securityKeyBoard != null) {
            securityKeyBoard.init(this);
        }
        // load runs only on a fresh start. A recreated activity with saved state does not restart
        // the pay flow.
        if (savedInstanceState == null) {
            load();
        }
    }

    /**
     * 初始化支付信息
     *
     * @return
     */
    @Override
    protected UIData initUIData() {
        return new PayData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 30000 reads only the first grant result: granted opens the face activity,
        // and anything else shows the settings dialog.
        if (requestCode == 30000) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSmallFreeActivity();
            } else {
                showFaceSettingDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the entry onCreate inserted at index 0. A null or empty list is left untouched.
        if (PayWayController.getPayWayTypeList() != null && PayWayController.getPayWayTypeList().size() != 0) {
            PayWayController.getPayWayTypeList().remove(0);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 逻辑实现总入口
     */
    @Override
    protected void load() {
        super.load();
        startupHelper = new PayWayController(this, payData);
        // In unified mode the background is made fully transparent and no waiting page is shown.
        // Otherwise the waiting page opens before any request.
        if (startupHelper.isSupportedUnify()) {
            backgroundLayout.getBackground().mutate().setAlpha(0);
        } else {
            showRiskWaitFragment();
        }
        // 统一框架的逻辑由PayWayController在风控回调后驱动
        if (startupHelper != null && startupHelper.isSupportedUnify()) {
            // In unified mode the controller drives the flow after its own signing. Otherwise this
            // activity queries the certificate and picks a start path from the launch flags.
            payData.getUiState().setUnify(true);
            startupHelper.startTdRiskValidation("TDSDK_TYPE_PAYVERIFY_QUERY");
        } else {
            queryCertificate();
            handlePendingAction();
        }

    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity globally on every resume, so other code reading
        // CoreConstants.currentActivity gets the counter that is in front.
        CoreConstants.currentActivity = this;
    }

    @Override
    public void onBackPressed() {
        // 请求进行中时不响应返回键
        if (payData == null || payData.loading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10001: 20004 closes with a null status and 20001 pays with the face result,
        // both returning at once. 20002 clears the recommended way and opens the password check.
        // 20003 finishes. A 20002 result falls through to the code below.
        if (requestCode == 10001) {
            if (resultCode == 20004) { // close sdk
                finishWithStatus(null);
                return;
            } else if (resultCode == 20001 && data != null) {
                // The face result is parsed from the "identityData" extra into identityInfo, which
                // submitPay reads. Payment then follows the channel's signing rule.
                identityInfo = JsonUtil.jsonToObject(data.getStringExtra("identityData"), FacePayVerifyResponse.class);
                PayChannel payChannel = payData.getPayInfo().getDefaultChannel();
                if (payChannel == null) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "payChannel is null");
                    return;
                }
                if (payChannel.needTdSigned) {
                    pendingAction = "JDPAY_COUNTER_PAY";
                    startRiskControl("TDSDK_TYPE_NOTHING_PAYWAY");
                    return;
                }
                submitPay("");
                return;
            } else if (resultCode == 20002) { // 跳转密码验证
                PayChannel payChannel = payData.getPayInfo().getDefaultChannel();
                if (payChannel == null) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "payChannel is null");
                    return;
                }
                payChannel.clearCommendPayWay();
                showCheckPwdFragment(payChannel.getDefaultPayInfo(), false);
            }
            if (resultCode == 20003) {
                finishWithResult(null, null);
            }
        }
        // Result code 1005 with TYPE "2" finishes for any request code. The result is then still
        // passed to the SMS fragment below.
        if (1005 == resultCode && "2".equals(data.getStringExtra("TYPE"))) {
            finishWithResult(null, null);
        }
        // Every result that reaches this point is passed on to the SMS fragment when
        // getSMSFragment returns one.
        Fragment smsFragment = getSMSFragment();
        if (smsFragment != null) {
            ((CounterSmsFragment) smsFragment).onActivityResult(requestCode, resultCode, data);
        }
    }
}
