/*
 * Wraps one payment result response and turns its inherited nextStep and nextMethod strings into
 * yes/no checks that callers use to choose the following screen or call. All matches are exact and
 * case-sensitive, so the general finish check and the auth checks accept different spellings.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

public class PayResultData2 extends BaseResultData {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty object, so readers need no null check unless it is reassigned.
	 */
	public CPPayResultInfo resultInfo = new CPPayResultInfo();

	public String repeatParam;

	public String checkResultParam;

	public boolean fullSuccess;

	public PartSuccessData partSuccData;

	public DisplayData displayData;

	private String reBindCardType;

	private String toastMsg;

	/**
	 * 判断下一步是否为完成
	 *
	 * @return 下一步是否为完成
	 */
	public boolean nextStepIsFinish() {
		// Switching on a null String throws NullPointerException, so null returns false first.
		if (nextStep == null) {
			return false;
		}
		switch (nextStep) {
			case "Success":
			case "Finish":
			case "JDP_FINISH":
				return true;
			default:
				return false;
		}
	}


	/**
	 * 判断下一个接口是否为支付确认接口
	 * @return true 需要调用支付确认接口
	 */
	public boolean nextStepNeedConfirm() {
		return !TextUtils.isEmpty(nextMethod) && "payConfirm".equals(nextMethod);
	}

	/**
	 * 判断该接口下个接口是否需要跳转输入密码
	 * @return true 需要跳转到输入密码，false 不需要跳转到输入密码
	 */
	public boolean isNextStepCheckPassword() {
		return "JDP_CHECKPWD".equals(nextStep);
	}

	/**
	 * 重签绑卡类型
	 */
	public String getReBindCardType() {
		return reBindCardType;
	}

	/**
	 * 判断鉴权是否需要跳转到短信验证码接口
	 * @return true 跳到短信验证码界面
	 */
	public boolean authNextStepNeedSMS() {
		// Empty or null gives false; only exactly "NEEDINPUTSMS" gives true.
		return TextUtils.isEmpty(nextStep) ? false : ("NEEDINPUTSMS".equals(nextStep) ? true : false);
	}

	/**
	 * 判断鉴权下一步是否为完成
	 * @return true 完成，false 其他
	 */
	public boolean authNextStepIsFinish() {
		// Only uppercase "FINISH" counts here, whereas nextStepIsFinish accepts "Finish".
		return TextUtils.isEmpty(nextStep) ? false : ("FINISH".equals(nextStep) ? true : false);
	}
	
	public boolean isCommonTipNonEmpty() {
		// False when displayData is null or its common tip is null or empty.
		return displayData != null && !TextUtils.isEmpty(displayData.getCommonTip());
	}
	
	public DisplayData getDisplayData() {
		return this.displayData;
	}

	public PartSuccessData getPartSuccessData() {
		return this.partSuccData;
	}

	public void setPartSuccessData(PartSuccessData data) {
		this.partSuccData = data;
	}

	public void setToastMsg(String s) {
		this.toastMsg = s;
	}

	public String getToastMsg() {
		return this.toastMsg;
	}
}
