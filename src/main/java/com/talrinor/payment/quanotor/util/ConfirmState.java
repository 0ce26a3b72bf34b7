/*
 * Holds the mutable, serializable state of one payment confirmation and of the counter pages
 * around it: the order and token, signed data, result flags such as verified, cancelled and
 * network error, and many UI and flow-origin flags and texts. Callers set fields through setters
 * and read them back, several through getters whose names differ from the field, and two getters
 * return the negation of a field. reset and prepareCheckPwd restore fixed subsets of the flags,
 * and no access is synchronized.
 */
package com.talrinor.payment.quanotor.util;

import java.io.Serializable;

/**
 * 支付验证状态
 */
public class ConfirmState implements Serializable {
	private String token;
	private String orderId;
	/**
	 * The result flags start false; reset clears verified, cancelled and networkError but leaves
	 * retryable and enabled as they are.
	 */
	private boolean verified = false;
	private boolean cancelled = false;
	private boolean networkError = false;
	
	/**
	 * 表示可以重试
	 */
	private boolean retryable = false;
	
	/**
	 * 是否允许用户操作
	 */
	private boolean enabled = true;
	
	private boolean loading = false;
	
	/**
	 * Starts null; getSignedData turns null into an empty String, so callers never get null from
	 * it.
	 */
	private String signedData;
	
	/**
	 * Set through setForced, for example by the pay flow when it dismisses loading; reset leaves
	 * it as it is.
	 */
	private  boolean forced = false;
	
	public String getOrderId(){
        return orderId;
    }
	
	public void setOrderId(String orderId){
        this.orderId = orderId;
    }
	
	public void setForced(boolean forced){
        this.forced= forced;
    }
	
	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}
	
	public void setLoading(boolean loading) {
        this.loading= loading;
    }
	
	public boolean isLoading(){
        return this.loading;
    }
	
	/**
	 * 获得签名数据
	 * 如果没有则返回长度为0的String
	 */
	public String getSignedData() {
		return (signedData != null) ? signedData : "";
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setNetworkError(boolean netError) {
		this.networkError = netError;
	}
	
	/**
	 * Stores the empty String rather than null; both read the same through getSignedData.
	 */
	public void clearSignedData() {
		signedData = "";
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	public boolean isNetworkError(){
		return networkError;
	}
	
	public void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isVerified() {
		return verified;
	}
	
	public boolean isRetryable() {
		return retryable;
	}
	
	public String getToken() {
		return token;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	// ===== The counter pages' shared UI state: where a flow came from and what it shows. =====

	private boolean showBack = true;
	/**
	 * Exposed through isFullScreen and cleared by reset.
	 */
	private boolean bigSms = false;
	private boolean active = true;
	private boolean counterShown = false;
	private boolean riskPassed = false;
	/**
	 * Read through isCheckedFlag; reset clears it together with disabledFlag.
	 */
	private boolean selected = false;
	private boolean disabledFlag = false;
	private boolean unify = false;
	private boolean reBindRequired = false;
	private boolean fromSwitch = false;
	private boolean fromPaySetting = false;
	private boolean openSmallFree = false;
	private boolean smallFreeCheck = false;
	/**
	 * Read back through isDirectVerify.
	 */
	private boolean freeCheckFlag = false;
	/**
	 * Drives two getters with opposite values: isNeedRefreshPrepare returns it and isPaySetEnabled
	 * returns its negation, so exactly one of them is true at any time.
	 */
	private boolean payWaySetOpened = false;
	private boolean needBackToPayWay = false;
	private boolean backAfterOpen = false;
	private boolean backAfterClose = false;
	private boolean clickSmallFree = false;
	private boolean clickOtherPay = false;
	/**
	 * Both password flags start true, so needCvvInput starts false and hasPcPwdEnabled starts
	 * true; prepareCheckPwd restores exactly this.
	 */
	private boolean mobilePwdEnabled = true;
	private boolean pcPwdEnabled = true;
	private String payType;
	private String title;
	private String tipText;
	private String orderTip;
	private String remark;
	private String pendingPayWay;

	public void setShowBack(boolean showBack) { this.showBack = showBack; }
	public boolean isShowBack() { return showBack; }

	/** A big SMS page is a full screen one. */
	public void setBigSms(boolean bigSms) { this.bigSms = bigSms; }
	public boolean isFullScreen() { return bigSms; }

	public void setActive(boolean active) { this.active = active; }
	public void setCounterShown(boolean counterShown) { this.counterShown = counterShown; }
	public void setRiskPassed(boolean riskPassed) { this.riskPassed = riskPassed; }

	public void setSelected(boolean selected) { this.selected = selected; }
	public boolean isCheckedFlag() { return selected; }

	public void setDisabledFlag(boolean disabledFlag) { this.disabledFlag = disabledFlag; }
	public boolean isDisabledFlag() { return disabledFlag; }

	public void setUnify(boolean unify) { this.unify = unify; }
	public void setReBindRequired(boolean reBindRequired) { this.reBindRequired = reBindRequired; }

	public void setFromSwitch(boolean fromSwitch) { this.fromSwitch = fromSwitch; }
	public boolean isFromSwitch() { return fromSwitch; }

	public void setFromPaySetting(boolean fromPaySetting) { this.fromPaySetting = fromPaySetting; }
	public boolean isFromPayWaySetting() { return fromPaySetting; }

	public void setOpenSmallFree(boolean openSmallFree) { this.openSmallFree = openSmallFree; }
	public boolean isFromOpenSmallFree() { return openSmallFree; }

	public void setSmallFreeCheck(boolean smallFreeCheck) { this.smallFreeCheck = smallFreeCheck; }
	public boolean isCheckSmallFree() { return smallFreeCheck; }

	/** The free (password-less) check of the pay settings verifies directly. */
	public void setFreeCheckFlag(boolean freeCheckFlag) { this.freeCheckFlag = freeCheckFlag; }
	public boolean isDirectVerify() { return freeCheckFlag; }

	public void setPayWaySetOpened(boolean payWaySetOpened) { this.payWaySetOpened = payWaySetOpened; }
	public boolean isNeedRefreshPrepare() { return payWaySetOpened; }

	public void setNeedBackToPayWay(boolean needBackToPayWay) { this.needBackToPayWay = needBackToPayWay; }
	public boolean isNeedBackToPayWay() { return needBackToPayWay; }

	public void setBackAfterOpen(boolean backAfterOpen) { this.backAfterOpen = backAfterOpen; }
	public boolean isBackAfterOpen() { return backAfterOpen; }

	public void setBackAfterClose(boolean backAfterClose) { this.backAfterClose = backAfterClose; }
	public boolean isBackAfterClose() { return backAfterClose; }

	public void setClickSmallFree(boolean clickSmallFree) { this.clickSmallFree = clickSmallFree; }
	public boolean isClickSmallFree() { return clickSmallFree; }

	public void setClickOtherPay(boolean clickOtherPay) { this.clickOtherPay = clickOtherPay; }
	public boolean isClickOtherPay() { return clickOtherPay; }

	public void setMobilePwdEnabled(boolean mobilePwdEnabled) { this.mobilePwdEnabled = mobilePwdEnabled; }
	/** The CVV is asked when the short (mobile) password is not. */
	public boolean needCvvInput() { return !mobilePwdEnabled; }

	public void setPcPwdEnabled(boolean pcPwdEnabled) { this.pcPwdEnabled = pcPwdEnabled; }
	public boolean hasPcPwdEnabled() { return pcPwdEnabled; }

	/** The pay settings are offered while the pay way setting page has not been opened. */
	public boolean isPaySetEnabled() { return !payWaySetOpened; }

	private boolean needQueryStatus = false;

	/** Whether the payment's result is still to be queried by the caller. */
	public boolean isNeedQueryStatus() { return needQueryStatus; }

	public void setPayType(String payType) { this.payType = payType; }
	public String getPayType() { return payType; }

	public void setTitle(String title) { this.title = title; }
	/**
	 * Returns title as set, null until setTitle is called.
	 */
	public String getDisplayTitle() { return title; }

	public void setTipText(String tipText) { this.tipText = tipText; }
	public String getCommonTipText() { return tipText; }

	public void setOrderTip(String orderTip) { this.orderTip = orderTip; }

	public void setRemark(String remark) { this.remark = remark; }
	/**
	 * One remark field backs both getSmallFreeRemark and getFacePayRemark, so setting it changes
	 * what both return.
	 */
	public String getSmallFreeRemark() { return remark; }
	public String getFacePayRemark() { return remark; }

	public void setPendingPayWay(String pendingPayWay) { this.pendingPayWay = pendingPayWay; }

	/** Before the password check: both passwords may be asked again. */
	public void prepareCheckPwd() {
		// Only the two password flags change; every other field keeps its value.
		mobilePwdEnabled = true;
		pcPwdEnabled = true;
	}

	/** Back to the state of a new flow screen. */
	public void reset() {
		// Clears the result, loading and page display flags only; token, orderId, signedData,
		// retryable, enabled, forced and the flow-origin flags and texts are kept.
		verified = false;
		cancelled = false;
		networkError = false;
		loading = false;
		bigSms = false;
		selected = false;
		disabledFlag = false;
	}
}
