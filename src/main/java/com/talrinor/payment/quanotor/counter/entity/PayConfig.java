/*
 * Cashier configuration returned to the client: account, order display, certificate and URL data,
 * plus the channel list with the id of its default channel. Lookups find a channel by comparing
 * ids against payChannelList. The cross-border methods combine certInfo and url flags.
 * decryptFullName turns the encrypted certificate name in place into readable text.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;

import java.util.List;

/**
 * 收银台支付配置信息
 */
public class PayConfig extends BaseResultData
{
	private static final long serialVersionUID = 1L;

	/**
	 * 是否拉取更多支付渠道
	 */
	public boolean needFetchMore;

	public AccountInfo accountInfo;

	public OrderDisplayInfo orderDisInfo;

	public String payTopDesc;

	public String payBottomDesc;

	public String defaultPayChannel;

	public CertInfo certInfo;

	public UrlInfo url;

	public List<PayChannel> payChannelList;

	/**
	 * 业务类型
	 */
	private String businessType;

	private String buryData;

	private String toastMsg;
	
	private PayWayResultData mPayWayResultData;

	/**
	 * Replaces certInfo.fullName in place with its value decrypted from hex with a fixed key. A
	 * null name becomes an empty string, and a missing certInfo is only logged. Each call decrypts
	 * the current value again, so it runs once per loaded config.
	 */
	public void decryptFullName() {
		if (certInfo != null) {
			if (certInfo.fullName != null) {
				certInfo.fullName = DesCrypto.decryptDesFromHex(certInfo.fullName, "GU/lQAsAme");
			} else {
				certInfo.fullName = "";
			}
		} else {
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data.certInfo  is null");
		}
	}

	public boolean isAddNewCard() {
		// True when defaultPayChannel is exactly "" or the default channel's id is
		// JDP_ADD_NEWCARD. For example, a null defaultPayChannel makes getDefaultChannel return
		// null, so the result is false.
		if ("".equals(defaultPayChannel) || (getDefaultChannel() != null && PayChannel.JDP_ADD_NEWCARD.equals(getDefaultChannel().id))) {
			return true;
		}
		return false;
	}

    public boolean isCrossBorderNeedCheckProtocol(){
        return url != null && url.isCrossBorderNeedCheckProtocol();
    }

    public boolean needShowCrossBorderProtocol(){
	    return url != null && !url.isCrossBorderProtocolShowAlready() && !StringUtil.isEmpty(url.getCrossBorderProtocol());
    }

    public boolean isCrossBorderNeedRealName() {
		return certInfo != null && certInfo.isCrossBorderNeedRealName();
	}

	/**
	 * Clears the real-name requirement and marks the protocol as already shown, which is the flag
	 * needShowCrossBorderProtocol checks. A null certInfo or url is skipped.
	 */
	public void clearCrossBorderNeedRealName(){
	    if(certInfo != null){
	        certInfo.setCrossBorderNeedRealName(false);
        }
        if(url != null){
	        url.setCrossBorderProtocolShowAlready(true);
        }
    }


	/** 默认支付渠道是否为空字符串 */
	public boolean isDefaultPayChannelEmpty() {
		// Only the exact empty string counts; null returns false.
		return "".equals(defaultPayChannel);
	}

	/**
	 * 根据defaultPayChannel 返回默认支付渠道
	 * @return PayChannel
	 */
	public PayChannel getDefaultChannel() {
		PayChannel result = null;
		// null and "" both mean that no default is configured, and the lookup returns null without
		// scanning.
		if (this.defaultPayChannel == null) {
			return null;
		}

		if (TextUtils.isEmpty(this.defaultPayChannel)) {
			return null;
		}

		if (ListUtil.isEmpty(this.payChannelList)) {
			return result;
		}

		// The first channel with a matching id wins, and later duplicates are ignored. With no
		// match the result stays null.
		for (PayChannel channel: this.payChannelList) {
			if (this.defaultPayChannel.equals(channel.id)) {
				result = channel;
				break;
			}
		}

		return result;
	}

	/**
	 * 根据渠道ID 返回支付渠道,若没有返回null
	 * @return PayChannel
	 */
	public PayChannel getPayChannel(String id) {
		PayChannel result = null;
		if (TextUtils.isEmpty(id)) {
			return result;
		}
		if (ListUtil.isEmpty(this.payChannelList)) {
			return result;
		}

		// Same first-match scan as getDefaultChannel, but keyed on the id that is passed in; an
		// empty id returns null at once.
		for (PayChannel channel: this.payChannelList) {
			if (id.equals(channel.id)) {
				result = channel;
				break;
			}
		}

		return result;
	}

	public boolean isHelpUrlNotEmpty()
	{
		return url != null && !TextUtils.isEmpty(url.helpUrl);
	}

	public boolean isOrderPayDescNotEmpty()
	{
		return orderDisInfo != null && !TextUtils.isEmpty(orderDisInfo.orderPayDesc);
	}

	public boolean isOrderPayPromotionNotEmpty()
	{
		return orderDisInfo != null && !TextUtils.isEmpty(orderDisInfo.orderPromotionDesc);
	}

	public boolean isGoodInfoNotEmpty()
	{
		// True only when goodsInfo exists and holds at least one entry.
		return orderDisInfo != null && orderDisInfo.goodsInfo != null && orderDisInfo.goodsInfo.size() > 0;
	}

	public String getBusinessType()
	{
		return businessType;
	}

	public String getBuryData()
	{
		return buryData;
	}

	public boolean isPayTopDescNonEmpty()
	{
		return !TextUtils.isEmpty(payTopDesc);
	}

	public boolean isPayBottomDescNonEmpty()
	{
		return !StringUtil.isEmpty(payBottomDesc);
	}

	public void setPayBottomDesc(String payBottomDesc)
	{
		this.payBottomDesc = payBottomDesc;
	}
	
	/**
	 * 是否存在境外汇率折算的说明文案
	 */
	public boolean isOrderForeignExchangeDescNotEmpty()
	{
		return orderDisInfo != null && !StringUtil.isEmpty(orderDisInfo.orderForexDesc); 
	}

	public OrderDisplayInfo getOrderDisInfo() {
		return orderDisInfo;
	}

	public void setOrderDisInfo(OrderDisplayInfo orderDisInfo) {
		this.orderDisInfo = orderDisInfo;
	}
	
	public void setPayWayResultData(PayWayResultData payWayResultData) {
		this.mPayWayResultData = payWayResultData;
	}
	
	public PayWayResultData getPayWayResultData() {
		return this.mPayWayResultData;
	}

	public void setToastMsg(String s) {
		this.toastMsg = s;
	}

	public String getToastMsg() {
		return this.toastMsg;
	}
}
