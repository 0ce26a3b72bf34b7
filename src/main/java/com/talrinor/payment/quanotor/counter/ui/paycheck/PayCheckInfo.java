/*
 * Holds the state of the birthday check screen: the shared PayData, the tip data and the inherited
 * pay info and flags. create copies the pieces out of a PayData. The query methods let the
 * presenter decide what to show and which request to send.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheck;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.StringUtil;

import java.io.Serializable;

public class PayCheckInfo extends PayState {
  private PayData payState;
  private DisplayData tipInfo;

  public static PayCheckInfo create(PayData payState, PayInfo payInfo) {
    PayCheckInfo payCheckInfo = new PayCheckInfo();
    // handleResult in the presenter reads this flag. With payFinished true at creation, results go
    // to startNextStep instead of the success animation.
    payCheckInfo.setDisabledFlag(payState.payFinished);
    payCheckInfo.setOrderParam(payState.getOrderPayParam());
    payCheckInfo.setPayInfo(payInfo);
    payCheckInfo.setPayState(payState);
    if (payState.hasDisplayInfo()) {
      // tipInfo stays null when the PayData has no display info.
      payCheckInfo.setTipInfo(payState.getDisplayInfo().getDisplayData());
    }

    if (!payState.isDataMissing()) {
      // Only set when the PayData reports no missing data, the same check isPayBottomDescReady
      // repeats.
      payCheckInfo.setPayBottomDesc(payState.getPayInfo());
    }
    return payCheckInfo;
  }

  public void setTipInfo(DisplayData tipInfo) {
    this.tipInfo = tipInfo;
  }

  public void setPayResult(PayResultData2 resultData, Serializable msg) {
    // Writes into the PayData object held by reference, so the presenter and later steps sharing
    // it see the new result and message. A null msg becomes an empty string.
    payState.displayInfo = resultData;

    payState.message = msg == null ? "" : msg.toString();
  }

  public void setPayState(PayData payState) {
    this.payState = payState;
  }

  @Override
  public boolean isPayBottomDescReady() {
    return !payState.isDataMissing() && !StringUtil.isEmpty(payState.getPayInfo().payBottomDesc);
  }

  public boolean isReady() {
    // Requires the state, a processor to send requests, and a non-empty pay channel.
    return payState != null && payState.processor != null && hasPayChannel();
  }

  public boolean isPayAvailable() {
    return payState.hasCommonTip();
  }

  public String getCommonTip() {
    return tipInfo.getCommonTip();
  }

  public PayChannel getCurrentPayChannel() {
    return getPayInfo().getPayChannel();
  }

  public PayData getPayState() {
    return payState;
  }

  public boolean hasPayChannel(){
    return getPayInfo().isPayChannelNonEmpty();
  }

  public boolean needsTdSign() {
    // The emptiness check comes first so getPayChannel is only reached when a channel exists.
    return getPayInfo().isPayChannelNonEmpty() && getPayInfo().getPayChannel().isNeedTdSigned();
  }
}
