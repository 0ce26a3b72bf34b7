/*
 * Drives the order detail view of a successful payment from a PaySuccessData. The constructor
 * registers the presenter with the view. onUpdate initialises the title bar and views, fills the
 * static parts through showPayButtons, and then sends a network request through CounterApi. The
 * success callback of that request fills the marketing prize section, but only while the view is
 * still valid. The query methods mostly delegate straight to the data object. onFinish and
 * onLinkClick hand control to the CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccess;

import android.text.TextUtils;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.Prize;
import com.talrinor.payment.quanotor.counter.entity.PrizeInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.InitParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;

public class PaySuccessPresenter implements OrderDetailContract.OrderDetailPresenter {
    private OrderDetailContract.OrderDetailView view;

    private PaySuccessData data;

    public PaySuccessPresenter(OrderDetailContract.OrderDetailView view, PaySuccessData data) {
        this.view = view;
        this.data = data;

        view.setPresenter(this);
    }

    /**
     * Only the first main prize is used. Each text is set only when it is non-empty, so the view's
     * own defaults stay in place otherwise. isUrl chooses between a more-jump link and a marketing
     * info entry, and both branches depend on the prize description being non-empty. A null first
     * entry hides the marketing area instead.
     */
    private void showPrize(PrizeInfo prizeInfo) {
        if (prizeInfo == null || !ListUtil.isNotEmpty(prizeInfo.getMainPrizes())) {
            return;
        }

        Prize prize = prizeInfo.getMainPrizes().get(0);
        if (prize != null) {
            view.showMarketing();

            if (!StringUtil.isEmpty(prize.getPrizeAmount())) {
                view.setPrizeAmount(prize.getPrizeAmount());
            }
            if (!StringUtil.isEmpty(prize.getPrizeName())) {
                view.setPrizeName(prize.getPrizeName());
            }
            if (!StringUtil.isEmpty(prize.getPrizeDesc())) {
                view.setPrizeDesc(prize.getPrizeDesc());
            }
            if (prize.isUrl()) {
                if (!StringUtil.isEmpty(prize.getPrizeDesc())) {
                    view.showMoreJump(prize.getJumpDesc(), prize.getPrizeUrl());
                }
            } else {
                if (!StringUtil.isEmpty(prize.getPrizeDesc())) {
                    view.showMarketingInfo(prize.getJumpDesc(), prize.getPrizeUrl());
                }
            }
        } else {
            view.hideMarketing();

        }
    }

    /**
     * Each section is filled only when its data check passes. The real-name area is the one
     * section that is also hidden explicitly when the check fails; it needs both the auth desc and
     * the auth name. The set-password button receives the button text through getAmount.
     */
    private void showPayButtons() {
        if (data.isPayBottomDescReady()) {
            view.showBottomLogo(data.getPayBottomDesc().payBottomDesc);
        }

        if (needsSetButton()) {
            view.showSetPwdButton(getAmount());
        }

        if (hasAuthInfo()) {
            view.showRealNameAuth(data.getAuthDesc(), data.getAuthName());
        } else {
            view.hideRealName();
        }

        if (hasOrderPayDesc()) {
            view.setPayDesc(data.getOrderPayDesc());
        }

        if (hasDisplayAmount()) {
            view.setAmount(data.getAmount());
        }

        if (hasGoodsInfo()) {
            view.showOrderList(data.getGoodsInfo());
        }
    }

    /**
     * No request is sent while the view has no CPActivity. Failure, finish and verify callbacks do
     * nothing, so on any failure the marketing section stays as initViews left it.
     */
    private void requestPayResult() {
        InitParam param = buildPayRequest();
        if (!(view.getCPActivity() == null)) {
            CounterApi api = new CounterApi(view.getCPActivity());
            api.initPay(param, new ResultHandler() {

                @Override
                protected boolean onStart() {
                    return true;
                }

                @Override
                protected void onSuccess(Object result, String resultMessage) {
                    // The result is cast to PrizeInfo, so a response of any other type throws
                    // ClassCastException here.
                    handlePrizeResult((PrizeInfo) result, resultMessage);
                }

                protected void handlePrizeResult(PrizeInfo o, String resultMessage) {
                    // The response can arrive after the view has gone, so isValid is checked
                    // before anything is shown.
                    if (view.isValid()) {
                        showPrize(o);
                    }
                }

                @Override
                protected void onFailure(int errCode, String resultMessage) {
                    // do nothing
                }

                @Override
                protected void onFinish() {

                }

                @Override
                public void onVerifyFailure(String errorMessage) {

                }
            });
        }
    }

    /**
     * appId and payParam are always copied. The four optional fields are copied only when
     * non-empty, so otherwise InitParam's defaults stay. The method logs an error and returns null
     * when PayData has no order parameters.
     */
    private InitParam buildPayRequest() {
        InitParam param = new InitParam();
        CPOrderPayParam orderParam = data.getPayFragment().getOrderPayParam();

        if (null == orderParam) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "orderParam is null");
            return null;
        }

        param.appId = orderParam.appId;
        param.payParam = orderParam.payParam;

        if (!TextUtils.isEmpty(orderParam.topChannelId)) {
            param.topChannelId = orderParam.topChannelId;
        }

        if (!TextUtils.isEmpty(orderParam.tdSignedData)) {
            param.tdSignedData = orderParam.tdSignedData;
        }

        if (!TextUtils.isEmpty(orderParam.payWayType)) {
            param.payWayType = orderParam.payWayType;
        }

        if (!TextUtils.isEmpty(orderParam.bizParam)) {
            param.bizParam = orderParam.bizParam;
        }

        return param;
    }

    /**
     * The static content is shown before the request is sent, so the screen is complete without
     * the prize section, which is filled in later by the asynchronous callback.
     */
    @Override
    public void onUpdate() {
        view.initTitleBar();
        view.initViews();
        showPayButtons();

        //网络请求 - 添加营销信息
        requestPayResult();
    }

    @Override
    public void onLinkClick(String url) {
        if (!(view.getCPActivity() == null) && !(view.getCPActivity() == null) && url != null)
            ((CounterActivity) view.getCPActivity()).openAccessPage(url);
    }

    @Override
    public void onFinish() {
        if (view.getCPActivity() != null) {
            // merchantId is overwritten with the result info's extraMsg before the activity
            // reloads user info. This needs displayInfo and resultInfo to be non-null.
            data.getPayFragment().merchantId = data.getPayFragment().displayInfo.resultInfo.extraMsg;
            ((CounterActivity) view.getCPActivity()).loadAccessUserInfo(null, null);
        }
    }

    @Override
    public void onSkip() {
        // The popup appears only when the data was created with payFinished true and the display
        // data asks for one.
        if (data.isNeedPopup()) {
            view.showPayLoading(data);
        }
    }

    @Override
    public boolean canFeedback() {
        return data.hasFeedbackUrl();
    }

    @Override
    public boolean hasMoreJump() {
        return data.hasProtocolUrl();
    }

    /**
     * Reports whether button text exists, not whether there is a paid amount; the paid amount goes
     * through hasDisplayAmount.
     */
    @Override
    public boolean hasAmount() {
        return data.hasButtonText();
    }

    @Override
    public boolean hasTopTitle() {
        return data.hasTitle();
    }

    @Override
    public boolean hasSubTitle() {
        return data.hasDesc();
    }

    @Override
    public boolean hasPrizeContent() {
        return data.hasRemark();
    }

    /**
     * Returns the PaySetInfo button text, which showPayButtons passes to showSetPwdButton.
     */
    @Override
    public String getAmount() {
        return data.getButtonText();
    }

    @Override
    public String getFeedbackUrl() {
        return data.getFeedbackUrl();
    }

    @Override
    public String getTopTitle() {
        return data.getTitle();
    }

    @Override
    public String getSubTitle() {
        return data.getDesc();
    }

    @Override
    public String getPrizeContent() {
        return data.getRemark();
    }

    @Override
    public String getMoreJumpUrl() {
        return data.getProtocolUrl();
    }

    public boolean hasGoodsInfo() {
        return data.hasGoodsInfo();
    }

    public boolean hasDisplayAmount() {
        return data.hasAmount();
    }

    public boolean hasOrderPayDesc() {
        return data.hasOrderPayDesc();
    }

    /**
     * Both parts must be present. With only a name, the real-name area is hidden.
     */
    public boolean hasAuthInfo() {
        return data.hasAuthDesc() && data.hasAuthName();
    }

    public boolean needsSetButton() {
        return data.isNeedSetWithButton();
    }
}
