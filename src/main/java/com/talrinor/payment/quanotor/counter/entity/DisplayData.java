package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Display data around a payment result; each isXxxNonEmpty method reports whether one field has
 * content.
 */
public class DisplayData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String amount;
    public String authDesc;
    public String authName;
    public String authParam;
    public boolean authResult;
    public String commonTip;
    public String discountDesc;
    public String feedbackUrl;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    public ArrayList<GoodsInfo> goodsInfo;
    public String h5DataType;
    public String h5PageData;
    public boolean h5SucPage;
    public boolean needAuthPage;
    public boolean needGuidAuth;
    public boolean needPopup;
    public boolean needSet;
    public boolean needSucPage;
    public String orderPayDesc;
    public String payResultTitle;
    public PaySetInfo paySetInfo;
    public String shouldPay;
    public String title;

    public String getCommonTip() {
        return commonTip;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public void setNeedSet(boolean needSet) {
        this.needSet = needSet;
    }

    public boolean isNeedSet() {
        return needSet;
    }

    public boolean isAuthResult() {
        return authResult;
    }

    public boolean isNeedAuthPage() {
        return needAuthPage;
    }

    public boolean isNeedSucPage() {
        return needSucPage;
    }

    public boolean isH5SucPage() {
        return h5SucPage;
    }

    public String getH5DataType() {
        return h5DataType;
    }

    public String getH5PageData() {
        return h5PageData;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    public void setAuthResult(boolean authResult) {
        this.authResult = authResult;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setNeedSucPage(boolean needSucPage) {
        this.needSucPage = needSucPage;
    }

    public void setH5SucPage(boolean h5SucPage) {
        this.h5SucPage = h5SucPage;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

    public void setOrderPayDesc(String orderPayDesc) {
        this.orderPayDesc = orderPayDesc;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    /**
     * Returns the stored list itself; changes made through it alter this object.
     */
    public ArrayList<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderPayDesc() {
        return orderPayDesc;
    }

    /**
     * shouldPay, discountDesc and title have getters only and are written through the public
     * fields.
     */
    public String getShouldPay() {
        return shouldPay;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedGuidAuth() {
        return needGuidAuth;
    }

    public String getAuthParam() {
        return authParam;
    }

    public void setCommonTip(String commonTip) {
        this.commonTip = commonTip;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public boolean isNeedPopup() {
        return needPopup;
    }

    /**
     * True for any non-null paySetInfo, whatever its fields hold.
     */
    public boolean isPaySetInfoNonEmpty() {
        return paySetInfo != null;
    }

    /**
     * The string checks use TextUtils.isEmpty, so null and zero-length both count as empty.
     */
    public boolean isOrderPayDescNonEmpty() {
        return !TextUtils.isEmpty(orderPayDesc);
    }

    /**
     * False for a null list and for an empty one; a list holding only nulls counts as non-empty.
     */
    public boolean isGoodsInfoNonEmpty() {
        return goodsInfo != null && !goodsInfo.isEmpty();
    }

    public boolean isAuthDescNonEmpty() {
        return !TextUtils.isEmpty(authDesc);
    }

    public boolean isPayResultTitleNonEmpty() {
        return !TextUtils.isEmpty(payResultTitle);
    }

    public boolean isAuthNameNonEmpty() {
        return !TextUtils.isEmpty(authName);
    }

    public String getPayResultTitle() {
        return payResultTitle;
    }
}
