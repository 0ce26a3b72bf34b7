package com.talrinor.payment.quanotor.counter.ui.paychannel;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.util.List;

public interface PayContract {

    interface Presenter extends ViewListener {

        void onCheckError(ControlInfo controlInfo, CheckErrorInfo checkError);

        void onPayResult(PayResultData2 result);

        void onError(String errDesc);

        void clearErrorTips();

        void onPreBizMethod();

        void onPayClick();

        void onChannelClick();

        void onCouponClick();

        void onPlanClick();

        void onProtocolClick();

        void onBackClick();

        boolean isPayLoading();

        void onCancel();
    }

    interface View2 extends com.talrinor.payment.quanotor.Presenter<Presenter> {

        void finishPage();

        void enableButton();

        void disableButton();

        void clearInput();

        void hideKeyboard();

        void showLoading();

        void hideLoading();

        void showTip();

        void setupTitleBar();

        void showDialog();

        CPActivity getCurrentActivity();

        PayBaseFragment getBaseFragment();

        void initWindow();

        void refreshPage();

        void resetPage();

        void initDefaultChannel();

        void showKeyboard();

        void initView();

        void setStyle(int style);

        void showCommonCoupon(@NonNull CommonCoupon coupon);

        void showCouponInfo(@NonNull CouponInfo couponInfo);

        void showPlanResult(@NonNull PlanResult planResult);

        void showPayChannel(PayChannel payChannel);

        void showPayResult(PayResultData2 result, boolean isStop);

        void setPayData(PayData payData);

        void showError(String errorInfo, ControlInfo controlInfo);

        void showGoodsList(List<GoodsInfo> goodsList);

        void setConfirmEnabled(boolean enabled);

        String getStringById(int resId);

        void updatePayChannel(PayChannel channelInfo);

        void setPayDiscountHint(String payDiscountHint);

        void initData();

        void setPayTypeName(String payTypeName);

        void clearView();

        void setAmountText(String text);

        void showContent();

        void setHint(String hint);

        void setPayInfo(String payInfo);

        void setTipText(String tip);

        void updateState();

        void setCheckPasswordText(String checkPassword);

        void cancelDiscountTips();

        void setMessage(String message);

        void showInputPasswordDialog();

        void setMessageText(String messageText);

        void clearBankCardNumber();

        void setForgetPasswordText(String forgetPassword);

        void initAmountView();

        void setPayChannelTip(String tip);

        void initCouponView();

        void setBackText(String back);

        void initPlanView();

        void setRetryText(String tryAgain);

        void initChannelView();

        void setEmptyText(String empty);

        void initOrderInfoView();

        void setErrorText(String error);

        void initProtocolView();

        void setQualificationText(String qualification);

        void initBottomView();

        void setToastMessage(String message);

        void initTitleView();

        void setTicketId(String ticketId);

        void initPayButton();

        void refreshCouponView();

        void refreshPlanView();

        void refreshChannelView();

        void refreshOrderInfo();

        void refreshPayButton();

        void refreshBottomView();
    }
}
