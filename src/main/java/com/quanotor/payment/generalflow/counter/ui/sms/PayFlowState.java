/*
 * Carries what one SMS or auth step of the pay flow needs. The static create method fills it from
 * the shared PayUIData, the payment info the user picked and an optional check result. The
 * remaining members are plain accessors over private fields. Two flags set the mode: authFlow,
 * where false means active-code mode, and dialogShowing, which needClosePage reports. Several
 * getters read a field under a different name, such as getLogo for payToken and getRebindType for
 * cardToken.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import com.quanotor.payment.generalflow.BaseModel;
import com.quanotor.payment.generalflow.counter.entity.AuthInfo;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.CardInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.entity.PayDisplayData;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.StringUtils;

public class PayFlowState extends BaseModel
{
  /**
   * uiData and payInfoFromUser must be non-null, because both are read without checks.
   * payCheckResult may be null; then display data and rebind type stay unset, and null is stored
   * as the check result.
   */
  public static PayFlowState create(PayUIData uiData, PayInfo payInfoFromUser, PayCheckResult payCheckResult)
  {
    PayFlowState payFlowState = new PayFlowState();

    payFlowState.setPayInfo(payInfoFromUser);

    // The business type is written into the pay info's pay param only when business info exists
    // and its type is non-empty. This changes the caller's PayInfo object, which is stored by
    // reference just above.
    if ((uiData.getPayBusinessInfo() != null) && (!StringUtils.isEmpty(uiData.getBusinessType())))
      payFlowState.getPayInfo().setBusinessTypeToPayParam(uiData.getBusinessType());

    payFlowState.setCardInfo(payInfoFromUser.payChannel);
    // 设置支付参数
    payFlowState.setOrderPayParam(uiData.getOrderPayParam());

    if ((payCheckResult != null) && (payCheckResult.displayData != null))
      payFlowState.setDisplayData(payCheckResult.displayData);

    // lastError becomes the card tip, which getCodeHint returns.
    payFlowState.setCardTip(uiData.lastError);

    if (uiData.hasBottomDesc()) {
      // The bottom description is stored as payToken, which getLogo returns.
      payFlowState.setPayToken(uiData.getPayBusinessInfo().payBottomDesc);
    }
    payFlowState.setSilentMode(uiData.silentMode);

    payFlowState.setAuthInfo(uiData.getParamHolder().getAuthInfo());

    payFlowState.setPayCheckResult(payCheckResult);

    if ((payCheckResult != null) && (!StringUtils.isEmpty(payCheckResult.getReBindCardType()))) {
      // The rebind type is stored in the cardToken field and read back through getRebindType.
      payFlowState.setReBindCardType(payCheckResult.getReBindCardType());
    }
    return payFlowState;
  }

  /**
   * authInfo is filled by create from the param holder. authMessage, authParam, secondCheckResult,
   * bankCardInfo and signResult are set only through their setters after creation.
   */
  private AuthInfo authInfo;
  private String authMessage;
  private BaseAuthParam authParam;
  private String cardTip;
  private String cardToken;
  private boolean silent = false;
  private String payToken;
  private CardInfo cardInfo;
  private PayInfo payInfo;
  private PayDisplayData displayData;
  private PayCheckResult payCheckResult;
  private BankCardInfo2 bankCardInfo;
  private PayCheckResult secondCheckResult;
  private CPOrderPayParam orderPayParam;
  private String signResult;
  private boolean fullScreen = true;
  private boolean authFlow = false;
  private boolean dialogShowing = false;

  public String getSignResult() {
    return signResult;
  }

  public void setSignResult(String signResult) {
    this.signResult = signResult;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  /** Marks the flow as a real-name auth: its SMS codes are auth codes, not pay active codes. */
  public void setAuthFlow(boolean authFlow) {
    this.authFlow = authFlow;
  }

  /**
   * Active-code mode is the default because authFlow starts false.
   */
  public boolean isActiveCodeMode() {
    return !authFlow;
  }

  public void setDialogShowing(boolean dialogShowing) {
    this.dialogShowing = dialogShowing;
  }

  /** True when the "SMS not received" dialog went away through a rebind, not by being closed. */
  public boolean needClosePage() {
    // Returns the dialogShowing flag exactly as setDialogShowing left it; it starts false.
    return dialogShowing;
  }

  /** The auth result that a real-name flow hands back when it succeeds. */
  public PayCheckResult getRealNameData() {
    // Returns the same payCheckResult object as getReBindInfo.
    return payCheckResult;
  }

  @Override
  public CPOrderPayParam getOrderPayParam() {
    return orderPayParam;
  }

  @Override
  public void setOrderPayParam(CPOrderPayParam orderPayParam) {
    this.orderPayParam = orderPayParam;
  }

  public void setAuthInfo(AuthInfo authInfo) {
    this.authInfo = authInfo;
  }

  public void setBankCardInfo(BankCardInfo2 bankCardInfo) {
    this.bankCardInfo = bankCardInfo;
  }

  public void setCardInfo(CardInfo cardInfo) {
    this.cardInfo = cardInfo;
  }

  @Override
  public void setPayInfo(PayInfo payInfo) {
    this.payInfo = payInfo;
  }

  public void setDisplayData(PayDisplayData displayData) {
    this.displayData = displayData;
  }

  public void setAuthParam(BaseAuthParam authParam) {
    this.authParam = authParam;
  }

  public void setPayToken(String payToken) {
    this.payToken = payToken;
  }

  @Override
  public PayInfo getPayInfo() {
    return payInfo;
  }

  public void setSecondCheckResult(PayCheckResult secondCheckResult) {
    this.secondCheckResult = secondCheckResult;
  }

  public void setCardTip(String cardTip) {
    this.cardTip = cardTip;
  }

  /**
   * Despite the parameter name, the stored value is the rebind type that create passes in.
   */
  public void setReBindCardType(String cardToken) {
    this.cardToken = cardToken;
  }

  public void setSilentMode(boolean silent) {
    this.silent = silent;
  }

  public void setAuthMessage(String authMessage) {
    this.authMessage = authMessage;
  }

  public void setPayCheckResult(PayCheckResult payCheckResult) {
    this.payCheckResult = payCheckResult;
  }

  public boolean isSilent() {
    return silent;
  }

  public PayCheckResult getReBindInfo() {
    return payCheckResult;
  }

  public CardInfo getPayChannel() {
    return cardInfo;
  }

  public String getLogo() {
    return payToken;
  }

  public PayDisplayData getDisplayInfo() {
    return displayData;
  }

  public String getCodeHint() {
    return cardTip;
  }

  public String getRebindType() {
    return cardToken;
  }

  public AuthInfo getAuthCardInfo() {
    return authInfo;
  }

  public PayCheckResult getSecondCheckResult() {
    return secondCheckResult;
  }

  public String getAuthMessage() {
    return authMessage;
  }

  public BaseAuthParam getBaseParam() {
    return authParam;
  }

  public BankCardInfo2 getBankCard() {
    return bankCardInfo;
  }
}
