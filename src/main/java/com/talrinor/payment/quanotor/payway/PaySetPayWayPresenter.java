/*
 * Presenter for the pay-way settings screen, built over a PaySetResponse and the shared PayData.
 * Its constructor attaches it to the view, and onUpdate later drives the view through title bar
 * and list setup. During that setup the view hands back two adapters, which are filled with the
 * items marked shown after small-free and face-pay remarks are copied in from the UI state. Row
 * clicks are routed first by web URL, then by pay-way type, and back presses from settings rebuild
 * the counter flow through PayFlowHandler.
 */
package com.talrinor.payment.quanotor.payway;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.JDPayGeneralSetting;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.quickpass.JDPay;
import com.quanotor.payment.quickpass.JDPaySetting;
import com.quanotor.payment.quickpass.counter.entity.BraceletQueryAccountVo;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetResponse;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.PayFlowHandler;
import com.talrinor.payment.quanotor.util.StringUtil;

import java.util.ArrayList;

public class PaySetPayWayPresenter implements PaySetPayWayContract.Presenter {
  private PayData payData;

  private PaySetPayWayContract.View2 view;

  private PaySetResponse payWayData;

  /**
   * Only the ShowPayWayResultData constructor sets this; with the other constructor it stays
   * false, so back finishes the CounterActivity.
   */
  private boolean fromSetting = false;

  public PaySetPayWayPresenter(ShowPayWayResultData showPayWayData, PaySetPayWayContract.View2 view, PayData payData) {
        fromSetting = showPayWayData.isFromSetting();
        payWayData = new PaySetResponse();
        // Data is copied into a new PaySetResponse, which the remark updates below then edit.
        payWayData.copy(showPayWayData);
        this.view = view;
        this.payData = payData;
        view.setPresenter(this);
    }

    public PaySetPayWayPresenter(PaySetResponse paySetResponse, PaySetPayWayContract.View2 view, PayData payData) {
        payWayData = paySetResponse;
        this.view = view;
        this.payData = payData;
        view.setPresenter(this);
    }

    /**
     * Keeps items whose isShow is true, in order; a null or empty source yields an empty list,
     * never null, so the adapter always gets a list.
     */
    private ArrayList<PayWayInfo> collectShownPayWays(PaySetResponse paySetResponse) {
        ArrayList<PayWayInfo> returnData = new ArrayList<PayWayInfo>();
        ArrayList<PayWayInfo> payWayInfoList = paySetResponse.getPayWayInfoList();
        if (payWayInfoList == null || payWayInfoList.size() == 0) {
            return returnData;
        }
        for (PayWayInfo payWayInfo : payWayInfoList) {
            if (payWayInfo.isShow()) {
                returnData.add(payWayInfo) ;
            }
        }
        return returnData;
    }
    /**
     * Same filter as collectShownPayWays, applied to the bottom list.
     */
    private ArrayList<PayWayInfo> collectBottomPayWays(PaySetResponse paySetResponse) {
        ArrayList<PayWayInfo> returnData = new ArrayList<PayWayInfo>();
        ArrayList<PayWayInfo> payWayInfoList = paySetResponse.getBottomPayWayInfoList();
        if (payWayInfoList == null || payWayInfoList.size() == 0) {
            return returnData;
        }
        for (PayWayInfo payWayInfo : payWayInfoList) {
            if (payWayInfo.isShow()) {
                returnData.add(payWayInfo) ;
            }
        }
        return returnData;
    }
    public boolean hasOrderParam() {
        return payData != null && payData.processor != null;
    }

    public boolean needsRefreshPrepare() {
        return payData != null && payData.getUiState().isNeedRefreshPrepare();
    }

    /**
     * 功能描述
     * <br>1. 判断是否获取过小额免密
     * <br>2. 判断是否支持人脸支付
     * <br>3. 更新支付方式描述中的免密文案
     * <br> 更新返回的支付方式描述中的小额免密描述和人脸
     */
    public void updateRemarks() {
        // Runs on every bindPayWayAdapter, so remarks are refreshed from UiState each time the
        // views are rebuilt; payData must be non-null, as the last step reads it.
        if (hasSmallFree()) {
            updateSmallFreeRemark();
        }
        // Face-pay remarks are gated on the common tip text being present, not on any face-pay
        // flag.
        if (isPayDataReady()) {
            updateFacePayRemark();
        }
        // Clears the pending pay way once remarks are applied.
        payData.getUiState().setPendingPayWay(null);
    }

    public boolean hasSmallFree() {
        return payData != null && payData.hasDisplayTitle();
    }



    public String getPayBottomDesc() {
        // Null when PayData has no bottom description.
        return hasBottomDesc() ? payData.getPayInfo().payBottomDesc : null;
    }

    public boolean hasBottomDesc() {
        return payData != null && payData.hasPayBottomDesc();
    }

    private boolean isPayDataReady() { return payData != null && payData.hasCommonTipText(); }

    /**
     * 功能描述 更新返回的支付方式描述中的小额免密描述
     * <br>1. 遍历返回支付方式
     * <br>2. 找到类型为smallfree的item
     * <br>3. 更新remark
     */
    private void updateSmallFreeRemark() {
        ArrayList<PayWayInfo> payWayInfoList = payWayData.getPayWayInfoList();
        // Walks the main list only; for types [smallfree, jdFacePay, payorder], just the first
        // item gets the small-free remark. The list must be non-null here.
        for (int i = 0; i < payWayInfoList.size(); i++) {
            if ("smallfree".equals(payWayInfoList.get(i).getPayWayType())) {
                (payWayData.getPayWayInfoList().get(i)).setRemark(payData.getUiState().getSmallFreeRemark());
            }
        }
    }

    /**
     * 功能描述 更新返回的支付方式描述中的人脸描述
     * <br>1. 遍历返回支付方式
     * <br>2. 找到类型为jdFacePay的item
     * <br>3. 更新remark
     */
    private void updateFacePayRemark() {
        ArrayList<PayWayInfo> payWayInfoList = payWayData.getPayWayInfoList();
        for (int i = 0; i < payWayInfoList.size(); i++) {
            if ("jdFacePay".equals(payWayInfoList.get(i).getPayWayType())) {
                (payWayData.getPayWayInfoList().get(i)).setRemark(payData.getUiState().getFacePayRemark());
            }
        }
    }

    /**
     * When there is no bottom description, the logo is left untouched.
     */
    private void refreshBottomDesc() {
        if (hasBottomDesc()) {
            view.showLogo(getPayBottomDesc());
        }
    }

    private String getFeedbackUrl() {
        return payWayData.getFeedbackUrl();
    }

    private String getHelpUrl() {
        return payWayData.getHelpUrl();
    }

    @Override
    public void onUpdate() {
        // Order matters: initViews sets logoView and binds both adapters, so showLogo in
        // refreshBottomDesc must come after it.
        view.initTitleBar();
        view.initViews();
        refreshBottomDesc();
    }

  @Override
  public void bindPayWayAdapter(PayWayAdapter adapter) {
    // 更新remark数据，主要是1.小额免密remark 2.人脸支付remark
    updateRemarks();
    adapter.setPayWays(collectShownPayWays(payWayData));
  }

  @Override
  public void onPayWayClick(final PayWayInfo payWayInfo) {
    // The analytics event fires only when the item has a type.
    if (!StringUtil.isEmpty(payWayInfo.getPayWayType())) {
      JDPayBury.onEvent("PAYMENT_SETTINGS_PAYMENT_CLICK_ITEM", payWayInfo.getPayWayType());
    }
    // A web URL takes precedence over the type, so a smallfree item carrying a URL opens the page
    // instead of verification. An item of any other type without a URL does nothing further.
    if (!StringUtil.isEmpty(payWayInfo.getWebUrl())) {
      view.showErrorMessage(payWayInfo.getWebUrl());
    } else if ("jdFacePay".equals(payWayInfo.getPayWayType())) {
      // The global JDPay.mUnify records which free-pay kind was chosen before verification starts.
      com.talrinor.payment.quanotor.JDPay.mUnify = "JDPAY_FACE_PAY";
      verifyFreePay();
    } else if ("smallfree".equals(payWayInfo.getPayWayType())) {
      com.talrinor.payment.quanotor.JDPay.mUnify = "JDPAY_SMALL_FREE";
      verifyFreePay();
    } else if ("payorder".equals(payWayInfo.getPayWayType())) {
      openPaymentOrder();
    } else if ("bracelet".equals(payWayInfo.getPayWayType())) {
      openBracelet();
    }
  }


  @Override
  public void onFeedbackClick() {
    // The gate reads PayData, while the URL shown comes from the PaySetResponse.
    if (payData.hasFeedbackUrl()) {
      view.showToast(getFeedbackUrl());
    }
  }

  @Override
  public void bindBottomPayWayAdapter(PayWayAdapter adapter) {
    adapter.setPayWays(collectBottomPayWays(payWayData));
  }

  @Override
  public void onHelpClick() {
    if (payData.hasHelpUrl()) {
      view.showErrorMessage(getHelpUrl());
    }
  }

  @Override
  public void refreshPayWay() {
    // Called on back when fromSetting is true. If PayData needs a prepare refresh, payment
    // verification is queried again; otherwise, with an order processor, the options for the
    // current pay info are shown; with neither, nothing happens.
    if (view.getBaseFragment() != null) {
      PayFlowHandler  flow = new PayFlowHandler(view.getBaseFragment(), payData, 2, true);
      if(flow != null){
        if (needsRefreshPrepare()) { //是否需要请求刷新页面
          flow.queryPayVerify();
        } else if (hasOrderParam()) {
          // 刷新页面逻辑，开始
          flow.showOptions(payData.getPayInfo());
        }
        return;
      }
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getRefreshPreparePay is null");
    }
  }

  @Override
  public boolean isFromSetting() {
    return fromSetting;
  }


  private void verifyFreePay() {
    CPFreeCheckParam params = new CPFreeCheckParam();
    params.setBizId("quanotor");
    params.setAccountParam(payWayData.getAccountParam());
    // These flags and the param are stored on PayData even when no host activity is available and
    // verification is skipped.
    payData.getUiState().setFreeCheckFlag(true);
    payData.getUiState().setFromPaySetting(true);
    payData.setFreeCheckParam(params);
    if (view.getHostActivity() != null) {
      PayWayController payWayController = new PayWayController(view.getHostActivity(), payData);
      // Verification continues through risk validation in PayWayController.
      payWayController.startTdRiskValidation("TDSDK_TYPE_PAYVERIFY_QUERY");
    }
  }

  private void openPaymentOrder() {
    String sessionkey = CoreConstants.sessionKey;
    String mode = CoreConstants.mode;
    String appsource = CoreConstants.appSource;
    String buryInfo = JDPayBury.getBuryInfoString();
    // The general SDK is initialised with the current analytics info before the query is sent.
    JDPayGeneralSetting.initWithBuryInfo(view.getHostActivity(), buryInfo);
    JDPQueryPaymentOrderParam param = new JDPQueryPaymentOrderParam();
    param.setMode(mode);
    param.setSessionKey(sessionkey);
    param.appSource = appsource;
    // The order query goes to the SDK as JSON built from CoreConstants values.
    String jsonString = JsonUtil.objectToJson(param, JDPQueryPaymentOrderParam.class);
    JDPayGeneral.paymentPriorityOrder(view.getHostActivity(), jsonString);
  }

  private void openBracelet() {
    try {
      if (view.getHostActivity() != null) {
        if (payData.processor != null) {
          CPFreeCheckParam params = payData.processor.getCPSmallFreeParam();
          JDPaySetting.init(view.getHostActivity(), "jdjr");
          BraceletQueryAccountVo param = new BraceletQueryAccountVo();
          param.setAppSource("jdjr_bracelet_lakala_account");
          param.setMode("NATIVE");
          // Without a small-free param from the processor, pin and session key fall back to
          // CoreConstants.
          if (params == null) {
            param.setPin(CoreConstants.pin);
            param.setSessionKey(CoreConstants.sessionKey);
          } else {
            param.setPin(params.getPin());
            param.setSessionKey(params.getSessionKey());
          }
          JDPay.bracelet(view.getHostActivity(), param);
        }
      }
    } catch (Exception e) {
      QuanoTorLog.e("exception", e.toString());
    }
  }
}
