/*
 * Turns a server "next step" string from a pay result into the matching screen or action in
 * CounterActivity: SMS or big-SMS entry, birthday check, channel list, result handling, a control
 * dialog, or login. handleNextStep maps the string to a behavior number and then switches on that
 * number, in two near-identical branches chosen by isAddBackStack. The branches differ only in how
 * the birthday page is placed and in what gates the dialog. The private helpers build each
 * fragment, attach its presenter, and decide whether it replaces the current fragment or is pushed
 * on top. All members are static and keep no state.
 */
package com.talrinor.payment.quanotor.util;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.BtnLink;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.paycheck.BirthdayCheckFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheck.PayCheckInfo;
import com.talrinor.payment.quanotor.counter.ui.paycheck.PayCheckPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayFragment;
import com.talrinor.payment.quanotor.counter.ui.login.LoginFragment;
import com.talrinor.payment.quanotor.counter.ui.login.LoginModel;
import com.talrinor.payment.quanotor.counter.ui.login.LoginPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paychannel.CounterPresenter;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.CpPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.NewCardPayPresenter;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

public class StepNavigator {

    /**
     * The login page is built only when LoginModel accepts payData. If the source fragment is
     * missing or detached, the presenter is created but nothing is shown.
     */
    private static void openPayDataFragment(@NonNull NextStepParam param) { // 跳转到登录页
        PayData payData = param.getPayData();

        LoginModel loginModel = new LoginModel();

        if (loginModel.loadParams(payData)) {
            LoginFragment loginFragment = new LoginFragment();
            new LoginPresenter(loginFragment, payData, loginModel);
            if (param.getFragment() != null && param.getFragment().getAttachedActivity() != null) {
                // The attached activity decides whether the login page replaces the current
                // fragment as the first one or is pushed on top.
                if (param.getFragment().getAttachedActivity().needRepleaceCurrentFragment(param.getFragment())) {
                    ((CounterActivity) param.getContext()).startFirstFragment(loginFragment);//显示登录界面
                } else {
                    ((CounterActivity) param.getContext()).startFragment(loginFragment);//显示登录界面
                }
            }
        }
    }

    public static void handleNextStep(NextStepParam param, PayInfo payInfo) { //处理跳转步骤
        // -1 stands for an unknown step string and falls through to the default case, which does
        // nothing.
        int behavior = -1;

        if (param.isAddBackStack()) {
            // getNextStep must be non-null, because switching on a null String throws
            // NullPointerException. Matching is exact and case-sensitive; for example,
            // "InputBigSMS" gives behavior 1.
            switch (param.getNextStep()) {
                case "InputSMS": //输入短信验证码
                    behavior = 0;
                    break;
                case "InputBigSMS":
                    behavior = 1;
                    break;
                case "InputBirthDay":
                    behavior = 2;
                    break;
                case "PayInfo":
                    behavior = 3;
                    break;
                case "Success":
                    behavior = 4;
                    break;
                case "Finish":
                    behavior = 5;
                    break;
                case "JDP_FINISH":
                    behavior = 6;
                    break;
                case "Dialog":
                    behavior = 7;
                    break;
                case "TOLOGINPAGE":
                    behavior = 8;
                    break;
                case "TOSELECTPAYCHANNEL":
                    behavior = 9;
                    break;
                default:
                    break;
            }
            switch (behavior) {
                case 0:
                    // The big-SMS flag is written to the shared UI state before the SMS page is
                    // built, so it matches the flag passed to showResultFragment.
                    param.getPayData().getUiState().setBigSms(false);
                    showResultFragment(param, payInfo, false);
                    break;
                case 1:
                    param.getPayData().getUiState().setBigSms(true);
                    showResultFragment(param, payInfo, true);
                    break;
                case 2:
                    // Passing false lets the source fragment's activity decide between replacing
                    // and pushing the birthday page.
                    showBirthdayFragment(param, payInfo, false);
                    break;
                case 3: {
                    PayData payData = param.getPayData();
                    // 收银台支付逻辑
                    PayChannelPage page = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment fragment = PayInfoFragment.newInstance();//payInfo页面
                    new CounterPresenter(fragment, payData, page);
                    ((CounterActivity) param.getContext()).startFragment(fragment);
                    break;
                }
                // Success and both finish steps share one path: a result object goes to
                // handlePayResult, and with no result the user info is reloaded with null
                // arguments.
                case 4:
                case 5:
                case 6:
                    // 支付成功或者失败
                    if (param.getData() != null) {
                        ((CounterActivity) param.getContext()).handlePayResult(param.getData());
                    } else {
                        ((CounterActivity) param.getContext()).loadAccessUserInfo(null, null);
                    }
                    break;
                case 7:
                    // In this branch the dialog appears only when payData carries controlInfo with
                    // a non-empty controlList; the dialog text is the param's error message.
                    if (param.getPayData().controlInfo != null) {
                        if (param.getPayData().controlInfo != null && !ListUtil.isEmpty(param.getPayData().controlInfo.controlList)) {
                            ErrorDialogHelper dialogHelper = new ErrorDialogHelper((CounterActivity) param.getContext());
                            ((CounterActivity) param.getContext()).reportControlDialog(param.getPayData().controlInfo);
                            dialogHelper.setListener(new ErrorDialogHelper.Listener() {
                                @Override
                                public void onButtonInfo(CheckErrorInfo errorInfo) {
                                    // A FINISH button returns to the previous fragment; any other
                                    // link is handled by the dialog helper itself.
                                    if (BtnLink.FINISH.equals(errorInfo.btnLink)) {
                                        ((CounterActivity) param.getContext()).backToFragment();
                                    } else {
                                        dialogHelper.handleLink(errorInfo.btnLink);
                                    }
                                }

                                @Override
                                public void onBeforeShow() {

                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                            ((CounterActivity) param.getContext()).showControlDialog(param.getErrorMessage(), param.getPayData().controlInfo, dialogHelper);
                        }
                    }
                    break;
                case 8:
                    openPayDataFragment(param);
                    break;
                // Behaves the same as case 3.
                case 9://TO_SELECT_CHANNEL
                    PayData payData = param.getPayData();
                    // 收银台支付逻辑
                    PayChannelPage page = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment fragment = PayInfoFragment.newInstance();
                    new CounterPresenter(fragment, payData, page);
                    ((CounterActivity) param.getContext()).startFragment(fragment);
                    break;
                default:
                    break;
            }
        } else {
            // Uses the same string-to-behavior mapping as the branch above.
            switch (param.getNextStep()) {
                case "InputSMS": //输入短信验证码
                    behavior = 0;
                    break;
                case "InputBigSMS":
                    behavior = 1;
                    break;
                case "InputBirthDay":
                    behavior = 2;
                    break;
                case "PayInfo":
                    behavior = 3;
                    break;
                case "Success":
                    behavior = 4;
                    break;
                case "Finish":
                    behavior = 5;
                    break;
                case "JDP_FINISH":
                    behavior = 6;
                    break;
                case "Dialog":
                    behavior = 7;
                    break;
                case "TOLOGINPAGE":
                    behavior = 8;
                    break;
                case "TOSELECTPAYCHANNEL":
                    behavior = 9;
                    break;
                default:
                    break;
            }
            switch (behavior) {
                case 0:
                    param.getPayData().getUiState().setBigSms(false);
                    showResultFragment(param, payInfo, false);
                    break;
                case 1:
                    param.getPayData().getUiState().setBigSms(true);
                    showResultFragment(param, payInfo, true);
                    break;
                case 2:
                    // Passing true always makes the birthday page the first fragment, whatever the
                    // source fragment is.
                    showBirthdayFragment(param, payInfo, true);
                    break;
                case 3: {
                    PayData payData = param.getPayData();
                    // 收银台支付逻辑
                    PayChannelPage page = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment fragment = PayInfoFragment.newInstance();
                    new CounterPresenter(fragment, payData, page);
                    ((CounterActivity) param.getContext()).startFragment(fragment);
                    break;
                }
                case 4:
                case 5:
                case 6:
                    // 支付成功或者失败
                    if (param.getData() != null) {
                        ((CounterActivity) param.getContext()).handlePayResult(param.getData());
                    } else {
                        ((CounterActivity) param.getContext()).loadAccessUserInfo(null, null);
                    }
                    break;
                case 7:
                    // Unlike the other branch, this dialog is gated by param.isShowDialog(), and
                    // controlInfo is not checked before use.
                    if (param.isShowDialog()) {
                        ErrorDialogHelper dialogHelper = new ErrorDialogHelper((CounterActivity) param.getContext());
                        ((CounterActivity) param.getContext()).reportControlDialog(param.getPayData().controlInfo);
                        dialogHelper.setListener(new ErrorDialogHelper.Listener() {
                            @Override
                            public void onButtonInfo(CheckErrorInfo errorInfo) {
                                if (BtnLink.FINISH.equals(errorInfo.btnLink)) {
                                    ((CounterActivity) param.getContext()).backToFragment();
                                } else {
                                    dialogHelper.handleLink(errorInfo.btnLink);
                                }
                            }

                            @Override
                            public void onBeforeShow() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                        ((CounterActivity) param.getContext()).showControlDialog(param.getErrorMessage(), param.getPayData().controlInfo, dialogHelper);
                    }
                    break;
                case 8:
                    openPayDataFragment(param);
                    break;
                case 9://TO_SELECT_CHANNEL
                    PayData payData = param.getPayData();
                    // 收银台支付逻辑
                    PayChannelPage page = PayChannelPage.create(payData.getPayInfo(), payData.getOrderPayParam());
                    PayInfoFragment fragment = PayInfoFragment.newInstance();
                    new CounterPresenter(fragment, payData, page);
                    ((CounterActivity) param.getContext()).startFragment(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * BasePayPresenter is always attached. When the source fragment is a card-info,
     * combine-channel or continue-pay page, a second presenter is also built over the same SMS
     * fragment and state.
     */
    private static void showResultFragment(NextStepParam param, PayInfo payInfo, boolean isBigSMS) { // 显示短信验证码输入界面
        CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
        PayData payData = param.getPayData();
        CounterPayState payState = CounterPayState.create(payData, payInfo, param.getData()); //获取UI状态
        payState.setBigSms(isBigSMS);
        new BasePayPresenter(smsFragment, payData, payState); //用于处理短信验证码的交互

        PayBaseFragment fragment;
        // Without a source fragment the SMS page is pushed rather than replacing the current one.
        boolean needReplaceCurrentFragment = false; //是否替换当前界面;
        if ((fragment = param.getFragment()) != null) {
            if (fragment instanceof CardInfoFragment) {
                new NewCardPayPresenter(smsFragment, payData, payState);
            }
            if (fragment instanceof CombineChannelFragment) {
                new CpPayPresenter(smsFragment, payData, payState);
            }
            if (fragment instanceof ContinuePayFragment) {
                new CpPayPresenter(smsFragment, payData, payState);
            }

            // A source fragment with no attached activity ends the call without showing the SMS
            // page.
            if (fragment.getAttachedActivity() == null) {
                return;
            }

            needReplaceCurrentFragment = fragment.getAttachedActivity().needRepleaceCurrentFragment(fragment);
        }
        ((CounterActivity) param.getContext()).showSmsVerifyFragment(smsFragment, needReplaceCurrentFragment);
    }

    /**
     * When PayCheckInfo is not ready, only an error is logged and no page opens. Otherwise the
     * birthday page is the first fragment when needReplaceCurrentFragment is true; if not, the
     * source fragment's activity decides, and a detached source shows nothing.
     */
    private static void showBirthdayFragment(NextStepParam nextStepParam, PayInfo payInfo, boolean needReplaceCurrentFragment) { // 显示生日信息输入界面
        PayCheckInfo pcInfo = PayCheckInfo.create(nextStepParam.getPayData(), payInfo);
        if (!pcInfo.isReady()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "PayCheckBirthdayModel data is null");
        } else {
            BirthdayCheckFragment birthdayCheckFragment = BirthdayCheckFragment.newInstance();
            if (needReplaceCurrentFragment) {
                new PayCheckPresenterImpl(birthdayCheckFragment, pcInfo);
                ((CounterActivity) nextStepParam.getContext()).startFirstFragment(birthdayCheckFragment);
            } else {
                new PayCheckPresenterImpl(birthdayCheckFragment, pcInfo);
                // getFragment must be non-null here, because it is dereferenced without a check.
                PayBaseFragment baseFragment = nextStepParam.getFragment();
                if (baseFragment.getAttachedActivity() != null) {
                    if (baseFragment.getAttachedActivity().needRepleaceCurrentFragment(baseFragment)) {
                        ((CounterActivity) nextStepParam.getContext()).startFirstFragment(birthdayCheckFragment);
                    } else {
                        ((CounterActivity) nextStepParam.getContext()).startFragment(birthdayCheckFragment);
                    }
                }
            }
        }
    }
}
