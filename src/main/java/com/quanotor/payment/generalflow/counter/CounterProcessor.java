/*
 * Holds the parameter and result objects of one payment flow and leaves SMS resend and activation
 * code resend to subclasses. The order pay and small-free check params are created on their first
 * get, while the user info query param, pay check result and payment order query param stay null
 * until their setters run. Being Serializable, it needs every non-null field to be serializable
 * too.
 */
package com.quanotor.payment.generalflow.counter;

import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.CounterUiClient;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CPFreeCheckParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.protocol.PayRequest;

import java.io.Serializable;

public abstract class CounterProcessor implements Serializable {

	private CPFreeCheckParam mCPSmallFreeParam;

	private CPQueryUserInfoParam mQueryUserInfoParam;

	private PayCheckResult mPayResopnse;

	private JDPQueryPaymentOrderParam queryPaymentOrderInfoParam;

	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses can read or assign this directly, which skips the lazy creation in the getter.
	 */
	protected CPOrderPayParam mCPOrderPayParam = null;

	public CounterProcessor() {
	}

	/**
	 * Returns the same object on every call, so edits made through it stay on this processor.
	 */
	public CPOrderPayParam getCPOrderPayParam() {
		if (this.mCPOrderPayParam == null) {
			this.mCPOrderPayParam = new CPOrderPayParam();
		}
		return this.mCPOrderPayParam;
	}

	/**
	 * Passing null to the setter makes the next call here create a fresh, empty param.
	 */
	public CPFreeCheckParam getCPSmallFreeParam() {
		if (this.mCPSmallFreeParam == null) {
			this.mCPSmallFreeParam = new CPFreeCheckParam();
		}
		return mCPSmallFreeParam;
	}

	/**
	 * Returns null until the setter has been called.
	 */
	public JDPQueryPaymentOrderParam getQueryPaymentOrderInfoParam() {
		return queryPaymentOrderInfoParam;
	}

	public PayCheckResult getmPayResopnse() {
		return mPayResopnse;
	}

	public CPQueryUserInfoParam getmQueryUserInfoParam() {
		return mQueryUserInfoParam;
	}

	public abstract void reSendSmsPay(CPActivity mContext, PayRequest request, CounterUiClient uiClient);

	public abstract void repeatActiveCode(CPActivity cpActivity, String phone, final String repeatParam, final CounterUiClient uiClient);

	public void setCPSmallFreeParam(CPFreeCheckParam param) {
		mCPSmallFreeParam = param;
	}

	public void setQueryPaymentOrderInfoParam(JDPQueryPaymentOrderParam queryPaymentOrderInfoParam) {
		this.queryPaymentOrderInfoParam = queryPaymentOrderInfoParam;
	}

	public void setmPayResopnse(PayCheckResult mPayResopnse) {
		this.mPayResopnse = mPayResopnse;
	}

	public void setmQueryUserInfoParam(CPQueryUserInfoParam mQueryUserInfoParam) {
		this.mQueryUserInfoParam = mQueryUserInfoParam;
	}
}
