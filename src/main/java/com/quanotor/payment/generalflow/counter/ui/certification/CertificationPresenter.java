/*
 * Drives the certification page, where the user picks one of their identity or card entries to
 * confirm their real name, or chooses to bind a new card instead. execute fills the view from the
 * CertInfo carried in the args, and selectUserInfo keeps the chosen AuthInfo, which onSubmit then
 * sends to the fastAuth endpoint. Depending on the reply, the flow moves to an SMS step, a success
 * description page, or back to the activity as a real-name failure. onBindCard asks the
 * authBindCard endpoint for card input data and opens the card input page.
 */
package com.quanotor.payment.generalflow.counter.ui.certification;

import com.quanotor.payment.generalflow.counter.entity.AuthBizData;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo;
import com.quanotor.payment.generalflow.counter.entity.BindCardResult;
import com.quanotor.payment.generalflow.counter.entity.CertInfo;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.AuthInfo;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthBindCardParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthParam;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputData;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputPresenter;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNameParams;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNamePresenter;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNameSuccessFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.counter.ui.sms.FastAuthPresenter;
import com.quanotor.payment.generalflow.counter.ui.sms.PayFlowState;
import com.quanotor.payment.generalflow.counter.ui.sms.SmsFragment;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;

public class CertificationPresenter implements CertificationContract.Presenter {

    private CertificationContract.View2 view;
    private CertInfo certInfo;
    private PayUIData payData;
    private CertificationArgs args;
    private AuthInfo selectedUserInfo;
    private CertificationAdapter adapter;

    /**
     * The presenter registers itself with the view here, so the view can call back into it as soon
     * as it exists. certInfo is read once from args and may be null, which execute checks for.
     */
    public CertificationPresenter(PayUIData payData, CertificationArgs args, CertificationContract.View2 view) {
        this.payData = payData;
        this.args = args;
        this.certInfo = args.getCertInfo();
        this.view = view;
        this.view.setPresenter(this);
    }

    private void startDescFragment(String desc) {
        // The description page gets the auth result held in args together with the text returned
        // by the server, so it shows the same result this page started with.
        RealNameParams params = RealNameParams.create(args.getAuthResult(), desc);
        RealNameSuccessFragment successFragment = RealNameSuccessFragment.newInstance();
        new RealNamePresenter(payData, successFragment, params);
        // The page is opened only while the view is still attached to an activity, so a reply that
        // arrives after the page is gone opens nothing.
        if (view.getCPActivity() != null)
            view.getCPActivity().startFragment(successFragment);
    }

    private void showAuthError(String msg, Object obj) {
        final ControlInfo errorInfo;
        // A ControlInfo with a non-empty controlList gets the dialog that has buttons. Any other
        // value, including one with an empty list, falls back to a plain toast of msg.
        if (obj != null && obj instanceof ControlInfo && !ListUtils.isEmpty(((ControlInfo) obj).controlList)) {
            errorInfo = (ControlInfo) obj;
            view.showControlError(msg, errorInfo);
        } else {
            TipToast.makeText(msg).show();
        }
    }

    private void setSelectedUserInfo(AuthInfo info) {
        // A null argument is ignored, so an earlier selection is kept rather than cleared.
        if (info != null) this.selectedUserInfo = info;
    }

    private boolean isCertInfoEmpty() {
        return certInfo == null;
    }

    /**
     * 绑定认证银行卡列表信息
     */
    private void bindCertList() {
        // This runs only after execute has checked that certInfo is not null. The server's default
        // entry becomes the initial selection, so submitting without tapping a row still sends
        // that entry.
        view.showTip(certInfo.getCommonTip());
        setSelectedUserInfo(certInfo.getDefaultUserInfoObject());
        
        if (certInfo.getUserCardInfos() != null) {
            // The adapter is built once and reused if execute runs again. It is created only when
            // the card list is present, and selectUserInfo depends on the adapter made here.
            if (adapter != null) {
                view.showCardList(adapter);
            } else {
                adapter = new CertificationAdapter(view.getCPActivity(), certInfo);
                view.showCardList(adapter);
            }
        }
        view.bindSubmit();
        view.bindOtherIdentity();
    }

    /**
     * 确认认证信息，进行认证接口请求
     */
    private void submitFastAuth() {
        CPAuthParam fastAuthParam = new CPAuthParam();
        //设置认证银行卡信息构造BizData
        BankCardInfo bankCardInfo = new BankCardInfo();
        // This uses the entry last stored by setSelectedUserInfo, which comes from the default
        // entry or a user tap. The sign data goes on the outer parameter, while the card fields go
        // inside the encrypted business data.
        bankCardInfo.setCardId(selectedUserInfo.getCardId());
        bankCardInfo.setUserInfoId(selectedUserInfo.getUserInfoId());
        bankCardInfo.setNeedRealNameAuth(selectedUserInfo.getNeedRealNameAuth());
        fastAuthParam.setSignData(selectedUserInfo.getSignData());

        //复制认证的基本参数
        fastAuthParam.copyBaseParam(args.getAuthParam());
        //构造BizData
        AuthBizData authBizData = new AuthBizData();
        authBizData.setBankCard(bankCardInfo);

        // The business data is first turned into JSON, then encrypted with DesCipher.encryptHex
        // using SdkEnvironment.randomKey. The result replaces the plain object in the request.
        fastAuthParam.setBizData(DesCipher.encryptHex(JsonUtil.objectToJson(authBizData, AuthBizData.class), SdkEnvironment.randomKey));

        // With no activity there is no context for the request or the progress dialog, so nothing
        // is sent.
        if (view.getCPActivity() != null) {
            // 发起请求
            HttpRequester httpRequester = new HttpRequester();
            String response = JsonUtil.objectToJson(fastAuthParam, CPAuthParam.class);
            httpRequester.request(view.getCPActivity(), ApiUrls.realNameUrl("fastAuth"), response, new ResponseCallback() {

                @Override
                public void onStart() {
                    view.getCPActivity().showCustomNetProgress(null);
                }

                @Override
                public void onSuccess(JdpayResponse data) {
                    // The untyped result data is written back to JSON and parsed again, which
                    // turns it into a typed PayCheckResult.
                    PayCheckResult authResult = JsonUtil.jsonToObject(JsonUtil.objectToJson(data.getResultData(), Object.class), PayCheckResult.class);
                    if (authResult != null && authResult.authNextStepNeedSMS()) {
                        //下一步是输入短信验证码发送短信验证码
                        PayFlowState flowState = PayFlowState.create(payData, PayInfo.getPayInfoWithDefaultPayChannel(payData), authResult);
                        flowState.setFullScreen(false);
                        flowState.setAuthParam(args.getAuthParam());
                        flowState.setPayCheckResult(args.getAuthResult());
                        flowState.setAuthInfo(selectedUserInfo);
                        flowState.setSignResult(authResult.signResult);

                        SmsFragment smsFragment = SmsFragment.newInstance();
                        new FastAuthPresenter(smsFragment, payData, flowState);
                        view.getCPActivity().startFragment(smsFragment);
                    } else if (authResult != null && authResult.authNextStepIsFinish()) {
                        // A non-empty authDesc leads to the description page. Without one, the
                        // flow goes through onQuit and reports the original auth result as a
                        // real-name failure.
                        if (authResult.getDisplayData() != null && !StringUtils.isEmpty(authResult.getDisplayData().getAuthDesc())) {
                            String desc = authResult.getDisplayData().getAuthDesc();
                            startDescFragment(desc);
                        } else {
                            onQuit();
                        }
                    }
                }

                @Override
                public void onFailure(String msg, ControlInfo info) {
                    // The progress dialog is closed here as well as in onFinish, so it goes away
                    // before any error dialog or toast appears.
                    view.getCPActivity().dismissCustomProgress();
                    if (info != null) {
                        showAuthError(msg, info);
                    } else {
                        if (!StringUtils.isEmpty(msg))
                            TipToast.makeText(msg).show();
                    }
                }

                @Override
                public void onError(String errorCode,String msg) {
                    // Only the message is shown, and errorCode is not used. An empty message shows
                    // nothing.
                    if (!StringUtils.isEmpty(msg))
                        TipToast.makeText(msg).show();
                }

                @Override
                public void onFinish() {
                    view.getCPActivity().dismissCustomProgress();
                }
            });
        }
    }

    /**
     * 请求绑卡认证信息，进入绑卡流程
     */
    private void submitBindCard() {
        CPAuthBindCardParam authBindCardParam = new CPAuthBindCardParam();
        // Only the base parameters are copied, so this request carries no card selection from the
        // list.
        authBindCardParam.copyBaseParam(args.getAuthParam());
        // 发起请求
        HttpRequester httpRequester = new HttpRequester();
        String response = JsonUtil.objectToJson(authBindCardParam, CPAuthBindCardParam.class);
        httpRequester.request(view.getCPActivity(), ApiUrls.realNameUrl("authBindCard"), response, new ResponseCallback() {

            @Override
            public void onStart() {
                view.getCPActivity().showCustomNetProgress(null);
            }

            @Override
            public void onSuccess(JdpayResponse data) {
                BindCardResult cardResult = JsonUtil.jsonToObject(JsonUtil.objectToJson(data.getResultData(), Object.class), BindCardResult.class);
                if (cardResult != null) {
                    CardInputData cardInputData = new CardInputData(cardResult);
                    // The same parameter object that was sent is handed to the card input page, so
                    // its later requests reuse these base values.
                    cardInputData.setAuthParam(authBindCardParam);
                    CardInputFragment cardInputFragment = CardInputFragment.newInstance();
					new CardInputPresenter(cardInputFragment, cardInputData);
                    if (view.getCPActivity() != null)
						view.getCPActivity().startFragment(cardInputFragment);
                }
            }

            @Override
            public void onFailure(String msg, ControlInfo info) {
                if (info != null) {
                    showAuthError(msg, info);
                } else {
                    if (!StringUtils.isEmpty(msg))
                        TipToast.makeText(msg).show();
                }
            }

            @Override
            public void onError(String errorCode,String msg) {
                if (!StringUtils.isEmpty(msg))
                    TipToast.makeText(msg).show();
            }

            @Override
            public void onFinish() {
                view.getCPActivity().dismissCustomProgress();
            }
        });
    }

    @Override
    public void execute() {
        //设置页面Title
        if (!isCertInfoEmpty()) {
            // If certInfo is null, the title, views and list are all skipped and the page stays
            // empty.
            view.showTitle(certInfo.getTitle());
            view.findViews();
            bindCertList();
        }
    }

    @Override
    public void onControlClick(ControlInfo buttonInfo, CheckErrorInfo errorInfo) {
        // The button handles its own action, using the current fragment, the error details, the
        // shared pay data and the pay info from args.
        buttonInfo.onButtonClick(view.asBaseFragment(), errorInfo, payData, args.getPayInfo());
    }

    @Override
    public void selectUserInfo(AuthInfo authInfo) {
        // The default id in certInfo is updated before the refresh, so the adapter redraws with
        // the tapped row marked. The tapped entry is then kept for onSubmit.
        certInfo.setDefaultUserInfo(authInfo.getUserInfoId());
        adapter.notifyDataSetChanged();
        setSelectedUserInfo(authInfo);
    }

    @Override
    public void onSubmit() {
        submitFastAuth();
    }

    @Override
    public void onBindCard() {
        submitBindCard();
    }

    @Override
    public void onQuit() {
        if (view.getCPActivity() != null) {
            ((GeneralFlowActivity) view.getCPActivity()).onRealNameFail(args.getAuthResult());
        }
    }

}
