/*
 * Opens the pay-way settings screen in two asynchronous steps: validateRisk obtains signed data
 * from the risk service, and requestPayWayData sends it with the order's BizParams through
 * CounterApi.showPayWay. A successful reply builds a PaySetPayWayFragment, wires a
 * PaySetPayWayPresenter to it and starts it in the host activity. Failure or no network falls back
 * to CounterActivity.loadAccessUserInfo. The host must be a CounterActivity whose mUIData is a
 * PayData.
 */
package com.talrinor.payment.quanotor.payway;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BizParams;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

public class PaySetPayWayLauncher {
  private CPActivity activity;

  private PayData payData;

  /**
   * The from-setting flag must be set before the presenter is built, since its constructor reads
   * it. The presenter also calls setPresenter on the fragment before startFragment, so onResume
   * finds it.
   */
  private void openPayWaySetting(ShowPayWayResultData data) {
    ((CounterActivity) activity).dismissProgress();
    PaySetPayWayFragment fragment = PaySetPayWayFragment.newInstance();
    data.setFromSetting(true);
    new PaySetPayWayPresenter(data, fragment, payData);
    activity.startFragment(fragment);
  }

  public PaySetPayWayLauncher(CPActivity activity) {
        this.activity = activity;
        // Shares the activity's PayData; the open flag is reset each time a launcher is created.
        payData = (PayData) activity.mUIData;
        payData.getUiState().setPayWaySetOpened(false);
    }
    /**
     * 作用：请求支付方式页面接口
     */
    private void requestPayWayData(String verifyToken) {
        if (payData == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPayData is null");
        }
        BizParams bizParams = new BizParams();
        bizParams.setBizId(payData.processor.getCPOrderPayParam().appId);
        bizParams.setAccountParam(payData.processor.getCPOrderPayParam().payParam);
        bizParams.setSessionKey(payData.processor.getCPOrderPayParam().getSessionKey());
        // Set after the order param's key, so CoreConstants.sessionKey is the value sent.
        bizParams.setSessionKey(CoreConstants.sessionKey);
        bizParams.setMode(CoreConstants.mode);
        bizParams.setSource(CoreConstants.source);
        bizParams.setBizType("payment");
        bizParams.setTdSignedData(verifyToken);
        new CounterApi((CounterActivity) activity).showPayWay(bizParams, new ResultHandler<ShowPayWayResultData>() {
            protected void handleSuccess(ShowPayWayResultData data, String desc) {
                // onSuccess below delegates here; super.onSuccess is the ResultHandler base
                // method, so this does not loop back.
                super.onSuccess(data, desc);
                if (activity != null && payData != null && data != null) {
                    openPayWaySetting(data);
                } else {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "PayData is null or PaySetResultData is null");
                }
            }

            @Override
            protected void onFailure(int displayType, String payWayData) {
                super.onFailure(displayType, payWayData);
                // Marks the query as failed on the shared PayData before falling back.
                payData.payWay = "JDP_QUERY_FAIL";
                ((CounterActivity) activity).loadAccessUserInfo(null, null);
            }

            @Override
            protected boolean onStart() {
                // When offline, the fallback runs and false is returned to the handler.
                if (!((CounterActivity) activity).checkNetWork()) {
                    ((CounterActivity) activity).loadAccessUserInfo(null, null);
                    return false;
                }
                return true;
            }

            @Override
            protected void onFinish() {
            }

            @Override
            protected void onSuccess(ShowPayWayResultData data, String tipText) {
                handleSuccess(data, tipText);
            }
        });
    }

    /**
     * 作用：风控校验
     */
    public synchronized void validateRisk(CPActivity context, String eidT) {
        String appName = "";
        try {
            CPActivity.mJDTDRiskService.payRiskValidationWithData(context, context.getResources().getString(R.string.app_name), appName, eidT, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int errCode, String verifyData) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + errCode);
                    // Both branches request the pay ways with verifyData, so the error code only
                    // reaches the log.
                    if (errCode == 0) {
                        requestPayWayData(verifyData);
                    } else {
                        requestPayWayData(verifyData);
                    }
                }
            });
        } catch (Exception exception) {
            // A throw from the risk service is only logged, and no request is made in that case.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + exception.getMessage());
        }
    }
  }
