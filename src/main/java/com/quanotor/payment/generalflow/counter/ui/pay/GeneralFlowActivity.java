/*
 * Runs the payment counter flow inside one activity. onCreate copies the CounterProcessor from the
 * launching intent into the shared PayUIData, and on a fresh start load runs initBury or
 * initBuryInfo and then initNetwork. Each onResume reads two static flags, isCertification and
 * isPaymentPriorityOrder, to start either a real-name user-info query or a pay-way query. Those
 * answers, and the pages opened by showPayChannel, showAddBankCard and startBankCardBinding,
 * become a fragment paired with its presenter and shown with startFirstFragment or startFragment.
 * The flow ends through setResult with a JSON result: 6000 for real-name, 7000 for payment orders,
 * 3000 in query mode and 1024 otherwise.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.impl.CounterRequestClient;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult;
import com.quanotor.payment.generalflow.counter.entity.CPPayResultInfo;
import com.quanotor.payment.generalflow.counter.entity.CertInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.OrderInfo2;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.entity.ReturnExtraData;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.ui.certification.CertificationArgs;
import com.quanotor.payment.generalflow.counter.ui.certification.CertificationFragment;
import com.quanotor.payment.generalflow.counter.ui.certification.CertificationPresenter;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoModel;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.EditCardInfoPresenter;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputData;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinput.CardInputPresenter;
import com.quanotor.payment.generalflow.counter.ui.phonecheck.PhoneCheckFragment;
import com.quanotor.payment.generalflow.counter.ui.phonecheck.PhoneCheckPresenter;
import com.quanotor.payment.generalflow.counter.ui.phonecheck.PhoneCheckState;
import com.quanotor.payment.generalflow.counter.ui.payorder.PayOrderArgs;
import com.quanotor.payment.generalflow.counter.ui.payorder.PayOrderFragment;
import com.quanotor.payment.generalflow.counter.ui.payorder.PayOrderPresenter;
import com.quanotor.payment.generalflow.net.NetClient2;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.ssl.SslConfigProvider;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.interceptor.LoggingInterceptor;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.dialog.ControlInfoListener;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds on CPActivity, whose mUIData, load and fragment helpers (startFirstFragment,
 * startFragment, isFragmentEntryCountZero, getLastFragmentName) this class depends on.
 */
public class GeneralFlowActivity extends CPActivity
{
  /**
   * State shared with every presenter this activity creates. It stays null until onCreate assigns
   * it by casting the inherited mUIData to PayUIData.
   */
  public PayUIData payUIData = null;

  /**
   * Taken from the layout in onCreate and bound to this activity only when the view is found.
   */
  public CPSecurityKeyBoard keyboard;
  /**
   * 展示FragmentPage的containerView
   */
  private ViewGroup fragmentContainer = null;

  private ViewGroup counterBackground = null;

  private long lastActionTime = 0L;

  /**
   * Serializes the result to JSON under the extra key JDPAY_ACCOUNT_RESULT. Every setResult call
   * in this class uses this intent, so the caller reads that one extra whatever the result code
   * is.
   */
  private Intent buildResultIntent(CPPayResultInfo payResult) {
    Intent intent = new Intent();

    String resultStr = JsonUtil.objectToJson(payResult, CPPayResultInfo.class);
    intent.putExtra("JDPAY_ACCOUNT_RESULT", resultStr);
    return intent;
  }

  /**
   * Posts the real-name user-info query. When the answer holds non-empty user info, the
   * certification page opens as the first fragment; an empty answer, a failure or an error ends
   * the activity through onRealNameFail with code 6000.
   */
  private void requestUserInfo(final CPQueryUserInfoParam param)
  {
    // The cipher key is set on the param before it is turned into JSON, so the request body
    // carries it.
    param.setData(SdkEnvironment.cipherKey);

    HttpRequester httpRequester = new HttpRequester();

    String paramJson = JsonUtil.objectToJson(param, CPQueryUserInfoParam.class);

    httpRequester.request(this, ApiUrls.realNameUrl("queryUserInfo"), paramJson,
            new ResponseCallback() {
              @Override
              public void onStart() {
                // Progress is shown only while the activity is not finishing, while onFinish
                // dismisses it in every case.
                if (!isFinishing())
                    GeneralFlowActivity.this.showCustomNetProgress(null);
              }

              @Override
              public void onFinish() {
                  GeneralFlowActivity.this.dismissCustomProgress();
              }

              @Override
              public void onSuccess(JdpayResponse publicResponse) {
                // The generic result data is written back to JSON and parsed again so that it maps
                // onto CertInfo.
                String body = JsonUtil.objectToJson(publicResponse.getResultData(), Object.class);
                CertInfo info = JsonUtil.jsonToObject(body, CertInfo.class);

                // A null parse and empty user info are both handled like a server failure.
                if ((info != null) && (!info.isUserInfoEmpty())) {
                  CertificationArgs certificationArgs = CertificationArgs.newInstance(null, info, param);
                  CertificationFragment certificationFragment = CertificationFragment.newInstance();

                  // The presenter is not stored here. It is built from the shared payUIData, the
                  // args and the fragment before the fragment starts.
                  new CertificationPresenter(payUIData, certificationArgs,certificationFragment);
                  startFirstFragment(certificationFragment);
                } else {
                  onRealNameFail(null);
                }
              }
              @Override
              public void onFailure(String message, ControlInfo control) {
                onRealNameFail(null);
              }
              @Override
              public void onError(String code, String errorMsg) {
                // The toast is skipped while finishing, but onRealNameFail still runs, so this
                // path also returns a 6000 result.
                if (!isFinishing()) {

                  if (!StringUtils.isEmpty(errorMsg)) {
                    TipToast.makeText(errorMsg).show();
                  }
                }
                onRealNameFail(null);
              }

            });
  }

  /**
   * Posts the pay-way query for a priority order without showing any progress. Failure or error
   * ends the activity through onPaymentFail with code 7000.
   */
  private void requestPayWays(final JDPQueryPaymentOrderParam orderParam)
  {
    orderParam.setData(SdkEnvironment.cipherKey);

    HttpRequester httpRequester = new HttpRequester();

    String paramJson = JsonUtil.objectToJson(orderParam, JDPQueryPaymentOrderParam.class);

    httpRequester.request(this, ApiUrls.payWayUrl("getPayWays"), paramJson,
            new ResponseCallback() {
              @Override
              public void onStart() {
              }
              @Override
              public void onFinish() {
              }
              @Override
              public void onSuccess(JdpayResponse publicResponse) {
                String body = JsonUtil.objectToJson(publicResponse.getResultData(), Object.class);
                OrderInfo2 info = JsonUtil.jsonToObject(body, OrderInfo2.class);

                // When the parse yields null, neither a fragment nor a result is produced and the
                // activity stays open.
                if (info != null) {
                  PayOrderArgs orderArgs = new PayOrderArgs(orderParam, info);
                  PayOrderFragment orderFragment = PayOrderFragment.newInstance();
                  new PayOrderPresenter(orderFragment, orderArgs);
                  startFirstFragment(orderFragment);
                }
              }
              @Override
              public void onFailure(String message, ControlInfo control) {
                onPaymentFail(null);
              }
              @Override
              public void onError(String code, String errorMsg) {
                if (!isFinishing()) {

                  if (!StringUtils.isEmpty(errorMsg)) {
                    TipToast.makeText(errorMsg).show();
                  }
                }
                onPaymentFail(null);
              }

            });
  }

  /**
   * Prepares the SDK key, then installs a shared OkHttp client with 10-second connect and read
   * timeouts, a logging interceptor, and the socket factory and trust manager from
   * SslConfigProvider. Any exception is only printed, and in that case NetClient2.init is skipped.
   */
  private void initNetwork()
  {
    SdkEnvironment.initKey();
    try {
      SslConfigProvider.SslConfig sslConfig = SslConfigProvider.create(null, null, null);

      NetClient2.init(new OkHttpClient.Builder()
                      .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                      .readTimeout(10000L, TimeUnit.MILLISECONDS)
                      .addInterceptor(new LoggingInterceptor("TAG", true))
                      .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
                      .build()
      );
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * 按标志位发起实名认证或支付方式查询
   */
  private void dispatchPendingRequest()
  {
    // Without a processor from the intent there is nothing to query, so the activity closes
    // without setting a result here.
    if (payUIData.counterProcessor == null) {
      finish();
      return;
    }

    // The flags are static and persist across resumes. Clearing them right after dispatch stops
    // the next onResume from sending the same query again. Only one query runs per resume, and
    // certification wins when both flags are set.
    if (JDPayGeneral.isCertification) {
      requestUserInfo(payUIData.counterProcessor.getmQueryUserInfoParam());
      // 发起请求后清除标志位
      JDPayGeneral.isCertification = false;
    }
    else if (JDPayGeneral.isPaymentPriorityOrder) {
      requestPayWays(payUIData.counterProcessor.getQueryPaymentOrderInfoParam());
      // 发起请求后清除标志位
      JDPayGeneral.isPaymentPriorityOrder = false;
    }
  }

  private void loadProcessor()
  {
    Intent intent = getIntent();
    // The processor arrives as a Serializable extra under the key jdpay_Processer. A missing extra
    // leaves it null, and dispatchPendingRequest then finishes the activity.
    this.payUIData.counterProcessor = ((CounterProcessor)intent.getSerializableExtra("jdpay_Processer"));
  }

  /**
   * Clears the card-binding fields of PayUIData. Any exception from that is logged and swallowed.
   */
  public void resetPayState() {
    try {
      if (this.payUIData != null) {
        this.payUIData.resetPayState();
      }
    }
    catch (Exception ignore) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "don't known add catch");
    }
  }

  /**
   * 结束支付
   * @param payResult 支付结果，为空时使用已有结果
   * @param inErrorCode 未传递则取值给定值，否则取值固定值
   */
  public void finishWithResult(CPPayResultInfo payResult, String inErrorCode)
  {
    // A null result falls back to the stored server resultInfo, or else to a new object. The
    // chosen object is then changed in place, so when the stored resultInfo is reused it is
    // modified too.
    if (payResult == null)
    {
      if ((this.payUIData != null) && (this.payUIData.payResult != null) && (this.payUIData.payResult.resultInfo != null))
      {
        payResult = this.payUIData.payResult.resultInfo;
      }
      else
        payResult = new CPPayResultInfo();
    }
    // A non-empty error code forces JDP_PAY_FAIL and makes sure extraData exists. Otherwise the
    // status comes from payUIData.payStatus, so finishWithResult(null, null) before any status
    // change reports JDP_PAY_CANCEL.
    if (!TextUtils.isEmpty(inErrorCode)) {
      payResult.payStatus = "JDP_PAY_FAIL";
      payResult.errorCode = inErrorCode;
      if (payResult.extraData == null)
      {
        payResult.extraData = new ReturnExtraData();
      }
    }
    else {
      payResult.payStatus = this.payUIData.payStatus;
    }
    // payType is taken from the param holder, not from payUIData.payType, which in query mode is
    // reported as queryStatus instead.
    payResult.payType = this.payUIData.getParamHolder().getPayType();

    // A non-empty extraMsg in the stored result replaces whatever the passed result carried.
    if ((this.payUIData.payResult != null) && (this.payUIData.payResult.resultInfo != null) && (!TextUtils.isEmpty(this.payUIData.payResult.resultInfo.extraMsg))) {
      payResult.extraMsg = this.payUIData.payResult.resultInfo.extraMsg;
    }

    payResult.realNameStatus = this.payUIData.realNameStatus;
    payResult.authName = this.payUIData.authName;

    // Query mode returns code 3000 and copies payWayInfoList only when payResult.resultInfo is
    // present; otherwise the code is 1024.
    if (this.payUIData.getParamHolder().isQueryMode())
    {
      payResult.queryStatus = this.payUIData.payType;
      if ((this.payUIData.payResult != null) && (this.payUIData.payResult.resultInfo != null)) {
        payResult.payWayInfoList = this.payUIData.payResult.resultInfo.payWayInfoList;
      }
      setResult(3000, buildResultIntent(payResult));
    }
    else {
      setResult(1024, buildResultIntent(payResult));
    }
    super.finish();
  }

  /**
   * Opens the phone-check page for the chosen channel. It needs payInfo to be non-null, and a
   * missing processor, order param or channel shows a parameter-error toast instead. Nothing opens
   * when PhoneCheckState.load returns false. The page becomes the first fragment when
   * isFragmentEntryCountZero is true or isFirst is set; otherwise it is pushed on top.
   */
  public void showPayChannel(PayInfo payInfo, boolean isFirst)
  {
    if ((this.payUIData == null) || (this.payUIData.counterProcessor == null) || (this.payUIData.getOrderPayParam() == null) || 
      (payInfo.getPayChannel() == null)) {
      TipToast.makeText("参数错误").show();
    }
    else {
      PhoneCheckState phoneCheckModel = new PhoneCheckState();
      PhoneCheckFragment phoneCheckFragment = new PhoneCheckFragment();

      if (phoneCheckModel.load(this.payUIData, payInfo)) {
        new PhoneCheckPresenter(phoneCheckFragment, this.payUIData, phoneCheckModel);

        if (isFragmentEntryCountZero())
          startFirstFragment(phoneCheckFragment);
        else if (isFirst)
          startFirstFragment(phoneCheckFragment);
        else
          startFragment(phoneCheckFragment);
      }
    }
  }

  /**
   * Reports a new result holding only REAL_NAME_SUCCESS under code 6000, then finishes.
   */
  public void onRealNameSuccess(PayCheckResult payResultFromServer) {
    CPPayResultInfo payResult = new CPPayResultInfo();

    payResult.realNameStatus = "REAL_NAME_SUCCESS";
    setResult(6000, buildResultIntent(payResult));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // A child result with code 1005 and TYPE "2" ends this flow with the current state, the same
    // as finishWithResult(null, null).
    if ((1005 == resultCode) && 
      ("2".equals(data.getStringExtra("TYPE")))) {
      finishWithResult(null, null);
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back is blocked only when payUIData exists and its backAllowed flag has been cleared.
    if ((this.payUIData == null) || (this.payUIData.backAllowed))
      super.onBackPressed();
  }

  /**
   * 有控制信息时交给监听器处理，否则提示失败信息
   */
  public void applyControlInfo(String failureMsg, ControlInfo controlInfo,ControlInfoListener listener){
    // The listener path needs both control info and a listener. If either is missing, the failure
    // message is toasted, even when control info is present.
    if (controlInfo!=null&&listener!=null){
      listener.onControlInfo(controlInfo);
    }else{
      TipToast.makeText(failureMsg).show();

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The order matters: payUIData must be set before loadProcessor writes into it, and the views
    // must exist before the keyboard is bound.
    this.payUIData = ((PayUIData)this.mUIData);

    loadProcessor();

    setContentView(R.layout.jdpay_general_flow_activity);

    this.fragmentContainer = ((ViewGroup)findViewById(R.id.jdpay_fragment_container));
    this.counterBackground = ((LinearLayout)findViewById(R.id.layout_counter_bg));

     keyboard = (CPSecurityKeyBoard)findViewById(R.id.security_keyboard);
     if(keyboard!=null)keyboard.bindActivity(this);

    // load runs only on a fresh start, so after recreation from saved state the bury and network
    // setup is not repeated here.
    if (savedInstanceState == null)
      load();
  }

  @Override
  protected UIData initUIData()
  {
    // Creates the flow's UI data as a PayUIData, the type that onCreate casts mUIData to.
    return new PayUIData();
  }

  @Override
  protected void load()
  {
    super.load();

    // With no session code, the bury component is initialised from the app source and internal
    // version resource strings; otherwise it is initialised from the session code.
    if (StringUtils.isEmpty(SdkEnvironment.sessionCode))
      JDPayBury.initBury(getApplicationContext(), getResources().getString(R.string.appSource), getResources().getString(R.string.general_version_internal));
    else {
      JDPayBury.initBuryInfo(getApplicationContext(), SdkEnvironment.sessionCode);
    }
    initNetwork();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Pending requests are checked on every resume. currentActivity is updated afterwards, even
    // when dispatch has just called finish.
    dispatchPendingRequest();

    SdkEnvironment.currentActivity = this;
  }



  /**
   * Payment success and failure both use code 7000 and differ only in paymentOrderStatus.
   */
  public void onPaymentSuccess(PayCheckResult payResultFromServer)
  {
    CPPayResultInfo payResult = new CPPayResultInfo();
    payResult.paymentOrderStatus = "PAYMENT_ORDER_SUCCESS";
    setResult(7000, buildResultIntent(payResult));
    finish();
  }

  public void onPaymentFail(PayCheckResult payCheckResult)
  {
    CPPayResultInfo payResult = new CPPayResultInfo();
    payResult.paymentOrderStatus = "PAYMENT_ORDER_FAIL";
    setResult(7000, buildResultIntent(payResult));
    finish();
  }

  /**
   * Used by requestUserInfo for every path that does not succeed, and shares code 6000 with
   * onRealNameSuccess.
   */
  public void onRealNameFail(PayCheckResult payResultFromServer) {
    CPPayResultInfo payResult = new CPPayResultInfo();
    payResult.realNameStatus = "REAL_NAME_FAIL";
    setResult(6000, buildResultIntent(payResult));
    finish();
  }

  /**
   * 开启CardInput Fragment
   */
  public void showAddBankCard(boolean isFirst){
    // Builds the card-input page titled with the add-bank-card string. Nothing opens when
    // CardInputData.isValid rejects it. Unlike showPayChannel, only isFirst decides how the page
    // is placed.
    CardInputData cardInputData = new CardInputData(payUIData,getString(R.string.general_jdpay_counter_add_bankcard));
    if (CardInputData.isValid(cardInputData)) {
      CardInputFragment cardInputFragment = CardInputFragment.newInstance();
      new CardInputPresenter(cardInputFragment, payUIData,cardInputData);
      if (isFirst) {
        startFirstFragment(cardInputFragment);
      } else {
        startFragment(cardInputFragment);
      }
    }
  }
  /**
   * 查询所选支付渠道的银行卡信息，成功后进入银行卡信息页
   */
  public void startBankCardBinding(final PayInfo payInfo, final boolean isFirst)
  {
    payUIData.setBusy(true);
    // A missing processor, order param or channel returns without a request, a toast or a result.
    if ((this.payUIData == null) || (this.payUIData.counterProcessor == null) || (this.payUIData.getOrderPayParam() == null) || (payInfo.getPayChannel() == null)) {
      return;
    }

    final String id = payInfo.payChannel.id;
    final String payParam = this.payUIData.counterProcessor.getCPOrderPayParam().payParam;
    final String payAppId = this.payUIData.counterProcessor.getCPOrderPayParam().appId;
    final String channelToken = payInfo.payChannel.token;
    final ExtraInfo extraInfo = payInfo.extraInfo;
    final CounterRequestClient requestClient = new CounterRequestClient(this);
    // The card query reports back through ResultHandler. A network failure sets JDP_PAY_FAIL and
    // finishes with the stored result.
    requestClient.queryPayResult(id,payAppId, payParam,channelToken,extraInfo, new ResultHandler() {
      @Override
      protected boolean onStart()
      {
        // While the last fragment's name contains SplashFragment, onStart returns true without
        // showing progress; otherwise it returns what showNetProgress returns.
        boolean inSplash = getLastFragmentName().contains(SplashFragment.class.getSimpleName());
        return inSplash || GeneralFlowActivity.this.showNetProgress(null);
      }

      @Override
      protected void onFinish()
      {
        GeneralFlowActivity.this.dismissProgress();
      }

      @Override
      protected void onVerifyFailure(String jsonString)
      {
        super.onVerifyFailure(jsonString);
      }

      @Override
      protected void onFailure(int httpCode, String errorMsg)
      {
        GeneralFlowActivity.this.payUIData.payStatus = "JDP_PAY_FAIL";
        GeneralFlowActivity.this.finishWithResult(null, null);
      }

      @Override
      protected void onSuccess(Object data, String fullResultJson)
      {
        // The data is cast directly to BankCardResult, and all checks happen in
        // handleBankCardResult.
        BankCardResult payResultFromServer = (BankCardResult)data;

        handleBankCardResult(payResultFromServer, fullResultJson);
      }

      protected void handleBankCardResult(BankCardResult payResultFromServer, String fullResultJson)
      {
        // The base onSuccess runs first, before any validation.
        super.onSuccess(payResultFromServer, fullResultJson);
        // Missing card info or an empty token is treated as a failed payment: the status becomes
        // JDP_PAY_FAIL and the activity finishes with the stored result.
        if ((GeneralFlowActivity.this.payUIData == null) || (payInfo == null) || (payResultFromServer == null) || (payResultFromServer.bankCardInfo == null) || (TextUtils.isEmpty(payResultFromServer.token)))
        {
          QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CPCardBinInfo is null");

          if (GeneralFlowActivity.this.payUIData != null) {
            GeneralFlowActivity.this.payUIData.payStatus = "JDP_PAY_FAIL";
          }
          GeneralFlowActivity.this.finishWithResult(null, null);
        } else {
          // A non-empty certificate full name is replaced in place by the output of
          // DesCipher.decryptHex, so the card-info page and the stored result both see that value.
          if ((payResultFromServer != null) && (payResultFromServer.bankCardInfo != null) && (payResultFromServer.bankCardInfo.certInfo != null) && (!TextUtils.isEmpty(payResultFromServer.bankCardInfo.certInfo.fullName))) {

            payResultFromServer.bankCardInfo.certInfo.fullName = DesCipher.decryptHex(payResultFromServer.bankCardInfo.certInfo.fullName,"GU/lQAsAme");
          }
          // These are the same fields resetPayState clears, apart from payInfo.bankCardInfo, which
          // is attached to the caller's PayInfo.
          GeneralFlowActivity.this.payUIData.payChannelId = payInfo.getPayChannel().id;
          payInfo.bankCardInfo = payResultFromServer.bankCardInfo;
          GeneralFlowActivity.this.payUIData.bankCardToken = payResultFromServer.token;
          GeneralFlowActivity.this.payUIData.bankCardResult = payResultFromServer;

          // Without certInfo no page opens and the activity stays as it is, with the state above
          // already stored.
          if ((payResultFromServer.bankCardInfo != null) && (payResultFromServer.bankCardInfo.certInfo != null)) {
            String cardInputTip = GeneralFlowActivity.this.getString(R.string.general_finish);
            String title = GeneralFlowActivity.this.getString(R.string.general_counter_update_bankcardinfo);

            CardInfoModel cardInfoModel = new CardInfoModel(payResultFromServer.bankCardInfo, payResultFromServer.bankCardInfo.certInfo, title, cardInputTip, payInfo);

            if (CardInfoModel.isValid(cardInfoModel)) {
              CardInfoFragment cardInfoFragment = CardInfoFragment.newInstance();
              new EditCardInfoPresenter(cardInfoFragment, GeneralFlowActivity.this.payUIData, cardInfoModel);

              // Uses the same placement rule as showPayChannel: first fragment when the entry
              // count is zero or isFirst is set, otherwise pushed on top.
              if (GeneralFlowActivity.this.isFragmentEntryCountZero())
                GeneralFlowActivity.this.startFirstFragment(cardInfoFragment);
              else if (isFirst)
                GeneralFlowActivity.this.startFirstFragment(cardInfoFragment);
              else
                GeneralFlowActivity.this.startFragment(cardInfoFragment);
            }
          }
        }
      }
    });
  }
}
