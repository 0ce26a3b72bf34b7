/*
 * Drives the face-pay guide screen from PaySetInfo and, when given, PayWayResultData, and moves
 * the pay flow on from the guide's outcomes. Each constructor attaches the presenter to the view
 * through setPresenter, and the view calls onUpdate on resume to fill the title bar and, through
 * refreshView, the fields of the current layout. A switch request either shows the close
 * confirmation or starts opening. A confirmed close sends a CardInfoParam through
 * CounterApi.cardInfo, and a successful response goes back with a tip text set. Results of the
 * opening activity lead to finishOpened, the password fragment or the SMS fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.facepayguide;

import android.support.annotation.NonNull;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.FacePayCloseResponse;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.CardInfoParam;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.FacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.CounterPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

/**
 * 开通支付引导页
 */
public class GuidePresenterImpl implements FacePayGuideContract.GuidePresenter {

    private final FacePayGuideContract.GuideView view;

    private PaySetInfo payInfo;

    /**
     * Set only by the first constructor; isOpen checks it for null before use.
     */
    private PayWayResultData payWayResult;

    /**
     * Shared counter pay data. It supplies the UI state that receives the tip text, the
     * displayInfo checked by returnToCounter and the bottom description.
     */
    private PayData counterPresenter;


    public GuidePresenterImpl(@NonNull FacePayGuideContract.GuideView v, @NonNull PayWayResultData payWay, @NonNull PayData presenter) {
        view = v;
        payWayResult = payWay;
        payInfo = payWay.getPaySetInfo();
        counterPresenter = presenter;
        // Attaching after the fields are assigned means the view can call back into a fully
        // initialised presenter.
        view.setPresenter(this);
    }

    public GuidePresenterImpl(@NonNull FacePayGuideContract.GuideView v, @NonNull PaySetInfo payInfo, @NonNull PayData presenter) {
        view = v;
        this.payInfo = payInfo;
        counterPresenter = presenter;
        view.setPresenter(this);
    }


    private void onOpenClick() {
        // Nothing happens while the view has no host activity.
        if (view.getHostActivity() != null) {
            view.startOpenFace();
        }
    }

    private void showNotOpenAndBack() {
        if (view.getHostActivity() != null) {
            // The tip text is set on the shared UI state before the host, cast to CounterActivity,
            // handles a back press; finishOpened follows the same pattern with the other tip text.
            counterPresenter.getUiState().setTipText("未开启");
            ((CounterActivity) view.getHostActivity()).onBackPressed();
        }
    }

    @Override
    public void onUpdate() {
        // The title and the not-set label come from the pay set info; refreshView redraws
        // everything else.
        view.setTitleBar(payInfo.getTitle(), payInfo.getNotSetInfo());
        refreshView();
    }

    @Override
    public void showPasswordVerify(BizInfo bizInfo) {
        CheckPasswordFragment fragment = new CheckPasswordFragment();
        PayCheckState payCheckState = new PayCheckState();
        // The password fragment starts only if the check state can be initialised from the counter
        // data and payWayResult; the CounterPayPresenter instance isn't kept here.
        if (payCheckState.initFromPayResult(counterPresenter, payWayResult)) {
            payCheckState.setPayInfo(bizInfo);
            payCheckState.setHasMobilePwd(true);
            payCheckState.setFooter(payInfo.getBizTokenKey());
            new CounterPayPresenter(fragment, payCheckState, counterPresenter);
            if (view.getHostActivity() != null) {
                view.getHostActivity().startFragment(fragment);
            }
        }
    }

    @Override
    public void submitVerification(String verificationCode, String type) {
        // Null arguments end the call without sending a request.
        if (verificationCode == null || type == null) {
            return;
        }

        CardInfoParam verifyParam = new CardInfoParam();
        verifyParam.setSessionKey(verificationCode);
        verifyParam.setMode(type);

        new CounterApi(view.getHostActivity()).cardInfo(verifyParam,
                new ResultHandler<FacePayCloseResponse>() {
                    @Override
                    protected boolean onStart() {
                        // The request begins only if the view is still added and the custom
                        // progress was shown.
                        return view.isValid() && view.isTextValid(null);
                    }

                    @Override
                    protected void onSuccess(FacePayCloseResponse response, String result) {
                        handleSuccess(response, result);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Failures reuse the verify-failure path, which toasts the message only
                        // while the view is valid.
                        onVerifyFailure(msg);
                    }

                    @Override
                    protected void onVerifyFailure(String message) {
                        if (view.isValid()) {
                            CPToast.makeDefaultText(message).show();
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Dismisses the custom progress only while the view is still valid.
                        if (view.isValid()) {
                            view.refreshPage();
                        }
                    }

                    protected void handleSuccess(FacePayCloseResponse response, String result) {
                        // A null response does nothing; otherwise a non-empty message is toasted
                        // and the page goes back with its tip text set.
                        if (response != null) {
                            String tipInfo = response.getMessageInfo();
                            if (view.isValid() && !StringUtil.isEmpty(tipInfo)) {
                                CPToast.makeDefaultText(tipInfo).show();
                            }
                            showNotOpenAndBack();
                        }
                    }
                });
    }

    @Override
    public void onOpenSwitch(boolean status) {
        // true comes from the close button and asks for confirmation; false comes from the open
        // button and starts opening.
        if (status) {
            view.showCloseConfirm();
        } else {
            onOpenClick();
        }
    }

    @Override
    public void returnToCounter() {
        // Finishes the host counter with a null status only when the pay data, its displayInfo and
        // a host activity all exist; otherwise the call has no effect.
        if (counterPresenter != null) {
            if (counterPresenter.displayInfo != null) {
                if (view.getHostActivity() != null) {
                    ((CounterActivity) view.getHostActivity()).finishWithStatus(null);
                }
            }
        }
    }

    @Override
    public void showSmsVerify(BizInfo bizInfo) {
        CounterSmsFragment fragment = CounterSmsFragment.newInstance();
        // Starts from an empty PayInfo and PayResultData2, turns the face-open flag off and
        // carries the BizInfo and the biz token key into the SMS step.
        CounterPayState counterPayState = CounterPayState.newInstance(counterPresenter, new PayInfo(), new PayResultData2());
        counterPayState.setFaceOpenFlag(false);
        counterPayState.setDisplayInfo(bizInfo);
        counterPayState.setBottomTip(payInfo.getBizTokenKey());
        new FacePayPresenter(fragment, counterPresenter, counterPayState);
        view.getHostActivity().startFragment(fragment);
    }

    @Override
    public void finishOpened() {
        if (view.getHostActivity() != null) {
            counterPresenter.getUiState().setTipText("已开启");
            ((CounterActivity) view.getHostActivity()).onBackPressed();
        }
    }

    @Override
    public String getBizTokenKey() {
        // Returns an empty string rather than null when no pay set info exists.
        return payInfo != null ? payInfo.getBizTokenKey() : "";
    }

    @Override
    public boolean isOpen() {
        // && binds tighter than ?:, so this reads (full screen and payWayResult present) ?
        // payWayResult.isOpen() : false; in half screen the result is false whatever payWayResult
        // holds.
        return view.isFullScreen() && payWayResult != null ? payWayResult.isOpen() : false;
    }

    public void refreshView() {
        // Full screen takes the button state and protocol URL from payWayResult and shows the sub
        // description. Half screen always passes false, so only the open button appears; it uses
        // getDesc for the main text, skips the sub description and takes the protocol URL from
        // payInfo.
        if (view.isFullScreen()) {
            view.setBottomButton(payInfo.getButtonText(), payWayResult.isOpen());
            view.setTitleLogo(payInfo.getLogo());
            view.setMainDesc(payInfo.getMainDesc());
            view.setSubDesc(payInfo.getSubDesc());
            view.setProtocolLink(getShowDesc(), payWayResult.getProtocolUrl());
        } else {
            view.setBottomButton(payInfo.getButtonText(), false);
            view.setTitleLogo(payInfo.getLogo());
            view.setMainDesc(payInfo.getDesc());
            view.setProtocolLink(getShowDesc(), payInfo.getProtocalUrl());
        }

        // The bottom logo is set only when the pay data reports a bottom description;
        // setBottomLogo receives that payBottomDesc value.
        if (isBottomDescEnabled()) {
            view.setBottomLogo(getPayBottomDesc());
        }
    }

    public String getShowDesc() {
        // An empty show description becomes null.
        return payInfo != null && !StringUtil.isEmpty(payInfo.getShowDesc()) ? payInfo.getShowDesc() : null;
    }

    public boolean isBottomDescEnabled() {
        return counterPresenter != null && counterPresenter.hasPayBottomDesc();
    }

    public String getPayBottomDesc() {
        return isBottomDescEnabled() ? counterPresenter.getPayInfo().payBottomDesc : null;
    }
}
