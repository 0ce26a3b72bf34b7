/*
 * Gathers what the card-input screen needs: a link, certificate info, a title, and, from the
 * "JDP_ADD_NEWCARD" pay channel, a remark and token. One constructor builds it from pay UI data,
 * copying certificate fields into a fresh CertInfo2. The other takes the certificate info and
 * title from a bind-card result. isValid gates use of an instance.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinput;

import android.support.annotation.NonNull;

import com.quanotor.payment.generalflow.counter.entity.BindCardResult;
import com.quanotor.payment.generalflow.counter.entity.CardInfo;
import com.quanotor.payment.generalflow.counter.entity.CertInfo2;
import com.quanotor.payment.generalflow.counter.entity.PageUrl;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.widget.TipToast;

import java.io.Serializable;

public class CardInputData implements Serializable {
	private String remark;
	private PageUrl h5Url;
	private CertInfo2 certInfo;
	private String title;
	private String token;
	private BaseAuthParam authParam;

	public BaseAuthParam getAuthParam() {
		return authParam;
	}

	public CardInputData(@NonNull PayUIData payUIData, String title) {
		CertInfo2 certInfo = payUIData.getPayBusinessInfo().certInfo;
		// An empty copy is stored even when the source is null, so this constructor never leaves
		// certInfo null.
		CertInfo2 copy = new CertInfo2();
		if (certInfo != null) {
			copy.fullName = certInfo.fullName;
			copy.certlevel = certInfo.certlevel;
			copy.isEditFullName = certInfo.isEditFullName;
			copy.isShowCertInfo = certInfo.isShowCertInfo;
			copy.setEditIndexCardNo(certInfo.isEditIndexCardNo());
			copy.setEncryptCardNo(certInfo.getEncryptCardNo());
		}
		remark = findRemark(payUIData);
		this.certInfo = copy;
		h5Url = payUIData.getPayBusinessInfo().url;

		// The token stays null without a processor or the new-card channel.
		if (payUIData.counterProcessor != null && payUIData.getPayBusinessInfo() != null) {
			CardInfo cardChannel = payUIData.getPayBusinessInfo().getPayChannel("JDP_ADD_NEWCARD");
			if (cardChannel != null) {
				token = cardChannel.token;
			}
		}

		this.title = title;
	}

	/**
	 * Returns false when the link or certificate info is null, also showing a toast and logging an
	 * error.
	 */
	public static boolean isValid(@NonNull CardInputData data) {
		boolean valid = true;

		if (data.getH5Url() == null || data.getCertInfo() == null) {
			TipToast.makeText("数据错误").show();
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "H5Url or CertInfo is null ");
			valid = false;
		}
		return valid;
	}

	/**
	 * Keeps the result's certificate object by reference; link, remark, token and authParam stay
	 * null, so isValid rejects these instances.
	 */
	public CardInputData(@NonNull BindCardResult bindCardResult) {
		certInfo = bindCardResult.getCertInfo();
		title = bindCardResult.getTitle();
	}

	/**
	 * Returns null if any link in the chain is missing, otherwise the channel's remark, which may
	 * itself be null.
	 */
	public String findRemark(PayUIData payUIData) {
		if (payUIData != null
				&& payUIData.counterProcessor != null
				&& payUIData.getPayBusinessInfo() != null
				&& payUIData.getPayBusinessInfo().getPayChannel("JDP_ADD_NEWCARD") != null) {
			CardInfo channel = payUIData.getPayBusinessInfo().getPayChannel("JDP_ADD_NEWCARD");
			return channel != null ? channel.remark : null;
		}

		return null;
	}

	/**
	 * The only place authParam is assigned, so getAuthParam returns null until this is called.
	 */
	public void setAuthParam(BaseAuthParam authParam) {
		this.authParam = authParam;
	}

	public PageUrl getH5Url() {
		return h5Url;
	}

	public CertInfo2 getCertInfo() {
		return certInfo;
	}

	public String getTitle() {
		return title;
	}

}
