/*
 * Holds a payment-check response, meaning its display data and result info, and classifies the
 * inherited nextStep and nextMethod strings so callers can choose the next step.
 */
package com.quanotor.payment.generalflow.counter.entity;

import android.text.TextUtils;

/**
 * 支付校验结果
 */
public class PayCheckResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String checkResultParam;

    public String repeatParam;

    public PayDisplayData displayData;

    /**
     * Starts as an empty object, so it is non-null unless reassigned.
     */
    public CPPayResultInfo resultInfo = new CPPayResultInfo();

    public boolean fullSuccess;

    private String toastMsg;

    private String reBindCardType;

    /**
     * 鉴权是否完成
     */
    public boolean authNextStepIsFinish() {
        // The match is case-sensitive, so "Finish" is false here but true in nextStepIsFinish.
        return !TextUtils.isEmpty(nextStep) && "FINISH".equals(nextStep);
    }

    /**
     * 是否是短信验证
     */
    public boolean authNextStepNeedSMS() {
        return !TextUtils.isEmpty(nextStep) && "NEEDINPUTSMS".equals(nextStep);
    }

    public PayDisplayData getDisplayData() {
        return displayData;
    }

    public String getReBindCardType() {
        return reBindCardType;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public boolean isCommonTipNonEmpty() {
        // This is false when displayData is null or its common tip is null or empty.
        return displayData != null && !TextUtils.isEmpty(displayData.getCommonTip());
    }

    public boolean isNextStepCheckPassword() {
        return "JDP_CHECKPWD".equals(nextStep);
    }

    public boolean nextStepIsFinish() {
        boolean result = false;
        // A null nextStep is mapped to "" because switching on a null String throws
        // NullPointerException, and "" then falls to default.
        switch (nextStep == null ? "" : nextStep) {
            case "Finish":
            case "JDP_FINISH":
            case "Success":
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    public boolean nextStepNeedConfirm() {
        // nextMethod must equal "payConfirm" exactly.
        return !TextUtils.isEmpty(nextMethod) && "payConfirm".equals(nextMethod);
    }
}
