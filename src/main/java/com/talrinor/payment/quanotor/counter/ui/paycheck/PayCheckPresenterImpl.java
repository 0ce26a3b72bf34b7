/*
 * Drives the birthday check screen: it binds itself to the view and fills the view on each update.
 * It turns a confirm into one of two server requests and routes each response. pay() either sends
 * at once or first asks the risk service for a TD token. A Handler accepts only the first of
 * success, failure or timeout and then dispatches. dispatchPay picks payVerify or confirmNewPay
 * from the shared PayData. Responses lead to a password step, a next step, the success animation,
 * an SMS verification page or an error dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheck;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.PayVerifyRequest;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;

/**
 * Presenter for Counter.
 */
public class PayCheckPresenterImpl implements PayCheckContract.PayCheckPresenter {
  private PayCheckInfo payInfo;
  private PayCheckContract.PayCheckView view;

  private final int MSG_RISK_SUCCESS = 1;
  private final int MSG_RISK_FAILURE = 2;
  private final int MSG_TIMEOUT = 3;

  private String riskToken = "";
  private Message riskMessage = new Message();
  /**
   * Guards the Handler: the first risk message to arrive clears it, and later messages for the
   * same check are ignored.
   */
  private boolean waitingRisk = true;

  // 构造函数
  public PayCheckPresenterImpl(PayCheckContract.PayCheckView view, PayCheckInfo checkPwdInfo) {
    this.view = view;
    this.payInfo = checkPwdInfo;
    // Binding in the constructor means creating this presenter is enough to connect it to the
    // view.
    this.view.setPresenter(this);
  }

  /**
   * 填充支付参数
   */
  public BizRequestParam fillPayParam(BizRequestParam bizRequestParam) {
    // Takes the base fields from the pay info, then takes the channel and its bizMethod from the
    // current pay channel.
    bizRequestParam.clonePayParamByPayInfo(payInfo.getPayInfo());
    bizRequestParam.setPayChannelInfo(payInfo.getCurrentPayChannel());
    bizRequestParam.bizMethod = payInfo.getCurrentPayChannel().bizMethod;
    CPOrderPayParam orderPayParam = payInfo.getPayState().getOrderPayParam();
    // A missing order parameter is replaced by an empty CPOrderPayParam, so the request always has
    // an order object.
    bizRequestParam.setOrderInfo(orderPayParam == null ? new CPOrderPayParam() : orderPayParam);
    // Reads signResult from the display info in the shared PayData, so that display info must be
    // set before any request is built.
    bizRequestParam.signResult = payInfo.getPayState().getDisplayInfo().signResult;
    bizRequestParam.birthDay = view.getBirthday();
    bizRequestParam.setSignData();
    // The same object passed in is returned, which is why doPayVerify can cast the result back to
    // PayVerifyRequest.
    return bizRequestParam;
  }

  @Override
  public void onUpdate() {
    // Views are built before updateView fills them, because updateView writes into those views.
    view.initViews();
    view.initTitleBar();
    updateView();
  }

  protected void startNextStep(PayResultData2 data) {
    NextStepParam nextStepParam = new NextStepParam();
    nextStepParam.setContext(view.getCPActivity());
    nextStepParam.setPayData(payInfo.getPayState());
    nextStepParam.setErrorMessage("");
    nextStepParam.setNextStep(data.nextStep);
    // The next step is added to the back stack, so back returns to this screen.
    nextStepParam.setAddBackStack(true);
    nextStepParam.setData(data);
    nextStepParam.setFragment(view.getFragment());
    StepNavigator.handleNextStep(nextStepParam, payInfo.getPayInfo());
  }


  /**
   * 服务端返回需要短信验证
   *
   * @param data 返回数据
   * @param msg  描述
   */
  public void onPayResult(Object data, Serializable msg) {
    // The button is reset before the type check, so the screen recovers even when the failure
    // carries no PayResultData2.
    showReady();
    if (data == null ||!(data instanceof  PayResultData2)) {
      return;
    }
    final PayResultData2 payResult = (PayResultData2) data;
    payInfo.getPayState().message = msg == null ? "" : msg.toString();
    // UI input is enabled again before the SMS page takes over.
    payInfo.getPayState().getUiState().setDisabledFlag(false);
    CounterSmsFragment smsFragment =
        CounterSmsFragment.newInstance();
    CounterPayState counterPayState = CounterPayState.create(payInfo.getPayState(), payInfo.getPayInfo(), payResult);
    counterPayState.setFromPayCheck(false);
    // The BasePayPresenter is created only for its constructor, which connects it to the SMS
    // fragment; no reference is kept.
    new BasePayPresenter(smsFragment, payInfo.getPayState(), counterPayState);
    ((CounterActivity)view.getCPActivity()).showSmsVerifyFragment(smsFragment, true);
  }

  public void doConfirmPay(String tdSignedData) {
    BizRequestParam bizRequestParam = new BizRequestParam();
    bizRequestParam.setTdSignedData(tdSignedData);
    BizRequestParam param = fillPayParam(bizRequestParam);
    // Sends the request through the processor in the shared PayData. The callback routes results,
    // errors and failures back into this presenter.
    payInfo.getPayState().processor.confirmNewPay(view.getCPActivity(), param, new ExtendedCallback() {
      @Override
      public void logEvent(int action, String route, String data) {
        showReady();
        // Shows the route text as a toast after the loading circle is reset.
        CPToast.makeDefaultText(route).show();
      }

      @Override
      public void onResult(Object request, Serializable data) {
        if (request == null) {
          JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "confirmNewPay");
        } else if (!isViewDetached()) {
          handleResult(request, data);
        }
      }

      @Override
      public void reportDetail(String detail, String desc, Object obj) {
        onPayError(detail, desc, obj);
      }

      @Override
      public boolean isReady() {
        // The processor's readiness hook starts the loading animation (showLoading) and always
        // returns true.
        hideLoading();
        return true;
      }

      @Override
      public void release() {
        if (isViewDetached()) {
        }
      }

      @Override
      public void onFailure(Object obj, Serializable msg) {
        // Failures go to onPayResult, which opens SMS verification when the payload is a
        // PayResultData2.
        onPayResult(obj, msg);
      }
    });
  }

  public void doPayVerify(String tdSignedData) {
    PayVerifyRequest verifyRequest = new PayVerifyRequest();
    verifyRequest.setTdSignedData(tdSignedData);
    // The cast holds because fillPayParam returns the same request it was given.
    PayVerifyRequest param = (PayVerifyRequest) fillPayParam(verifyRequest);
    payInfo.getPayState().processor.payVerify(view.getCPActivity(), param, new ExtendedCallback() {
      @Override
      public void logEvent(int action, String route, String data) {
        showReady();
        CPToast.makeDefaultText(route).show();
      }

      @Override
      public void onResult(Object request, Serializable data) {
        if (request == null) {
          JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "confirmNewPay");
        } else if (isViewDetached()) {
          // Unlike doConfirmPay, a result that arrives after detaching is logged here.
          QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "isViewAdded or data is null");
        } else {
          handleResult(request, data);
        }
      }

      @Override
      public void reportDetail(String detail, String desc, Object obj) {
        onPayError(detail, desc, obj);
      }

      @Override
      public boolean isReady() {
        hideLoading();
        return true;
      }

      @Override
      public void release() {
      }

      @Override
      public void onFailure(Object obj, Serializable msg) {
        onPayResult(obj, msg);
      }
    });
  }

  public void showNextPage(final PayResultData2 result) {
    try {
      // The success state is shown first, and the result is handed on only once the view's loading
      // circle closes and calls this callback.
      view.showSuccess();
      view.setPayCallback(new CircleFinishListener() {
        @Override
        public void onFinish(boolean canClose) {
          if (view.getCPActivity() != null) {
            ((CounterActivity) view.getCPActivity()).handlePayResult(result);
            payInfo.getPayState().loading = true;
          }
        }
      });

    } catch (OutOfMemoryError e) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + e.getMessage());
      // If the success animation runs out of memory, the result is handed to the activity
      // directly, so the flow still moves on.
      if (view.getCPActivity() != null) {
        ((CounterActivity) view.getCPActivity()).handlePayResult(result);
        payInfo.getPayState().loading = true;
      }
    }
  }

  /**
   * pay failed callback from server .
   */
  public void onPayError(String detail, String desc, final Object result) {
    if (!isViewDetached()) {
      showReady();
      // The control dialog is only shown when the result is a ControlInfo with a non-empty
      // controlList. Any other error becomes a toast of detail.
      if (result != null && result instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo)result).controlList)) {
        final ControlInfo controlInfo = (ControlInfo) result;
        ((CounterActivity) view.getCPActivity()).reportControlDialog((ControlInfo) result);

        ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(view.getCPActivity());
        errorDialogHelper.setListener(new ErrorDialogHelper.Listener() {
          @Override
          public void onBeforeShow() {

          }

          @Override
          public void onButtonInfo(CheckErrorInfo checkErrorInfo) {
            // A dialog button is handed to the ControlInfo together with this fragment and the
            // shared pay state, so that it can act on them.
            controlInfo.onButtonClick(view.getFragment(), checkErrorInfo,
                payInfo.getPayState(), payInfo.getPayInfo());
          }

          @Override
          public void onDismissed() {

          }
        });
        ((CounterActivity) view.getCPActivity()).showControlDialog(detail, (ControlInfo) result, errorDialogHelper);
      } else {
        CPToast.makeDefaultText(detail).show();
      }
    }
  }

  @Override
  public void pay() {

    // For example, a channel that needs a TD signature goes through riskCheck and is sent later
    // from the Handler. A channel without it is sent now with an empty sign. When there is no
    // channel at all, nothing is sent.
    if (needTdSign()) {
      riskCheck("TDSDK_TYPE_NOTHING_PAYWAY");
    } else {
      if (payInfo.hasPayChannel()) {
        dispatchPay("");
      }
    }
  }

  public void handleResult(Object result, Serializable message) {
    // Expects result to be a PayResultData2. A nextStep of "JDP_CHECKPWD" opens the password
    // fragment and takes precedence over the other two branches.
    if (isCheckPwdStep((PayResultData2)result)) {
      view.showReady();
      payInfo.getPayState().displayInfo = (PayResultData2) result;
      ((CounterActivity)view.getCPActivity()).showCheckPwdFragment(payInfo.getPayInfo(),true);
    } else if (payInfo.isDisabledFlag()) {
      view.showReady();
      payInfo.setPayResult((PayResultData2) result, message);
      startNextStep((PayResultData2) result);
    } else {
      showNextPage((PayResultData2)result);
    }
  }

  public void dispatchPay(String sign) {
    // For example, when payFinished is true and displayInfo.nextMethod equals the pay_confirm
    // string, payVerify is sent. Otherwise confirmNewPay is sent.
    if (isConfirmNewPay()) {
      doPayVerify(sign);
    } else {
      doConfirmPay(sign);
    }
  }

  public boolean isCheckPwdStep(PayResultData2 result) {
    return result != null && "JDP_CHECKPWD".equals(result.nextStep);
  }

  /**
   * update page.
   */
  public void updateView() {
    // Shows the bottom logo only when its description is present, and the tip only when the pay
    // state has a common tip.
    if (payInfo.isPayBottomDescReady()) {
      view.showBottomLogo(payInfo.getPayState().getPayInfo().payBottomDesc);
    }
    if (payInfo.isPayAvailable()) {
      view.showTip(payInfo.getCommonTip());
    }
  }

  public synchronized void riskCheck(String data) {
    // Re-arms the guard so that exactly one dispatch follows this check.
    waitingRisk = true;

    try {
      // Posts a timeout on the Handler. If no risk answer came first, the timeout dispatches with
      // an empty sign.
      handler.postDelayed(new Runnable() {

        @Override
        public void run() {
          riskMessage = new Message();
          riskMessage.what = MSG_TIMEOUT;
          handler.sendMessage(riskMessage);
        }
      }, Constants.TD_RISK_WAITING_TIME);

      // Without an activity no risk request is made, and only the timeout can dispatch.
      if (view.getCPActivity() != null) {
        CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getCPActivity(),
            view.getCPActivity().getResources().getString(R.string.app_name), "", data, new IEncryptCompletionBlock() {

              @Override
              public void getEncryptedData(int resultCode, String result_data) {

                QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);

                // A resultCode of 0 keeps result_data as the token. Any other code clears it, and
                // the payment then goes out with an empty sign.
                if (resultCode == 0) {
                  riskToken = result_data;

                  riskMessage = new Message();
                  riskMessage.what = MSG_RISK_SUCCESS;
                  handler.sendMessage(riskMessage);

                } else {
                  // 失败
                  riskToken = "";

                  riskMessage = new Message();
                  riskMessage.what = MSG_RISK_FAILURE;
                  handler.sendMessage(riskMessage);
                }
              }

            });
      }

    } catch (Exception e) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + e.getMessage());
    }
  }

  public boolean needTdSign() {
    // True only when a channel exists and that channel asks for a TD signature.
    return payInfo.hasPayChannel() && payInfo.needsTdSign();
  }

  public boolean isConfirmNewPay() {
    return payInfo.getPayState().payFinished && payInfo.getPayState().displayInfo != null
            && !TextUtils.isEmpty(payInfo.getPayState().displayInfo.nextMethod)
            && view.getCPActivity() != null
            && view.getCPActivity().getResources().getString(R.string.pay_confirm).equals(payInfo.getPayState().displayInfo.nextMethod);
  }

  public boolean isViewDetached() {
    // With a null view this returns false, so the view counts as attached.
    return (view != null && !view.isValid());
  }

  public void hideLoading() {
    try {
      view.showLoading();
    } catch (OutOfMemoryError e) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + e.getMessage());
    }
  }

  public void showReady() {
    try {
      view.showReady();
    } catch (OutOfMemoryError e) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + e.getMessage());
    }
  }

  /**
   * Created with the default constructor, so it handles messages on the looper of the thread that
   * builds the presenter. All three cases end in one dispatchPay call while waitingRisk is true.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {

      switch (msg.what) {

        case MSG_RISK_SUCCESS:
          if (waitingRisk) {
            // For example, a risk success that arrives first sends the token and clears
            // waitingRisk. The timeout that fires later reaches the default branch and does
            // nothing.
            dispatchPay(riskToken);
            waitingRisk = false;
          }
          break;
        case MSG_RISK_FAILURE:
          if (waitingRisk) {
            dispatchPay("");
            waitingRisk = false;
          }
          break;
        // Handles MSG_TIMEOUT and any other code by paying without a sign.
        default:
          if (waitingRisk) {
            dispatchPay("");
            waitingRisk = false;
          }
          break;
      }
    }
  };


}
