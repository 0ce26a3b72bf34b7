/*
 * Drives a payment counter screen: onUpdate copies the pay config from the shared PayData into
 * counterInfo, selects its default channel in the PayChannelPage model and pushes amounts, order
 * text, discount or installment details and the confirm-button text to the view. User actions open
 * payment-option, coupon, installment or password fragments, each with a new presenter that gets
 * the same payContext and, for most of them, the same model, so choices made there show up in this
 * presenter's state. onResume copies the selected channel's plan and coupon ids into the pay info
 * extras. It then either opens a check-password page or submits through validateRisk or
 * onoptionConfirm, whose callback branches on the returned nextStep. counterInfo is read by most
 * methods without a null check, so loadCounterData (through onUpdate) has to run before them.
 */
package com.talrinor.payment.quanotor.counter.ui.paychannel;

import android.support.annotation.NonNull;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponListResult;
import com.talrinor.payment.quanotor.counter.entity.DiscountOffInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayChannelListData;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.coupon2.PasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payoption.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.payoption.PaymentOptionFragment;
import com.talrinor.payment.quanotor.counter.ui.payoption.PaymentOptionPresenter;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.counter.ui.presenter.TdSignPayPresenter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;
import java.util.List;

/**
 * Presenter for the counter page; the constructor registers it with the view, so the view can call
 * back into it from then on.
 */
public class CounterPresenter implements PayContract.Presenter {

  /**
   * Set to true while onResume starts a submission and reset to false before each of its returns;
   * the second submit branch in onResume only runs when it is false.
   */
  private boolean processing = false;
  private final PayContract.View2 view;
  private final PayData payContext;
  /**
   * Null until loadCounterData copies it from payContext; getHelpUrl, setDefaultChannel,
   * updateAmount, getConfirmText and onoptionConfirm dereference it directly.
   */
  private PayConfig counterInfo;
  /**
   * Page state holding the selected channel, the pay info sent to the processor and the
   * showCoupon, showBalance and showChannelList flags; it is passed to the child presenters
   * created here.
   */
  private PayChannelPage model;

  public CounterPresenter(@NonNull PayContract.View2 view, @NonNull PayData payContext, @NonNull PayChannelPage model) {
    this.view = view;
    this.payContext = payContext;
    this.model = model;

    view.setPresenter(this);
  }

  /**
   * setDefaultChannel must run first, because refreshUi reads the selected channel it stores in
   * the model.
   */
  private void refreshAll() {
    setDefaultChannel();
    refreshUi();
    updatePayChannelView();
  }

  /**
   * The option page gets the full channel list, the id of the selected channel (null when none is
   * selected) and a title; with no host activity the title is an empty string.
   */
  private ChannelModel buildPayOptionParam() {

    List<PayChannel> payChannels = counterInfo.payChannelList;
    String selectedChannel = null;

    if (model.getSelectedChannel() != null) {
      selectedChannel = model.getSelectedChannel().id;
    }
    ChannelModel payOptionParam;
    if (view.getHostActivity() == null) {
      payOptionParam = new ChannelModel(payChannels, selectedChannel, "");
    } else {
      payOptionParam = new ChannelModel(payChannels, selectedChannel, view.getHostActivity().getString(R.string.counter_payoption_title));
    }
    return payOptionParam;
  }

  /**
   * Asks the server to recompute plans for a coupon on the selected channel. Nothing is sent when
   * the coupon is null, cannot be used, or the page is null. The selected channel and its planInfo
   * must be non-null, since their token and default plan id are read unconditionally.
   */
  private void applyCoupon(final Coupon coupon, final PayData payData, final PayChannelPage channelPage) {
    if (coupon == null) {
      return;
    }

    if (!coupon.canUse) {
      return;
    }

    if (channelPage == null) {
      return;
    }

    CounterApi api = new CounterApi(view.getHostActivity());
    api.couponPay(
        channelPage.getSelectedChannel().token,
        model.getOrderParam(),
        coupon.pid,
        coupon.couponPayInfo,
        channelPage.getSelectedChannel().planInfo.defaultPlanId,
        new ResultHandler() {

          @Override
          protected boolean onStart() {
            // loading is false only while the request runs, and the start result is the network
            // availability check.
            payData.loading = false;
            return CoreConstants.isNetworkAvailable();
          }

          @Override
          protected void onSuccess(Object result, String message) {
            handlePlanResult((PlanResult) result, message);
          }

          @Override
          protected void onFailure(int errorCode, String message) {
            // 直接提示错误
            CPToast.makeDefaultText(message).show();
            // Every failure shows the server message and restores loading to true.
            payData.loading = true;
          }

          @Override
          protected void onFinish() {
            payData.loading = true;
          }

          private void handlePlanResult(PlanResult result, String message) {
            // When the view is gone, only the loading flag is restored and the model is left
            // unchanged.
            if (!view.isAttached()) {
              payData.loading = true;
              return;
            }

            // A result without plans is handled as a failure with code 1, so the message toast and
            // loading reset from onFailure apply.
            if (result == null || result.planInfo == null || ListUtil.isEmpty(result.planInfo.planList)) {
              onFailure(1, message);
              return;
            }

            // The stored result is later shown by updateCouponInfo through showPlanResult, and the
            // new planInfo and default coupon id are what onResume copies into the pay extras.
            model.payParam = result;
            model.showCoupon = true;
            model.channelTip = "";
            if (model.getSelectedChannel() != null) {
              if (model.getSelectedChannel().couponInfo != null) {
                model.getSelectedChannel().couponInfo.defaultCouponId = coupon.pid;
              }
              model.getSelectedChannel().planInfo = result.planInfo;
            }
          }
        });
  }

  /**
   * Picks the coupon pay info for the extras. If a default coupon is available and in use, that
   * coupon's pay info is chosen. If a default exists but "do not use now" is set, the channel
   * info's value is used. In every other case the value is an empty string. A null channel leaves
   * the value unchanged.
   */
  private void setCouponPayInfo(PayChannel channelInfo) {
    if (channelInfo != null) {
      if (channelInfo.hasDiscountOffInfo() && channelInfo.getDiscountOffInfo().hasCouponLabel()) {
        final DiscountOffInfo discountOffInfo = channelInfo.getDiscountOffInfo();
        if (discountOffInfo.hasAvailableDefaultCouponId()) {
          if (!discountOffInfo.isDoNotUseNow()) {
            model.getPayInfo().extraInfo.setCouponPayInfo(discountOffInfo.getDefaultCouponPayInfo());
          } else {
            model.getPayInfo().extraInfo.setCouponPayInfo(model.getChannelInfo().getCouponPayInfo());
          }
        } else {
          model.getPayInfo().extraInfo.setCouponPayInfo("");
        }
      } else {
        model.getPayInfo().extraInfo.setCouponPayInfo("");
      }
    }
  }

  /**
   * Hands the pay result to StepNavigator with the shared payContext, an empty error message and
   * back-stack entry enabled; result.nextStep decides the target step.
   */
  private void goToNextStep(PayResultData2 result) {
    NextStepParam param = new NextStepParam();
    param.setContext(view.getHostActivity());
    param.setPayData(payContext);
    param.setErrorMessage("");
    param.setNextStep(result.nextStep);
    param.setAddBackStack(true);
    param.setData(result);
    param.setFragment(view.getBaseFragment());
    StepNavigator.handleNextStep(param, model.getPayInfo());
  }

  /**
   * Loads the complete channel list when the config says more channels must be fetched; a null
   * channel model only shows a data-error toast and no request is made.
   */
  private void fetchPayChannels(final ChannelModel channelModel) {
    if (channelModel == null) {
      CPToast.makeDefaultText("数据错误").show();
      return;
    }

    CounterApi api = new CounterApi(view.getHostActivity());
    api.fetchPayChannel(model.getOrderParam(), new ResultHandler() {

      @Override
      protected boolean onStart() {
        // The start result is whatever view.showProgress returns.
        return view.showProgress(null);
      }

      @Override
      protected void onSuccess(Object data, String message) {
        handleChannelList((PayChannelListData) data, message);
      }

      @Override
      protected void onFailure(int errorCode, String message) {
        // 直接提示错误
        CPToast.makeDefaultText(message).show();
      }

      @Override
      protected void onVerifyFailure(String message) {
        // 直接提示错误
        CPToast.makeDefaultText(message).show();
      }

      @Override
      protected void onFinish() {
        // Progress is dismissed only while the view is attached.
        if (view.isAttached()) {
          view.dismissProgress();
        }
      }

      private void handleChannelList(PayChannelListData list, String message) {
        // Responses are dropped when the view is detached, the list is empty or counterInfo is
        // unset, so the option page is not opened.
        if (!view.isAttached() || list == null || ListUtil.isEmpty(list.payChannelList) || counterInfo == null) {
          return;
        }
        // Clearing needFetchMore makes later onPayOptionClick calls open the option page directly, without
        // another request.
        counterInfo.needFetchMore = false;
        // Storing the fetched list in counterInfo lets later buildPayOptionParam calls use it.
        counterInfo.payChannelList = list.payChannelList;
        channelModel.setChannels(list.payChannelList);
        showPayOptionPage(channelModel);
      }
    });
  }

  /**
   * Opens the option page only when ChannelModel.checkValid accepts the model; a host activity
   * must exist, because startFragment is called on it.
   */
  public void showPayOptionPage(ChannelModel channelModel) {
    if (ChannelModel.checkValid(channelModel)) {
      PaymentOptionFragment fragment = PaymentOptionFragment.newInstance();
      new PaymentOptionPresenter(fragment, payContext, channelModel);
      view.getHostActivity().startFragment(fragment);
    }
  }

  /**
   * Without a processor no payment can be sent, so onUpdate logs and stops.
   */
  private boolean isDataInvalid() {
    return payContext.processor == null;
  }

  /**
   * Requires counterInfo and its url to be loaded.
   */
  private String getHelpUrl() {
    return counterInfo.url.helpUrl;
  }

  private List<GoodsInfo> getGoodsList() {
    return counterInfo.orderDisInfo.goodsInfo;
  }

  /**
   * Example: when needFetchMore is true, the first click fetches the channels and then shows the
   * page; because that fetch clears the flag, later clicks show the page from the stored list.
   */
  @Override
  public void onPayOptionClick() {
    if (counterInfo == null) {
      CPToast.makeDefaultText("数据错误").show();
      return;
    }

    ChannelModel channelModel = buildPayOptionParam();
    if (counterInfo.needFetchMore) {
      fetchPayChannels(channelModel);
    } else {
      showPayOptionPage(channelModel);
    }
  }

  /**
   * If the cross-border protocol must be shown, the page is refreshed and the view is enabled
   * according to whether the protocol needs checking; otherwise the view only updates its state.
   * Nothing happens before counterInfo is loaded.
   */
  private void updateCrossBorderProtocol() {
    if (counterInfo != null) {
      if (counterInfo.needShowCrossBorderProtocol()) {
        view.refreshPage();
        boolean crossBorderNeedCheckProtocol = counterInfo.isCrossBorderNeedCheckProtocol();
        view.setEnabled(crossBorderNeedCheckProtocol);
      } else {
        view.updateState();
      }
    }
  }

  @Override
  public void onCancel() {
    // Only records the cancel status in the shared payContext; no view change is made here.
    payContext.payStatus = "JDP_PAY_CANCEL";
  }

  @Override
  public void onStop() {
    view.showBadge(getHelpUrl());
  }

  @Override
  public boolean isBusy() {
    // True only when counterInfo is loaded and its help URL is non-empty.
    return counterInfo != null && counterInfo.isHelpUrlNotEmpty();
  }

  @Override
  public void openCrossBorderProtocol() {
    // Only a non-empty protocol URL is opened; counterInfo must be loaded.
    if (!StringUtil.isEmpty(counterInfo.url.getCrossBorderProtocol())) {
      view.showProtocol(counterInfo.url.getCrossBorderProtocol());
    }
  }

  /**
   * Sets showCoupon and opens the installment page with a presenter that shares payContext and
   * model; nothing happens without a host activity.
   */
  @Override
  public void onDestroy() {
    if (view.getHostActivity() != null) {
      model.showCoupon = true;
      InstallmentFragment fragment = InstallmentFragment.newInstance();
      new InstallmentPresenter2(fragment, payContext, model);
      view.getHostActivity().startFragment(fragment);
    }
  }

  @Override
  public void onUpdate() {
    // loadCounterData must come before refreshAll, because refreshAll reads the counterInfo it
    // sets.
    if (isDataInvalid()) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
      return;
    }
    view.clearError();
    loadCounterData();
    view.hideTitle();
    refreshAll();
  }

  @Override
  public void onRefresh() {
    // Reads the goods list from counterInfo.orderDisInfo, so counterInfo must be loaded.
    view.showPayWays(getGoodsList());
  }

  @Override
  public void onCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo) {
    // The ControlInfo handles the error button itself, given the fragment, error info, shared data
    // and pay info.
    controlInfo.onButtonClick(view.getBaseFragment(), errorInfo, payContext, model.getPayInfo());
  }

  /**
   * The title comes from the coupon label, and a subtitle appears only when a usable-coupon count
   * text exists. With a default coupon in use and available, that coupon and its description are
   * shown. With "do not use now", the channel info's real amount is shown and the input is
   * cleared. Any other case resets the page.
   */
  public void updateCouponView(@NonNull final DiscountOffInfo discountOffInfo) {
    view.showTitle(discountOffInfo.getCouponLabel());
    if (discountOffInfo.hasAvailableCouponNumberDesc()) {
      view.showSubtitle(discountOffInfo.getCanUseCouponDesc());
    } else {
      view.hideCaption();
    }
    if (discountOffInfo.hasAvailableDefaultCouponId()) {
      if (!discountOffInfo.isDoNotUseNow()) {
        if (discountOffInfo.hasAvailableCoupon()) {
          CommonCoupon coupon = discountOffInfo.getDefaultCommonCoupon();
          view.showDefaultCoupon(coupon);
          view.showDetail(discountOffInfo.getDefaultCouponDesc());
        } else {
          view.resetPage();
        }
      } else {
        CommonCoupon infoVo = model.getChannelInfo();
        view.showLabel(infoVo.getRealAmount());
        view.hideLabel();
        view.clearInput();
      }
    } else {
      view.resetPage();
    }
  }

  /**
   * The host activity must be a CounterActivity because of the cast; loading is set to true only
   * after the result is forwarded.
   */
  @Override
  public void onPayResult(PayResultData2 result) {
    if (view.getHostActivity() != null) {
      ((CounterActivity) view.getHostActivity()).handlePayResult(result);
      payContext.loading = true;
    }
  }

  @Override
  public void onResume() {
    // counterInfo and a selected channel are also required below, because both are dereferenced
    // without checks.
    if (payContext.processor == null) {
      return;
    }

    if (counterInfo.isAddNewCard()) {

    }

    PayChannel channel = model.getSelectedChannel();
    // With planInfo present, planId and planPayInfo come from the default installment, or become
    // empty when no installment matches defaultPlanId. showBalance becomes true only when the
    // channel has a non-empty default coupon id, which then goes into couponId. Without planInfo
    // all three extras are cleared and showBalance keeps its old value.
    if (channel.planInfo != null) {
      ChannelInstallment installment = channel.getChannelInstallment(channel.planInfo.defaultPlanId);
      if (installment != null) {
        model.getPayInfo().extraInfo.planId = installment.pid;
        model.getPayInfo().extraInfo.planPayInfo = installment.planPayInfo;
      } else {
        model.getPayInfo().extraInfo.planId = "";
        model.getPayInfo().extraInfo.planPayInfo = "";
      }
      model.showBalance = channel.couponInfo != null && !StringUtil.isEmpty(channel.couponInfo.defaultCouponId);
      if (model.showBalance) {
        model.getPayInfo().extraInfo.couponId = channel.couponInfo.defaultCouponId;
      } else {
        model.getPayInfo().extraInfo.couponId = "";
      }
    } else {
      model.getPayInfo().extraInfo.couponId = "";
      model.getPayInfo().extraInfo.planId = "";
      model.getPayInfo().extraInfo.planPayInfo = "";
    }
    // The coupon pay info is set last, after the plan and coupon ids.
    setCouponPayInfo(channel);

    if (!processing) {
      processing = true;
      // Example: with commendPayWay "smallfree" and needTdSigned false, the view prepares and
      // onoptionConfirm("") pays at once, and the needCheck branch below is never reached. A
      // face-check channel only disables the button. Any other recommended pay way falls through.
      if (!StringUtil.isEmpty(channel.commendPayWay)) {
        // 是否支持小额免密支付
        if ("smallfree".equals(channel.commendPayWay)) {
          if (channel.needTdSigned) {
            // 准备提交
            view.prepareSubmit();
            validateRisk("TDSDK_TYPE_NOTHING_PAYWAY");
            processing = false;
            return;
          } else {
            // 准备提交
            view.prepareSubmit();
            // 获取tongDunSign为空意味着不用走风控，直接调用支付接口
            onoptionConfirm("");
            processing = false;
            return;
          }
        } else if (channel.isNeedCheckFace()) {
          view.disableButton();
          processing = false;
          return;
        }
      }
      processing = false;
    }

    // A channel that needs a check opens the check-password page, but only when
    // PayCheckState.initFromChannel returns true; otherwise nothing is submitted. Other channels
    // submit with or without the risk step according to needTdSigned.
    if (channel.needCheck()) {
      PayCheckState checkState = new PayCheckState();
      if (checkState.initFromChannel(payContext, model.getPayInfo())) {
        CheckPasswordFragment fragment = new CheckPasswordFragment();
        new TdSignPayPresenter(fragment, checkState, payContext);
        view.getHostActivity().startFragment(fragment);
      }
    } else if (!processing) {
      // 准备提交
      view.prepareSubmit();
      processing = true;
      if (channel.needTdSigned) {
        validateRisk("TDSDK_TYPE_NOTHING_PAYWAY");
      } else {
        // 获取tongDunSign为空意味着不用走风控，直接调用支付接口
        onoptionConfirm("");
      }
      processing = false;
    }
  }

  /**
   * The argument is used as a plan id: updateInstallmentInfo passes planInfo.defaultPlanId, and
   * both coupon lookups below match coupons by it. A channel without coupon info or label only
   * hides the icon.
   */
  public void updateCouponInfo(String channelId) {
    PayChannel channelInfo = model.getSelectedChannel();
    if (channelInfo != null) {
      final CouponInfo couponInfo = channelInfo.getCouponInfo();
      if (couponInfo == null || StringUtil.isEmpty(couponInfo.getCouponLabel())) {
        view.hideIcon();
        return;
      }

      // couponInfo不为空
      view.showWarning(couponInfo.getCouponLabel());

      // Cases: an empty total info shows the toast, and an empty usable description hides the tip.
      // With showBalance false the view calls getPhone. With showBalance true, a missing default
      // id or coupon list finishes the page; otherwise the coupon picked for this plan gives the
      // hint when it has info, and finishes the page when it does not.
      if (!StringUtil.isEmpty(couponInfo.getTotalCouponInfo())) {
        if (!StringUtil.isEmpty(couponInfo.getCanUseCouponDesc())) {
          if (model.showBalance) {
            if (StringUtil.isEmpty(couponInfo.getDefaultCouponId()) || !couponInfo.hasCoupon()) {
              view.finishPage();
            } else {
              //可用优惠券个数不为空，校验支付号码的可用优惠券中有没有有用券，如果有则显示hint，没有就走隐藏流程。
              Coupon coupon = couponInfo.getSelectedCouponBySelectPlanId(channelId);
              if (coupon == null || !coupon.hasAvailableInfo()) {
                view.finishPage();
              } else {
                view.showHint(coupon.getInfo());
              }
            }
          } else {
            view.getPhone();
          }
        } else {
          //可用优惠券为空时hint隐藏
          view.hideTip();
        }
      } else {
        view.showToast();
      }

      // 默认优惠券不在当前列表中时，改为不使用优惠券
      Coupon defaultCoupon = channelInfo.getChannelCoupon(channelInfo.getCouponInfo().getDefaultCouponId(), channelId);
      if (defaultCoupon == null) {
        view.finishPage();
        Coupon disuseCoupon = new Coupon();
        disuseCoupon.pid = "JDPCOUPONDISUSE";
        disuseCoupon.canUse = true;
        applyCoupon(disuseCoupon, payContext, model);
      } else {
        view.showHint(defaultCoupon.getInfo());
      }

      // These checks run again after the default-coupon step, so the tip, toast, phone and badge
      // end in the state the coupon info calls for, whatever showHint did above.
      if (StringUtil.isEmpty(couponInfo.getCanUseCouponDesc())) {
        view.hideTip();
      }
      if (StringUtil.isEmpty(couponInfo.getTotalCouponInfo())) {
        view.showToast();
      }
      if (!model.showBalance) {
        view.getPhone();
        view.hideBadge();
      }

      // payParam is only set by a successful couponPay response, so it shows the most recent one
      // stored in the model when this line runs.
      if (model.payParam != null) {
        view.showPlanResult(model.payParam);
      }
      view.showCouponInfo(couponInfo);
    }
  }

  /**
   * Opens coupon selection with a presenter that shares payContext and model.
   */
  @Override
  public void onConfirm() {
    if (view.getHostActivity() != null) {
      CouponFragment fragment = CouponFragment.newInstance();
      new CouponPresenterImpl(fragment, payContext, model);
      view.getHostActivity().startFragment(fragment);
    }
  }

  /**
   * 风控的一些常用方法
   */
  public synchronized void validateRisk(String payWayType) {
    // 可以编辑
    view.enableButton();
    try {
      view.showKeyboard();
      if (view.getHostActivity() != null) {
        CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getHostActivity(), view.getHostActivity().getResources().getString(R.string.app_name),
            "", payWayType, new IEncryptCompletionBlock() {

              @Override
              public void getEncryptedData(int resultCode, String encryptedData) {
                QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                if (0 == resultCode) {
                  view.showTag(encryptedData);
                } else {
                  view.hideKeyboard();
                }
              }
            });
      }
    } catch (Exception ex) {
      QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + ex.getMessage());
    }
  }

  @Override
  public void onoptionConfirm(String result) {
    if (payContext == null) {
      return;
    }
    // The signed data may be empty; as the comments in onResume say, an empty value means the risk
    // step is skipped.
    model.getPayInfo().setTdSignedData(result);
    if (model.getSelectedChannel().isSmallFree()) {
      model.getPayInfo().payWayType = "freepassword";// 小额免密支付
    } else {
      model.getPayInfo().payWayType = null;
    }
    // counterInfo must be loaded, and payContext.processor must be non-null, which onResume checks
    // before calling here.
    model.getPayInfo().setBusinessTypeToPayParam(counterInfo.getBusinessType());
    payContext.processor.pay(view.getHostActivity(), model.getPayInfo(), new ExtendedCallback() {

      @Override
      public boolean isReady() {
        // Shows a cancelable loading and always reports ready.
        view.showCancelableLoading();
        return true;
      }

      @Override
      public void onResult(Object data, Serializable message) {
        // A null result is only recorded as an event.
        if (data == null) {
          JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay");
          return;
        }

        if (!view.isAttached()) {
          return;
        }

        view.dismissLoading();
        PayResultData2 tempResult = (PayResultData2) data;

        // When the server asks for a password check, the result is kept in payContext.displayInfo
        // and the host CounterActivity opens the check-password page.
        if ("JDP_CHECKPWD".equals(tempResult.nextStep)) {
          view.showPayData(payContext);
          payContext.displayInfo = (PayResultData2) data;
          CounterActivity activity = (CounterActivity) view.getHostActivity();
          activity.showCheckPwdFragment(model.getPayInfo(), false);
          return;
        }

        // Example: payFinished true, a small-free channel and nextStep "Finish" set the success
        // status and show the result; any other nextStep, or a channel that is not small-free,
        // goes to StepNavigator. With payFinished false the result is shown as a success right
        // away.
        if (payContext.payFinished) {
          payContext.setDisplayInfo((PayResultData2) data, message);
          PayResultData2 result = (PayResultData2) data;

          if (model.getSelectedChannel().isSmallFree()) {
            if ("Success".equals(result.nextStep) || "Finish".equals(result.nextStep) || "JDP_FINISH".equals(result.nextStep)) {
              payContext.payStatus = "JDP_PAY_SUCCESS";
              view.showPayResult(tempResult, true);
            } else {
              goToNextStep(result);
            }
          } else {
            goToNextStep(result);
          }
        } else {
          payContext.payStatus = "JDP_PAY_SUCCESS";
          view.showPayResult(tempResult, model.getSelectedChannel().isSmallFree());
        }
      }

      @Override
      public void onFailure(Object data, Serializable message) {
        // Data that is not a PayResultData2 stops after the loading is dismissed. Otherwise the
        // message text is kept (empty if null), the checked and risk-passed flags are cleared and
        // the SMS verification page opens with a new pay state whose risk flag is false.
        JDPayBury.onEvent("RISK_REVERSION3");

        view.dismissLoading();
        if (data == null || !(data instanceof PayResultData2)) {
          return;
        }

        PayResultData2 result = (PayResultData2) data;
        payContext.message = (message != null) ? message.toString() : "";
        model.setCheckedFlag(false);
        payContext.getUiState().setRiskPassed(false);
        CounterSmsFragment fragment = CounterSmsFragment.newInstance();
        CounterPayState state = CounterPayState.create(payContext, model.getPayInfo(), result);
        state.setRiskFlag(false);
        new BasePayPresenter(fragment, payContext, state);
        CounterActivity activity = (CounterActivity) view.getHostActivity();
        activity.showSmsVerifyFragment(fragment, false);
        view.restoreConfirmButton();
      }

      @Override
      public void logEvent(int hintResId, String resultCode, String additionalMsg) {
        // Records the failure status and shows the result code string as a toast before the
        // confirm button is restored.
        payContext.payStatus = "JDP_PAY_FAIL";
        view.dismissLoading();
        CPToast.makeDefaultText(resultCode).show();
        view.restoreConfirmButton();
      }

      @Override
      public void reportDetail(String tipMessage, String errorMsg, Object result) {
        // A ControlInfo with a non-empty control list is shown as control options with the tip;
        // any other result shows only the tip as a toast. Nothing happens when the view is
        // detached.
        if (view.isAttached()) {
          view.dismissLoading();
          if (result != null && result instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) result).controlList)) {
            ControlInfo info = (ControlInfo) result;
            view.showControlInfo(tipMessage, info);
          } else {
            CPToast.makeDefaultText(tipMessage).show();
          }
          
          view.restoreConfirmButton();
        }
      }

      @Override
      public void release() {
        // The button is restored only while the view is attached.
        if (!view.isAttached()) {
          return;
        }

        view.restoreConfirmButton();
      }
    });
  }

  /**
   * Marks the counter as shown and takes the pay config from payContext; every other method that
   * reads counterInfo depends on this call.
   */
  public void loadCounterData() {
    payContext.getUiState().setCounterShown(true);
    counterInfo = payContext.getPayInfo();
    if (counterInfo.isPayTopDescNonEmpty()) {
      view.showMessage(counterInfo.payTopDesc);
    }
    view.showDialog();
  }

  /**
   * Example status codes: an empty defaultPayChannel gives 0, a missing channel or channel id
   * gives 1, "JDP_ADD_NEWCARD" gives 0 plus the tip, and any other channel gives 2.
   */
  public void updatePayChannelView() {
    if (counterInfo == null) {
      return;
    }

    PayChannel payChannel = counterInfo.getDefaultChannel();
    view.hideNotice();
    if (!"".equals(counterInfo.defaultPayChannel) && payChannel != null) {
      if ("JDP_ADD_NEWCARD".equals(payChannel.id)) {
        view.showTip();
      }
    }
    view.hideSubtitle();
    view.hideError();
    view.hideBanner();
    view.hideInfo();

    if ("".equals(counterInfo.defaultPayChannel)) {
      view.showStatus(0);
    } else if (payChannel == null || StringUtil.isEmpty(payChannel.id)) {
      view.showStatus(1);
    } else {
      if ("JDP_ADD_NEWCARD".equals(payChannel.id)) {
        view.showStatus(0);
      } else {
        view.showStatus(2);
      }
    }
  }

  /**
   * The order matters: updateAmountDesc runs after updateAmount and replaces its amount label with
   * the channel amount. BaiTiao channels get installment details, which also run updateCouponInfo;
   * other channels get discount details.
   */
  public void refreshUi() {
    view.hidePrompt();
    updateAmount();
    updateOrderInfo();
    updateAmountDesc();
    if (model.getSelectedChannel() != null) {
      if (model.getSelectedChannel().isBaiTiaoChannel()) {
        updateInstallmentInfo();
        view.hideFootnote();
      } else {
        updateDiscountInfo();
        view.hideTag();
      }
    } else {
      view.hideFootnote();
      view.hideTag();
    }
    getConfirmText();
    updateCrossBorderProtocol();
  }

  /**
   * Later checks override earlier ones. Example: a face-check channel while the default channel is
   * empty ends with the face-pay text, because that check runs last. The text is also pushed to
   * the view through showError.
   */
  public String getConfirmText() {
    String confirmText = view.getStatusText(R.string.counter_pay_comfirm);
    PayChannel selectedChannel = model.getSelectedChannel();
    if (selectedChannel == null) {
      confirmText = view.getStatusText(R.string.next);
    }
    if (selectedChannel!= null && selectedChannel.isAddNewCardChannel()) {
      confirmText = view.getStatusText(R.string.jdpay_addbankcard);
      // 文案调整特殊调整
      view.showLoading();
      view.hideLoading();
      view.hideSpinner();
    }
    if (counterInfo.isDefaultPayChannelEmpty()) {
      confirmText = view.getStatusText(R.string.jdpay_addbankcard);
      view.showLoading();
    }
    if (selectedChannel != null && selectedChannel.isNeedCheckFace()) {
      confirmText = view.getStatusText(R.string.jdpay_use_face_pay_btn_text);
    }
    view.showError(confirmText);
    return confirmText;
  }

  /**
   * Shows the order amount first; the selected channel is shown only when it has a non-empty id.
   */
  public void updateAmount() {
    view.showLabel(counterInfo.getOrderDisInfo().getAmount());
    PayChannel selectedChannel = model.getSelectedChannel();
    if (selectedChannel != null && !StringUtil.isEmpty(selectedChannel.id)) {
      view.showSelectedChannel(selectedChannel);
    }
  }

  /**
   * With no selected channel the amount label is hidden; otherwise it shows the channel's real
   * amount, the discount caption when present, and the should-pay footnote.
   */
  public void updateAmountDesc() {
    PayChannel selectedVo = model.getSelectedChannel();
    if (selectedVo == null) {
      view.hideLabel();
    } else {
      view.hideDetail();
      view.showLabel(selectedVo.realAmount);
      if (!StringUtil.isEmpty(selectedVo.topDiscountDesc)) {
        view.showCaption(selectedVo.topDiscountDesc);
      }
      view.showFootnote(selectedVo.shouldPayDesc);
    }
  }

  /**
   * getPayChannel may return null for the default id; later methods treat a null selected channel
   * as no channel selected.
   */
  public void setDefaultChannel() {
    model.setSelectedChannel(counterInfo.getPayChannel(counterInfo.defaultPayChannel));
  }

  public void updateOrderInfo() {
    if (counterInfo.isOrderPayDescNotEmpty()) {
      view.showPrompt(counterInfo.getOrderDisInfo().getOrderPayDesc());
    }
    if (counterInfo.isOrderPayPromotionNotEmpty()) {
      view.showBanner("" + counterInfo.getOrderDisInfo().getOrderPromotionDesc());
    }
    if (counterInfo.isOrderForeignExchangeDescNotEmpty()) {
      view.showAlert("" + counterInfo.getOrderDisInfo().getOrderForeignExchangeDesc());
    }
    // Non-empty goods info hides the alert, even one shown just above.
    if (counterInfo.isGoodInfoNotEmpty()) {
      view.hideAlert();
    }
    if (model.getSelectedChannel() == null) {
      view.showSpinner();
    } else {
      if (model.getSelectedChannel().isOwnerInfoNotEmpty()) {
        view.showOwnerInfo(model.getSelectedChannel());
      } else {
        view.showSpinner();
      }
    }
  }

  /**
   * Only a channel that is not BaiTiao and has discount info with a coupon label reaches
   * updateCouponView; every other case, including no channel, hides the footnote.
   */
  public void updateDiscountInfo() {
    PayChannel payChannel = model.getSelectedChannel();
    if (payChannel == null) {
      view.hideFootnote();
      return;
    } else if (!payChannel.isBaiTiaoChannel() && payChannel.hasDiscountOffInfo()) {
      DiscountOffInfo discountOffInfo = payChannel.getDiscountOffInfo();
      if (discountOffInfo.hasCouponLabel()) {
        updateCouponView(discountOffInfo);
      } else {
        view.hideFootnote();
      }
      return;
    } else {
      view.hideFootnote();
    }
  }

  /**
   * Plan details and updateCouponInfo run only when the channel has plan info that is not marked
   * invalid.
   */
  public void updateInstallmentInfo() {
    view.hideTag();
    PayChannel payChannel = model.getSelectedChannel();
    if (payChannel != null) {
      PlanInfo planInfo = payChannel.getPlanInfo();
      if (planInfo != null && !planInfo.isInvalid()) {
        view.showNotice(planInfo.planLabel);
        ChannelInstallment selectPlan = payChannel.getChannelInstallment(planInfo.defaultPlanId);
        if (selectPlan != null) {
          view.showInfo(selectPlan.selectInfo);
        }
        updateCouponInfo(planInfo.defaultPlanId);
      }
    }
  }

  public void openPasswordPage() {
    if (view.getHostActivity() != null) {
      // Fully qualified because the simple name CouponFragment is already imported from the coupon
      // package.
      com.talrinor.payment.quanotor.counter.ui.coupon2.CouponFragment fragment = com.talrinor.payment.quanotor.counter.ui.coupon2.CouponFragment.newInstance();
      new PasswordPresenter(fragment, payContext, model);
      view.getHostActivity().startFragment(fragment);
    }
  }

  @Override
  public void onPause() {
    // With showChannelList set, the coupon list for the selected channel's token is loaded first,
    // and nothing happens when no channel is selected; otherwise the password page opens at once.
    if (model.showChannelList) {
      if (!(model.getSelectedChannel() == null)) {
        fetchCouponList(model.getSelectedChannel().token);
      }
    } else {
      openPasswordPage();
    }
  }

  public void fetchCouponList(final String channelToken) {
    CounterApi api = new CounterApi(view.getHostActivity());
    // Requests coupons for the channel token, passing "payIndex" and the order parameters.
    api.certList(channelToken, "payIndex", model.getOrderParam(), new ResultHandler() {

      @Override
      protected boolean onStart() {
        return view.showProgress(null);
      }

      @Override
      protected void onSuccess(Object data, String message) {
        handleCouponList((CouponListResult) data, message);
      }

      @Override
      protected void onFailure(int errorCode, String message) {
        // Runs the base failure handling and then shows the message as a toast.
        super.onFailure(errorCode, message);
        CPToast.makeDefaultText(message).show();
      }

      @Override
      protected void onFinish() {
        if (view.isAttached()) {
          view.dismissProgress();
        }
      }

      private void handleCouponList(CouponListResult list, String message) {
        if (!view.isAttached()) {
          return;
        }
        
        // An empty coupon list is handled as failure code 1, which shows the message toast.
        if (list == null || ListUtil.isEmpty(list.couponList)) {
          onFailure(1, message);
          return;
        } else {
          // Only a channel with coupon info is updated. Its entry in counterInfo gets the new list
          // and becomes selected, and showChannelList is cleared so the next onPause opens the
          // password page without another request.
          if (!model.getSelectedChannel().isCouponInfoEmpty()) {
            PayChannel channel = counterInfo.getPayChannel(model.getSelectedChannel().id);
            if (channel != null) {
              channel.couponInfo.couponList = list.couponList;

              model.setSelectedChannel(channel);
              model.showChannelList = false;
              openPasswordPage();
            }
          }
        }
      }
    });
  }
}
