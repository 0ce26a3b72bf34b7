/*
 * Mutable state shared by the payment counter screens: processor, pay config, display result,
 * selection and status. Most fields are public and written directly by other classes, such as
 * PayController. The has and is methods null-check each step of a nested chain so callers can test
 * before reading. Order parameters come from the processor and the business type comes from the
 * pay config, so those getters return null until the matching source is set. reset clears only the
 * previous-payment and selection fields.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.text.TextUtils;

import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CertInfoResult;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.CounterPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.PaySetResponse;
import com.talrinor.payment.quanotor.counter.protocol.AccessResponse;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.util.ConfirmState;

import java.io.Serializable;

/**
 * 支付界面数据定义
 */
public class PayData implements UIData {

    /**
     * Serialization version id; changing it makes previously serialized instances incompatible.
     */
    private static final long serialVersionUID = 1L;

    public CounterProcessor processor = null;
    /**
     * Starts true. PayController sets it to false when its call starts and back to true when the
     * call finishes.
     */
    public boolean loading = true;
    public String message = null;
    public PayResultData2 displayInfo = new PayResultData2();
    /**
     * Starts at the cancel value, and PayController writes the same value again on each failure.
     */
    public String payStatus = "JDP_PAY_CANCEL";

    public CombinPayConfig channelInfo = new CombinPayConfig();
    public boolean payFinished = false;
    /**
     * Both are empty strings rather than null, here and again after reset.
     */
    public String lastChannelId = "", lastPayWay = "";//上一次支付的信息
    public boolean selected = false;   //判断被选中支付方式的状态使用
    public BankCardResult selectedChannel = null;
    public BankCardInfo selectedPayInfo = null;
    public boolean skipCheck = false;
    
    private PayConfig payInfo = null;
    private CounterPayInfo payRequest = null;
    private ConfirmState uiState = new ConfirmState();
	public String payWay;
	public String bankCardNo;
	public ControlResponse payChannelInfo;
	public AccessResponse checkParam;
	public String orderId;
	public ControlInfo controlInfo;
	public String merchantId;
	public CertInfoResult channelExtra;
	private PaySetResponse supportInfo;
	public boolean isNeedPwd() {
		 // False when displayInfo is null; otherwise the answer comes from nextStepNeedConfirm.
		 boolean flag =null!=displayInfo&& displayInfo.nextStepNeedConfirm();
	     return flag;
	}
	public PaySetResponse getSupportInfo() {
        return supportInfo;
    }

	private PayInfo orderState = new PayInfo();

	private boolean freeCheckEnabled = false;
	private CPFreeCheckParam freeCheckParam = new CPFreeCheckParam();
 
    public void setPayWayResult(PayWayResultData result) {
        // Creates the config lazily, so a pay-way result can be stored before setPayInfo runs. A
        // later setPayInfo replaces the whole config, including this result.
        if (payInfo == null) {
            payInfo = new PayConfig();
        }
    	payInfo.setPayWayResultData(result);
    }
    
    public void setPayRequest(CounterPayInfo payRequest) {
        this.payRequest = payRequest;
    }

    public void setPayInfo(PayConfig payInfo){
        // Precondition: the argument is non-null, since decryptFullName is called on it before it
        // is stored.
        payInfo.decryptFullName();
        this.payInfo = payInfo;
    }
    
    public void setDisplayInfo(PayResultData2 displayInfo) {
        this.displayInfo = displayInfo;
    }
    
    public void setDisplayInfo(PayResultData2 displayInfo, Serializable message) {
        this.displayInfo = displayInfo;
        // A null message is stored as an empty string; otherwise toString() is kept, so an Integer
        // 5 becomes "5".
        this.message = ( message != null ? message.toString() : "" );
    }
    
    public void setFreeCheckParam(CPFreeCheckParam param) {
        this.freeCheckParam = param;
    }
    
    public void setFreeCheckEnabled(boolean enabled) {
        this.freeCheckEnabled = enabled;
    }
    
    public CPFreeCheckParam getFreeCheckParam() {
        return this.freeCheckParam;
    }
    
    public ConfirmState getUiState() {
        return uiState;
    }
    
    public PayResultData2 getDisplayInfo() {
        return displayInfo;
    }
    
    public boolean hasDisplayInfo() {
    	return this.displayInfo != null;
    }
    
    /**
     * Only the previous-payment and selection fields are cleared; payStatus, displayInfo, payInfo
     * and the free-check state stay as they are.
     */
    public void reset() {
        lastChannelId = "";
        lastPayWay = "";
        selected = false;
        selectedChannel = null;
        selectedPayInfo = null;
    }
    
    public PayConfig getPayInfo() {
        return payInfo;
    }
    
    public boolean isFreeCheckEnabled() {
        return freeCheckEnabled;
    }
    
    public CPOrderPayParam getOrderPayParam() {
    	// Null when no processor is set.
    	return this.processor != null ? this.processor.getCPOrderPayParam() : null;
    }
    /**
     * 获取调用接口Param参数,加入businessType
     */
    public CPOrderPayParam getOrderPayParamWithBizType() {

    	CPOrderPayParam param = null;
		if (null != this.processor) {
			//获取order param 参数
	        param = this.processor.getCPOrderPayParam();
	        //修改order param中businessType属性
	        if (!TextUtils.isEmpty(this.getBusinessType())) {
	        	// The business type from the pay config overrides the value in the param only when
	        	// it is non-empty. With no processor the method returns null.
	        	param.setBusinessType(this.getBusinessType());
	        }
		}
		
		return param;
    }

    public boolean hasLogo() {
        // Each step of the chain is null-checked, so missing display data or pay set info returns
        // false instead of throwing.
        return this.displayInfo != null &&
                this.displayInfo.displayData != null &&
                this.displayInfo.displayData.getPaySetInfo() != null &&
                !TextUtils.isEmpty(this.displayInfo.displayData.getPaySetInfo().getLogo());
    }

    public boolean hasProtocolUrl() {
        // Requires a processor as well, even though the URL itself comes from the pay config.
        return processor != null &&
                getPayInfo() != null &&
                getPayInfo().getPayWayResultData() != null &&
                !TextUtils.isEmpty(getPayInfo().getPayWayResultData().getProtocolUrl())
                ;
    }

    public boolean isDataMissing() {
        // True when either source used by the order and business-type getters is absent.
        return processor == null || getPayInfo() == null;
    }

    public boolean hasDisplayTitle() {
        // Reads the title from the confirm UI state, not from displayInfo.
        return !TextUtils.isEmpty(this.uiState.getDisplayTitle());
    }

    private String commonTipText;
	private String commonTipSnapshot;

    public boolean hasCommonTipText() {
        return !TextUtils.isEmpty(this.uiState.getCommonTipText());
    }

    public boolean hasPayBottomDesc() {
        return processor != null &&
                getPayInfo() != null &&
                !TextUtils.isEmpty(getPayInfo().payBottomDesc)
                ;
    }
    
    public boolean hasBizToken() {
        return processor != null &&
                getPayInfo() != null &&
                getPayInfo().getPayWayResultData() != null &&
                !TextUtils.isEmpty(getPayInfo().getPayWayResultData().getBizTokenKey())
                ;
    }

    public void updateCommonTip() {
        // Caches the current tip, which is null when displayInfo, its displayData or the tip text
        // is missing or empty.
        commonTipText = getCommonTipOrNull();
    }

    public String getCommonTipOrNull() {
        return (displayInfo == null || displayInfo.displayData ==null || TextUtils.isEmpty(displayInfo.displayData.getCommonTip()))
                ? null : displayInfo.displayData.getCommonTip();
    }
    
    public String getCommonTipSnapshot() {
    	return this.commonTipSnapshot;
    }

    public void updateCommonTipSnapshot() {
        // Stores a separate copy using readCommonTip, which applies the same null rules as
        // getCommonTipOrNull.
        commonTipSnapshot = readCommonTip();
    }

    public String readCommonTip() {
        return (displayInfo == null || displayInfo.displayData ==null || TextUtils.isEmpty(displayInfo.displayData.getCommonTip()))
                ? null : displayInfo.displayData.getCommonTip();
    }

    public boolean hasFeedbackUrl() {
        // False while supportInfo is null or its feedback URL is empty.
        return supportInfo != null && !TextUtils.isEmpty(supportInfo.getFeedbackUrl());
    }

    public boolean hasHelpUrl() {
        return supportInfo != null && !TextUtils.isEmpty(supportInfo.getHelpUrl());
    }

    public String getBusinessType() {
        // Null when no pay config has been set.
        return getPayInfo() != null ? getPayInfo().getBusinessType() : null;
    }

    public boolean hasCommonTip(){
        // Leaves the emptiness test to displayInfo itself, unlike getCommonTipOrNull, which
        // inspects displayData.
        return displayInfo != null && displayInfo.isCommonTipNonEmpty();
    }
}
