/*
 * Drives the card-details screen, used both to confirm a card and to enter a new one, by
 * connecting a passive view to a CardInfoModel. execute() first binds the host activity and wires
 * the view. Field setters then write user input into the model's card info. A card-number query
 * posts the encrypted number to verifyCardNo and fills the view from the reply. submit() collects
 * the card, posts it to authSendMsg and, on success, opens an SMS fragment with the resulting
 * PayFlowState. Back handling resets pay state and pops this fragment.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinfo;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.AuthBizData;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthSendMessageParam;
import com.quanotor.payment.generalflow.counter.protocol.VerifyCardNoParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.counter.ui.sms.AuthSmsPresenter;
import com.quanotor.payment.generalflow.counter.ui.sms.PayFlowState;
import com.quanotor.payment.generalflow.counter.ui.sms.SmsFragment;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

/**
 * 银行卡确认信息页和 手动输入卡信息页（添加银行卡）
 */
public class CardInfoPresenter implements CardInfoContract.Presenter {

    /**
     * Passive view; every UI change and host-activity lookup goes through it.
     */
    final protected CardInfoContract.View2 view;
    /**
     * Holds the auth base parameters, supplement, editable cert info and the card info that the
     * setters mutate.
     */
    final protected CardInfoModel model;
    /**
     * Only the three-argument constructor sets this, so with the two-argument constructor it stays
     * null when passed to onControlSelected and the SMS presenter.
     */
    protected PayUIData payData;                                // 通用变量
    /**
     * Assigned only in execute(), so onBackPressed depends on execute() having run first.
     */
    protected CPActivity activity;
    /**
     * Never started or read in the code shown.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Registers itself with the view at construction, so the view can call back before execute()
     * runs.
     */
    public CardInfoPresenter(@NonNull CardInfoContract.View2 view, @NonNull CardInfoModel model) {
        this.view = view;
        this.model = model;

        view.setPresenter(this);
    }

    public CardInfoPresenter(@NonNull CardInfoContract.View2 view, @NonNull PayUIData payData, @NonNull CardInfoModel model) {
        this.view = view;
        this.payData = payData;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void execute() {
        // Cached before the view setup steps so later calls such as onBackPressed can reach the
        // host.
        activity = view.getHostActivity();
        view.initViews();                                       // 1.获取所有视图句柄
        view.showCardInfo(model);                                   // 2.填充视图
        view.initCardNumberTip();                              // 3.插入点击监听
        view.initNextButton();                                  // 4.绑定下一步按钮行为
        view.focusFirstInput();                                 // 5.将焦点移动到第一个空的文本框
        // Runs after focusing the first empty input, as the last setup step.
        view.initKeyboardDismiss();
    }

    // 处理错误 - 所有错误
    private void handleControl(String errorInfo, Object data) {
        // Anything other than a ControlInfo with a non-empty controlList, null included, falls
        // back to a plain toast of the message.
        if(data == null || !(data instanceof ControlInfo) || ListUtils.isEmpty(((ControlInfo) data).controlList)) {
            // 全部原样弹 toast
            TipToast.makeText(errorInfo).show();
            return;
        }
        ControlInfo controlInfo = (ControlInfo) data;
        // A ControlInfo with a non-empty controlList lets the view show the error with its
        // selectable controls.
        view.showError(errorInfo, controlInfo);
    }

    // 处理错误 - 鉴权
    @Override
    public void onControlSelected(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // Forwards the chosen control with the fragment, pay data and the model's supplement, so
        // the control decides what happens next.
        controlInfo.onButtonClick(view.getFragment(), checkErrorInfo, payData, model.getSupplement());
    }

    private void requestVerifyCardNo(String cardNo) {
        // 验卡
        final HttpRequester httpRequester = new HttpRequester();
        VerifyCardNoParam verifyCardNoParam = new VerifyCardNoParam();
        // Reuses the shared auth parameters as the request envelope; only the biz data differs per
        // call.
        verifyCardNoParam.copyBaseParam(model.getAuthParam());
        AuthBizData bizData = new AuthBizData();
        bizData.setCardNo(cardNo);
        // The biz data is serialised to JSON, then encrypted to hex with DesCipher.encryptHex and
        // SdkEnvironment.randomKey before it goes into the envelope.
        verifyCardNoParam.setBizData(DesCipher.encryptHex(JsonUtil.objectToJson(bizData, AuthBizData.class), SdkEnvironment.randomKey));
        String param = JsonUtil.objectToJson(verifyCardNoParam, VerifyCardNoParam.class);
        httpRequester.request(view.getHostActivity(), ApiUrls.realNameUrl("verifyCardNo"), param, new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JdpayResponse response) {
                // Result data arrives as a generic object, so it is written back to JSON and
                // re-read as BankCardInfo2 to get a typed value.
                String parse = JsonUtil.objectToJson(response.getResultData(), Object.class);
                BankCardInfo2 bankCardInfo = JsonUtil.jsonToObject(parse, BankCardInfo2.class);
                if(bankCardInfo!=null) {
                    view.showBankCardInfo(bankCardInfo);
                    // The server's card info replaces the model's card info, so later setter calls
                    // edit this returned object.
                    model.setCardInfo(bankCardInfo);
                } else {
                    // A reply that parses to null hides the optional fields rather than showing
                    // stale data.
                    view.hideOptionalViews();
                }
            }

            @Override
            public void onFailure(String message, ControlInfo controlInfo) {
                // Failures with control info go through handleControl; those without control info
                // and without a message are silently ignored.
                if(controlInfo != null) {
                    handleControl(message, controlInfo);
                } else if (!StringUtils.isEmpty(message)) {
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                // The concatenation turns message into a string, so this toast is shown even when
                // message is null or empty, unlike the failure path.
                TipToast.makeText("" + message).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void sendAuthMessage() {

        // 鉴权
        final HttpRequester httpRequester = new HttpRequester();
        CPAuthSendMessageParam cpAuthSendMessageParam = new CPAuthSendMessageParam();
        cpAuthSendMessageParam.copyBaseParam(model.getAuthParam());
        // biz_data 添加 验证参数
        final BankCardInfo2 bankCardInfo = view.collectCardInfo(model);
        bankCardInfo.certInfo = model.getEditCertInfo();
        AuthBizData bizData = new AuthBizData();
        bizData.setBankCard(bankCardInfo);

        cpAuthSendMessageParam.setBizData(DesCipher.encryptHex(JsonUtil.objectToJson(bizData, AuthBizData.class), SdkEnvironment.randomKey));
        //对接方案用的json串为：数据加密后的json串
         String js = JsonUtil.objectToJson(cpAuthSendMessageParam, CPAuthSendMessageParam.class);
        httpRequester.request(view.getHostActivity(), ApiUrls.realNameUrl("authSendMsg"), js, new ResponseCallback() {
            @Override
            public void onStart() {
                // Paired with dismissCustomProgress in onFinish so the spinner covers the whole
                // request.
                view.getHostActivity().showCustomNetProgress(null);
            }

            @Override
            public void onSuccess(JdpayResponse response) {
                String parse = JsonUtil.objectToJson(response.getResultData(), Object.class);
                // Same JSON round-trip as the card query, here producing a PayCheckResult.
                PayCheckResult checkResult = JsonUtil.jsonToObject(parse, PayCheckResult.class);
                if (checkResult != null) {
                    PayFlowState state = new PayFlowState();
                    // Marks the flow as authentication so the SMS step carries the auth parameters
                    // and card details from this screen.
                    state.setAuthFlow(true);
                    state.setPayCheckResult(checkResult);
                    state.setDisplayData(checkResult.getDisplayData());
                    state.setAuthParam(model.getAuthParam());
                    state.setSignResult(checkResult.signResult);
                    state.setBankCardInfo(bankCardInfo);
                    SmsFragment authSmsFragment = SmsFragment.newInstance();
                    // The presenter is not stored here; only the fragment is handed to the
                    // activity.
                    new AuthSmsPresenter(authSmsFragment, payData,state);
                    view.getHostActivity().startFragment(authSmsFragment);
                }
            }

            @Override
            public void onFailure(String message, ControlInfo controlInfo) {
                if(controlInfo != null) {
                    handleControl(message, controlInfo);
                } else if (!StringUtils.isEmpty(message)) {
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                // Unlike the card query, empty error messages produce no toast here.
                if (!StringUtils.isEmpty(message)) {
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the progress shown in onStart.
                view.getHostActivity().dismissCustomProgress();
            }
        });
    }

    @Override
    public void queryCardBin(String cardNumber) {
        requestVerifyCardNo(cardNumber);
    }

    @Override
    public void setPhoneNumber(String phone) {
        // Writes directly into the model's current card info object, so it must not be null when
        // these setters run.
        model.getCardInfo().telephone = phone;
    }

    @Override
    public void setValidDate(String year, String month) {
        model.getCardInfo().validYear = year;
        model.getCardInfo().validMonth = month;
    }

    @Override
    public void setCvv(String cvv) {
        model.getCardInfo().cvv2 = cvv;
    }

    @Override
    public void onCardInfoShown() {

    }

    @Override
    public void onTipShown() {

    }

    @Override
    public void onCardNumberTipClick() {
        // Tapping the card-number tip behaves like the back button.
        onBackPressed();
    }

    @Override
    public void setBankCardNumber(String number) {
        model.getCardInfo().bankCardNum = number;
    }

    @Override
    public void setCvvInput(CPCVVInput cpcvvInput) {

    }

    @Override
    public void setPhoneInput(CPPhoneInput cpPhoneInput) {

    }

    /**
     * 提交卡信息
     */
    @Override
    public void submit() {
        sendAuthMessage();
    }

    @Override
    public boolean onBackPressed() {
        ((GeneralFlowActivity) activity).resetPayState();
        if (view.getHostActivity() == null) {    // 容器不存在时不关闭
            return false;
        } else if (view.getHostActivity().isLastFragment()) {                    // 最后一页时不拦截
            return false;
        } else {
            // Removes this fragment explicitly, then pops the back stack immediately so the
            // previous screen shows at once, and reports the back press as handled.
            view.getHostActivity().getSupportFragmentManager().beginTransaction().remove(view.getFragment()).commit();
            view.getHostActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }
}
