/*
 * Adapts a DisplayData and its PaySetInfo for the payment success screen. Each getter returns null
 * unless its matching has check passes, so callers can test first and never reach into missing
 * nested data. create fills the fields from a PayData and the DisplayData. It copies the bottom
 * description only when the pay data is complete, and it sets the disabled flag from payFinished,
 * which gates isNeedPopup. Every PaySetInfo-based check goes through hasPaySetInfo, and
 * hasPaySetInfo reads the flag on displayData rather than the paySetInfo field.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccess;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.StringUtil;

import java.util.List;

/**
 * 支付成功后的信息
 */

public class PaySuccessData extends PayState {
    private DisplayData displayData;

    private PaySetInfo paySetInfo;

    /**
     * The PayData this screen came from; the presenter reads its order parameters and writes its
     * merchantId through this reference.
     */
    private PayData payFragment;

    /**
     * @return 创建新的PaySuccessData
     */
    public static PaySuccessData create(DisplayData searchInfo, PayData info) {
        PaySuccessData data = new PaySuccessData();

        data.setPayFragment(info);
        data.setDisplayData(searchInfo);
        data.setPaySetInfo(searchInfo.getPaySetInfo());

        if (!info.isDataMissing()) {
            data.setPayBottomDesc(info.getPayInfo());
        }

        // payFinished becomes the disabled flag, and isNeedPopup returns false whenever this flag
        // is false.
        data.setDisabledFlag(info.payFinished);
        return data;
    }

    public boolean hasAuthName() {
        return hasDisplayData()
                && !StringUtil.isEmpty(displayData.getAuthName());
    }

    public String getAuthDesc() {
        return hasAuthDesc() ? displayData.getAuthDesc() : null;
    }

    public String getAuthName() {
        return hasAuthName() ? displayData.getAuthName() : null;
    }

    public boolean hasFeedbackUrl() {
        return displayData != null
                && !StringUtil.isEmpty(displayData.getFeedbackUrl());
    }

    public String getFeedbackUrl() {
        return hasFeedbackUrl() ? displayData.getFeedbackUrl() : null;
    }

    public String getOrderPayDesc() {
        return hasOrderPayDesc() ? displayData.getOrderPayDesc() : null;
    }

    /**
     * Returns the list whenever display data exists, even if it is empty; hasGoodsInfo is the
     * check for content.
     */
    public List<GoodsInfo> getGoodsInfo() {
        return hasDisplayData() ? displayData.getGoodsInfo() : null;
    }

    public boolean hasProtocolUrl() {
        return hasPaySetInfo() && !StringUtil.isEmpty(paySetInfo.getProtocalUrl());
    }

    public boolean hasRemark() {
        return hasPaySetInfo() && !StringUtil.isEmpty(paySetInfo.getRemark());
    }

    public void setDisplayData(DisplayData data) {
        this.displayData = data;
    }

    /**
     * Setting this to a value that differs from displayData's own PaySetInfo breaks the pairing
     * create relies on, because hasPaySetInfo still consults displayData.
     */
    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }


    public void setPayFragment(PayData payFragment) {
        this.payFragment = payFragment;
    }

    public PayData getPayFragment() {
        return payFragment;
    }

    public boolean hasDisplayData() {
        return displayData != null;
    }

    /**
     * Both conditions are needed. For example, with display data asking for a popup but
     * payFinished false at creation, the result is false.
     */
    public boolean isNeedPopup() {
        if (isDisabledFlag()) {
            return hasDisplayData() ? displayData.isNeedPopup() : false;
        } else {
            return false;
        }
    }

    public boolean hasTitle() {
        return hasPaySetInfo() && !StringUtil.isEmpty(paySetInfo.getTitle());
    }

    /**
     * Returns true only when displayData flags a non-empty PaySetInfo. Every title, desc, remark,
     * button and protocol check depends on this.
     */
    public boolean hasPaySetInfo() {
        return hasDisplayData() && displayData.isPaySetInfoNonEmpty();
    }

    public String getTitle() {
        return hasTitle()? paySetInfo.getTitle() : null;
    }

    public boolean hasDesc() {
        return hasPaySetInfo() && !StringUtil.isEmpty(paySetInfo.getDesc());
    }

    public String getDesc() {
        return hasDesc()? paySetInfo.getDesc() : null;
    }

    public String getRemark() {
        return hasRemark() ? paySetInfo.getRemark() :  null;
    }

    public boolean hasButtonText() {
        return hasPaySetInfo() ? paySetInfo.isButtonTextNonEmpty() : false;
    }

    public String getButtonText() {
        return hasButtonText() ? paySetInfo.getButtonText() : null;
    }

    public String getAmount() {
        return hasAmount() ? displayData.getAmount() : null;
    }

    public boolean hasAmount() {
        return hasDisplayData() && !StringUtil.isEmpty(displayData.getAmount());
    }

    public boolean hasOrderPayDesc() {
        return hasDisplayData() ? displayData.isOrderPayDescNonEmpty() : false;
    }

    public boolean hasGoodsInfo() {
        return hasDisplayData() ? displayData.isGoodsInfoNonEmpty() : false;
    }

    /**
     * True only when there is button text and displayData.isNeedSet is true. With isNeedSet true
     * but no button text, the result is false and no set button is shown.
     */
    public boolean isNeedSetWithButton() {
        return hasButtonText() ? isNeedSet() : false;
    }

    public boolean isNeedSet() {
        return hasDisplayData() ? displayData.isNeedSet() : false;
    }

    public String getProtocolUrl() {
        return hasProtocolUrl() ? paySetInfo.getProtocalUrl() : null;
    }

    public boolean hasAuthDesc() {
        return hasDisplayData() ? displayData.isAuthDescNonEmpty() : false;
    }
}
