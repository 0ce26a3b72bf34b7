/*
 * Drives the partial-success result screen. It holds the PartSuccessData, redraws the view on
 * onUpdate and, on confirm, branches on the result's button type to continue paying, add a new
 * card or leave the cashier. Continuing copies the result's continue-pay config into the shared
 * PayData and into continuePayInfo before replacing the page with a continue-pay fragment. Leaving
 * sets payStatus to partial success before asking the counter activity to end the flow.
 */
package com.talrinor.payment.quanotor.counter.ui.payresult;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessData;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayFragment;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class PayResultPresenterImpl implements PayResultContract.PayResultPresenter {

    public CombinPayConfig continuePayInfo;
    PayResultContract.PayResultView view;
    PayData counterPresenter;
    private PartSuccessData payResult;

    public PayResultPresenterImpl(PayResultContract.PayResultView resultView, @NonNull PayData dataCounterPresenter, @NonNull PartSuccessData partSuccessData) {
        this.view = resultView;
        this.counterPresenter = dataCounterPresenter;
        this.payResult = partSuccessData;
        // Binding here lets the view call back into this presenter from its first resume onward.
        view.setPresenter(this);
    }

    private void startNextFragment() {
        if (view.getCPActivity() != null) {
            ContinuePayFragment continuePayFragment = ContinuePayFragment.newInstance();
            // 构造时与页面完成绑定
            new ContinuePayPresenterImpl(
                counterPresenter,
                continuePayInfo,
                continuePayFragment
            );
            view.getCPActivity().startFirstFragment(continuePayFragment);
        }
    }

    /**
     * 刷新页面内容
     */
    @Override
    public void onUpdate() {
        view.showTitleBar();//展示titlebar
        view.showResult(payResult);//传递给fragment展示内容
        view.loadBottomLogo();
    }

    @Override
    public String getBottomDesc() {
        // Returns null when there is no PayData or it reports no bottom description.
        if (counterPresenter != null && counterPresenter.hasPayBottomDesc())
            return counterPresenter.getPayInfo().payBottomDesc;
        else return null;
    }

    @Override
    public void finishPayResult() {
        // finish sdk
        if (view.getCPActivity() != null) {
            // The status is set only when an activity is available; loadAccessUserInfo(null, null)
            // on the counter activity then ends the flow.
            counterPresenter.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
            ((CounterActivity) view.getCPActivity()).loadAccessUserInfo(null, null);
        }
    }

    @Override
    public void onConfirm() {
        if (payResult == null)
            return;
        // Any button type other than the two handled ones, including STOP_PAY, leaves the cashier.
        switch (payResult.resultInfo.getPayBtnType()) {
            case "CONTINUE_PAY":
                onContinuePay();
                break;
            case "JDP_ADD_NEWCARD":
                onAddNewCard();
                break;
            case "STOP_PAY":
                exitCounter();
                break;
            default:
                exitCounter();
                break;
        }
    }

    public void exitCounter() {
        if (view.getCPActivity() != null) {
            counterPresenter.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
            ((CounterActivity) view.getCPActivity()).loadAccessUserInfo(null, null);
        }
    }

    /**
     * 请求续付支付
     */
    public void onContinuePay() {
        counterPresenter.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
        // The button is disabled before navigating, so a second tap cannot start the continue-pay
        // flow twice.
        view.setButtonEnabled(false);
        // The shared PayData receives the continue-pay config as its channel info, so later pages
        // can read it from there.
        counterPresenter.channelInfo = payResult.continuePayInfo;
        continuePayInfo = payResult.continuePayInfo;
        startNextFragment();
    }

    public void onAddNewCard() {
        if (view.getCPActivity() != null)
            ((CounterActivity) view.getCPActivity()).showAddBankCard(false);
    }
}
