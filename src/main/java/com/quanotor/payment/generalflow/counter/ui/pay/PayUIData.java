/*
 * Holds the mutable state shared by the counter activity and its presenters. This includes the
 * processor taken from the intent, and the status and server result that finishWithResult reports.
 * It also holds the card-binding fields that startBankCardBinding fills and resetPayState clears
 * again. Derived getters read through counterProcessor and payBusinessInfo and return null or
 * false when those are absent.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult;
import com.quanotor.payment.generalflow.counter.entity.BusinessInfo;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.protocol.CPFreeCheckParam;
import com.quanotor.payment.generalflow.util.PayStateHolder;
import com.talrinor.maframe.UIData;

public class PayUIData
  implements UIData
{
  private static final long serialVersionUID = 1L;
  private BusinessInfo payBusinessInfo = null;

  private PayStateHolder paramHolder = new PayStateHolder();

  private PayInfo payChannelData = new PayInfo();

  private boolean busy = false;

  public String payType;

  public CounterProcessor counterProcessor = null;
  /**
   * When false, GeneralFlowActivity ignores the back button.
   */
  public boolean backAllowed = true;
  public String lastError = null;
  public PayCheckResult payResult = new PayCheckResult();
  /**
   * Starts as JDP_PAY_CANCEL, so a flow that ends before any status change reports a cancel.
   */
  public String payStatus = "JDP_PAY_CANCEL";
  public boolean silentMode = false;
  public String payChannelId = "";
  public String bankCardToken = "";
  public BankCardResult bankCardResult = null;
  public String authName;

  public BankCardInfo2 orderStatusInfo = null;
  public boolean queryDone = false;
  public boolean needRefresh = false;
  public String realNameStatus;
  private CPFreeCheckParam freeCheckParam = new CPFreeCheckParam();

  public PayStateHolder getParamHolder()
  {
    return this.paramHolder;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public void resetPayState() {
    this.payChannelId = "";
    this.bankCardToken = "";
    this.queryDone = false;
    this.bankCardResult = null;
    this.orderStatusInfo = null;
  }

  /**
   * Null until a processor is set; showPayChannel treats null as a parameter error.
   */
  public CPOrderPayParam getOrderPayParam() {
    return this.counterProcessor != null ? this.counterProcessor.getCPOrderPayParam() : null;
  }

  public boolean hasBottomDesc() {
    // True only when a processor exists and the business info has a non-empty bottom description.
    return (this.counterProcessor != null) && (getPayBusinessInfo() != null) && (!TextUtils.isEmpty(getPayBusinessInfo().payBottomDesc));
  }

  public String getBusinessType() {
    return getPayBusinessInfo() != null ? getPayBusinessInfo().getBusinessType() : null;
  }


  public BusinessInfo getPayBusinessInfo() {
    return this.payBusinessInfo;
  }

  public boolean needConfirmNextStep() {
    return (this.payResult != null) && (this.payResult.nextStepNeedConfirm());
  }
}
