/*
 * Renders a checkout counter's payment-info screen and forwards user taps to a
 * PayContract.Presenter, which drives the screen through the View2 methods. onCreateView inflates
 * rootView, clearError then binds every widget field from it, and hideTitle wires the title, help,
 * amount-tip and close-animation listeners; most other view methods assume both have run. A
 * Handler turns three message kinds into one presenter.onoptionConfirm call per arming: a success
 * carrying the text from showTag, a failure from hideKeyboard, and a delayed timeout from
 * showKeyboard. enableButton re-arms that flag. Click targets are chosen by showStatus and by
 * methods that attach the shared listeners to rows, and several calls go to the hosting
 * CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.paychannel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.dialog.InfoTipDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * The inherited activity field is cast to CounterActivity in several methods, so those paths throw
 * ClassCastException if the fragment is hosted by any other activity.
 */
public class PayInfoFragment extends PayBaseFragment implements PayContract.View2 {
    /**
     * Click target for the pay-mode row: hideNotice sets it to firstClickListener and showTip
     * clears it; hideSubtitle reads it to choose between making the row clickable and hiding it.
     */
    private View.OnClickListener changeModeListener;
    /**
     * Set by setPresenter. The listeners check it for null, but the handler, the showPayResult
     * callback and the control-dialog callback call it directly, so it must be set before those
     * paths run.
     */
    private PayContract.Presenter presenter;
    private CPTitleBar titleBar;
    private CPTextView amountTip;
    private CPImageView amountTipInfo;
    private CPTextView amountText;
    private CPTextView orderPromotionDesc;
    private ViewGroup accountLayout;
    private CPTextView accountTitle;
    private CPTextView jdAccountText;
    private TextView modeText;
    private CPTextView channelDiscountTip;
    private CPTextView channelDiscountOrigin;
    private CPTextView foreignExchangeTip;
    private TextView payText;
    private SmallCircleView payImage;
    private ImageView modeArrows;
    private View changeModeLayout;
    private CPImageView logoImage;
    private View fenqiLayout;
    private TextView fenqiLabel;
    private TextView fenqiContent;
    private View couponLayout;
    private TextView couponLabel;
    private TextView couponContent;
    private ImageView couponArrow;
    private View commonCouponLayout;
    private TextView commonCouponLabel;
    private TextView commonCouponContent;
    private ImageView commonCouponArrow;
    /**
     * Its enabled state is driven by the protocol checkbox, setEnabled, showCancelableLoading and
     * restoreConfirmButton, and showStatus chooses its click target.
     */
    public CPButton sureButton;
    private View payInfoLayout;
    private View successLayout;
    private FrameLayout couponTotalFrame;
    private TextView couponTotalText;
    private FrameLayout commonCouponTotalFrame;
    private TextView commonCouponTotalText;
    private FrameLayout sureLayout;
    private LinearLayout amountLayout;
    private View rootView;
    /**
     * Filled by setCounterListener and invoked from the payImage close callback that hideTitle
     * installs, so it must be set before the success animation closes.
     */
    private CircleFinishListener loadingCallback;
    private CPImageView titleImage;
    private CPImageView backImage;
    private CPImageView rightTitleImage;
    private LinearLayout protocolLayout;
    private TextView protocolText;
    private CheckBox protocolCheck;
    /**
     * Message codes for the handler: only msgRiskSuccess carries text (through the msg field);
     * failure and timeout both report an empty string.
     */
    private final int msgRiskSuccess = 1;
    private final int msgRiskFailure = 2;
    private final int msgRiskTimeout = 3;
    /**
     * Text delivered on success. It is read when the message is handled, not when it is sent.
     */
    private String msg = "";
    /**
     * A new Message is built before each send because a Message already handed to the Handler
     * cannot be sent again.
     */
    private Message message = new Message();
    /**
     * Starts true, so the first result after creation is delivered without calling enableButton.
     * Example: showTag("x") delivers "x" and clears the flag, so the timeout that fires later is
     * ignored.
     */
    private boolean awaitingResult = true;
    // Passes the result to the presenter only once until the flag is reset.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRiskSuccess:
                    if (awaitingResult) {
                        // Qualified with PayInfoFragment.this because the handler's parameter,
                        // also named msg, shadows the field.
                        presenter.onoptionConfirm(PayInfoFragment.this.msg);
                        awaitingResult = false;
                    }
                    break;
                case msgRiskFailure:
                    if (awaitingResult) {
                        // msgRiskFailure always reports an empty result, even when msg holds text.
                        presenter.onoptionConfirm("");
                        awaitingResult = false;
                    }
                    break;
                default:
                    // Covers msgRiskTimeout, the delayed message from showKeyboard, with the same empty
                    // result as msgRiskFailure.
                    if (awaitingResult) {
                        presenter.onoptionConfirm("");
                        awaitingResult = false;
                    }
                    break;
            }
        }
    };
    /**
     * Shared by the sure button (showStatus code 1) and the pay-mode row (hideNotice). It logs
     * FIRST_PAGE3 and asks the presenter for the pay options.
     */
    private View.OnClickListener firstClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE3");
            if (presenter != null) {
                presenter.onPayOptionClick();
            }
        }
    };
    /**
     * Attached to the fenqi row by hideError. It logs FIRST_PAGE7 and forwards to
     * presenter.onDestroy.
     */
    private View.OnClickListener sevenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE7");
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    };
    /**
     * Attached to the coupon row by hideBanner. It logs FIRST_PAGE8 and forwards to
     * presenter.onPause.
     */
    private View.OnClickListener eightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE8");
            if (presenter != null) {
                presenter.onPause();
            }
        }
    };
    /**
     * Attached to the common-coupon row by hideInfo. It logs FIRST_PAGE5 and forwards to
     * presenter.onConfirm.
     */
    private View.OnClickListener fiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE5");
            if (presenter != null) {
                presenter.onConfirm();
            }
        }
    };
    /**
     * Sure-button target for showStatus code 0. It bypasses the presenter and asks CounterActivity
     * to start loading with false.
     */
    private View.OnClickListener fourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE4");
            ((CounterActivity) activity).startLoading(false);
        }
    };
    /**
     * Sure-button target for showStatus code 2. It forwards to presenter.onResume.
     */
    private View.OnClickListener sixClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("FIRST_PAGE6");
            if (presenter != null) {
                presenter.onResume();
            }
        }
    };
    /**
     * Ties payment to the protocol checkbox: unchecking it disables the sure button and checking
     * it enables the button again.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            sureButton.setEnabled(isChecked);
        }
    };
    /**
     * Tapping the protocol text asks the presenter to open the cross-border protocol. The
     * presenter may answer through showProtocol.
     */
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.openCrossBorderProtocol();
            }
        }
    };

    public static PayInfoFragment newInstance() {
        return new PayInfoFragment();
    }

    /**
     * Plays the success animation on payImage, then picks the small-free or the normal success
     * text according to the flag.
     */
    private void showSuccess(boolean small) {
        payImage.showSuccess();
        if (small) {
            payText.setText(R.string.small_free_pay_ok);
        } else {
            payText.setText(R.string.pay_ok);
        }
    }

    @Override
    public void showLoading() {
        // payImage stays null until clearError binds it, so an early call only logs instead of
        // throwing.
        if (payImage == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mSureImg is null");
        } else {
            // Decodes the icon through accountLayout's resources, so accountLayout must be bound
            // as well.
            payImage.setBitmap(BitmapFactory.decodeResource(accountLayout.getResources(), R.drawable.jdpay_newcard_icon));
        }
    }

    @Override
    public void hideLoading() {
        if (getHostActivity() == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getActivityContext is null");
        } else {
            // Converts 50 dp to pixels with the display density. For example, a density of 3.0
            // gives 150.0, which is cast to a 150 px top margin.
            int valueAlignDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getHostActivity().getResources().getDisplayMetrics());
            // Copies width and height from the current params, then replaces all margins with the
            // top margin alone.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(amountLayout.getLayoutParams());
            marginLayoutParams.setMargins(0, valueAlignDp, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);
            amountLayout.setLayoutParams(params);
        }
    }

    @Override
    public void showDialog() {
        // Resets the mode label to the select-mode prompt string.
        String tag = activity.getString(R.string.jdpay_payinfo_pay_select_mode);
        modeText.setText(tag);
    }

    @Override
    public void hideTip() {
        // The color is reset to the main text color because showHint paints this same view red,
        // and the red would otherwise persist.
        couponContent.setText(activity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public void getPhone() {
        couponContent.setText(activity.getText(R.string.jdpay_pay_coupon_title_nouse));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
        // Besides setting the no-coupon text, this hides the channel discount tip.
        channelDiscountTip.setVisibility(View.GONE);
    }

    @Override
    public void showToast() {
        couponContent.setText(activity.getText(R.string.jdpay_pay_baitiao_coupon_content_no_coupon));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public void showTip() {
        // With the listener cleared, the next hideSubtitle hides the pay-mode row instead of
        // making it clickable.
        changeModeListener = null;
    }

    @Override
    public void finishPage() {
        couponContent.setText(activity.getText(R.string.jdpay_pay_baitiao_coupon_content_please_choose));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public void resetPage() {
        // Also used by showDetail as the fallback for empty text; it undoes the red set there.
        commonCouponContent.setText(activity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
        commonCouponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public void clearInput() {
        // Sets the no-coupon title text and undoes the red color that showDetail applies.
        commonCouponContent.setText(activity.getText(R.string.jdpay_pay_coupon_title_nouse));
        commonCouponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public CPActivity getHostActivity() {
        return getAttachedActivity();
    }

    @Override
    public PayBaseFragment getBaseFragment() {
        return this;
    }

    @Override
    public void showKeyboard() {
        // Sends a msgRiskTimeout message after 3000 ms. It only reaches the presenter if the flag is
        // still armed then, so an earlier result cancels it in effect. Nothing removes the pending
        // post when the view goes away.
        handler.postDelayed(new Runnable() {
            public void run() {
                message = new Message();
                message.what = msgRiskTimeout;
                handler.sendMessage(message);
            }

        }, Constants.TD_RISK_WAITING_TIME);
    }

    @Override
    public void hideKeyboard() {
        // Cleared so any later msgRiskSuccess handled without a fresh showTag carries no old text.
        msg = "";
        message = new Message();
        message.what = msgRiskFailure;
        handler.sendMessage(message);
    }

    @Override
    public void enableButton() {
        // Re-arms the handler's single delivery. Without this call, every result after the first
        // one is dropped.
        awaitingResult = true;
    }

    @Override
    public void disableButton() {
        ((CounterActivity) activity).checkFaceAndPay();
    }

    @Override
    public void refreshPage() {
        // clearError starts this layout as GONE, and only this call shows it.
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateState() {
        protocolLayout.setVisibility(View.GONE);
    }

    public void showPayLoading() {
        // Starts the circle animation. prepareSubmit calls this inside an OutOfMemoryError guard.
        payImage.start();
        payText.setText(R.string.pay_loading);
    }

    public void showConfirm() {
        payImage.stop();
        // Stops the animation and restores the same shield icon that clearError sets at binding
        // time.
        payImage.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
        payText.setText(R.string.counter_pay_comfirm);
    }

    @Override
    public void onUpdate() {
        // Dismisses the progress shown by the base class, for example the one started by
        // checkInput.
        super.dismissProgress();
    }

    @Override
    public void showStatus(int status) {
        // Codes 0, 1 and 2 select the fourth, first and sixth listeners; any other value leaves
        // the current listener in place.
        switch (status) {
            case 0:
                sureButton.setOnClickListener(fourClickListener);
                break;
            case 1:
                sureButton.setOnClickListener(firstClickListener);
                break;
            case 2:
                sureButton.setOnClickListener(sixClickListener);
                break;
        }
    }

    @Override
    public void showDefaultCoupon(@NonNull CommonCoupon checkoutInfo) {
        // Forces both discount views visible first, then fills in the amount, the tip and the
        // struck-through original price. An empty amount keeps the old amount, while an empty tip
        // or price clears that text.
        hideDetail();
        showLabel(checkoutInfo.getRealAmount());
        showCaption(checkoutInfo.getTopDiscountDesc());
        showFootnote(checkoutInfo.getShouldPayDesc());
    }

    @Override
    public void showCouponInfo(@NonNull CouponInfo trade) {
        // An empty description hides the frame rather than showing a blank one.
        if (!TextUtils.isEmpty(trade.getCanUseCouponDesc())) {
            couponTotalFrame.setVisibility(View.VISIBLE);
            couponTotalText.setText(trade.getCanUseCouponDesc());
        } else {
            couponTotalFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlanResult(@NonNull PlanResult trade) {
        // Fills the same views as showDefaultCoupon but does not force the discount views visible,
        // so they keep their current visibility unless showCaption shows the tip.
        showLabel(trade.realAmount);
        showCaption(trade.topDiscountDesc);
        showFootnote(trade.shouldPayDesc);
    }

    @Override
    public void showSelectedChannel(PayChannel payChannel) {
        // Shows the chosen channel's description and loads its logo from the URL.
        modeText.setText(payChannel.desc);
        logoImage.setImageUrl(payChannel.logo);
    }

    @Override
    public void showPayResult(final PayResultData2 payData, boolean small) {
        try {
            // The success animation and icon decoding may throw OutOfMemoryError; in that case the
            // animation is skipped and the presenter gets the result at once.
            showSuccess(small);
            // Defers presenter.onPayResult until the payImage close callback installed by
            // hideTitle fires.
            setCounterListener(new CircleFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    presenter.onPayResult(payData);
                }
            });
        } catch (OutOfMemoryError e) {
            presenter.onPayResult(payData);
        }
    }

    @Override
    public void showPayData(PayData payData) {
        ((CounterActivity) activity).reportRiskReversion(payData);
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setCounterListener(CircleFinishListener listener) {
        loadingCallback = listener;
    }

    @Override
    public void showControlInfo(String promptMsg, final ControlInfo controlInfo) {
        ((CounterActivity) activity).reportControlDialog(controlInfo);
        ErrorDialogHelper helper = new ErrorDialogHelper(activity);
        helper.setListener(new ErrorDialogHelper.Listener() {
            @Override
            public void onBeforeShow() {
            }

            @Override
            public void onButtonInfo(CheckErrorInfo errorInfo) {
                presenter.onCheckError(controlInfo, errorInfo);
            }

            @Override
            public void onDismissed() {
            }
        });
        ((CounterActivity) activity).showControlDialog(promptMsg, controlInfo, helper);
    }

    @Override
    public void showPayWays(List<GoodsInfo> channelTipInfos) {
        // Opens a tip dialog titled from resources that lists the given goods entries.
        String title = activity.getString(R.string.jdpay_payinfo_tip);
        InfoTipDialog dialog = new InfoTipDialog(activity, title, channelTipInfos);
        dialog.show();
    }

    @Override
    public void setEnabled(boolean isChecked) {
        // setChecked notifies the checkbox listener only when the state changes, so the button is
        // also set directly to cover an unchanged state.
        protocolCheck.setChecked(isChecked);
        sureButton.setEnabled(isChecked);
    }

    @Override
    public boolean checkInput(String product) {
        // Delegates to the base class progress and returns its result unchanged.
        return showProgress(product);
    }

    @Override
    public String getStatusText(int res) {
        // Resolves a string resource ID through the host activity.
        return activity.getString(res);
    }

    @Override
    public void showOwnerInfo(PayChannel payChannel) {
        // Shows the account row with the channel's owner label and masked owner text.
        accountLayout.setVisibility(View.VISIBLE);
        accountTitle.setText(payChannel.ownerLabel);
        jdAccountText.setText(payChannel.ownerMask);
    }

    @Override
    public void showMessage(String url) {
        // Loads the main title image from the given URL.
        titleImage.setImageUrl(url);
    }

    @Override
    public boolean isValid() {
        // Reports validity as whether the fragment is currently added to its activity.
        return isAdded();
    }

    @Override
    public void clearError() {
        // Binds every widget field from rootView, so it must run after onCreateView; before that
        // rootView is null.
        couponTotalFrame = (FrameLayout) rootView.findViewById(R.id.jdpay_payinfo_text_counpon_total_frame);
        couponTotalText = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_counpon_total_text);
        couponTotalFrame.setVisibility(View.GONE);
        payInfoLayout = rootView.findViewById(R.id.jdpay_pay_info_layout);
        successLayout = rootView.findViewById(R.id.jdpay_success_layout);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_payinfo_title);
        // Color 0 is fully transparent, which lets the background show through the title bar.
        titleBar.getTitleLayout().setBackgroundColor(0);
        // The custom title is inflated without a parent and then handed to the title bar through
        // setCustomTitle.
        View titleView = LayoutInflater.from(activity).inflate(R.layout.jdpay_custom_title, null);
        titleImage = (CPImageView) titleView.findViewById(R.id.jdpay_payinfo_img_main_title);
        backImage = (CPImageView) titleView.findViewById(R.id.jdpay_payinfo_custom_title_img_back);
        backImage.setImageUrl("", R.drawable.jdpay_icon_cancel);
        backImage.setVisibility(View.VISIBLE);
        rightTitleImage = (CPImageView) titleView.findViewById(R.id.img_right_title);
        rightTitleImage.setImageUrl("", R.drawable.jdpay_icon_help);
        titleBar.setCustomTitle(titleView);
        titleBar.getTitleCustomLayout().setBackgroundColor(0);
        amountTip = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount_tip);
        amountTipInfo = (CPImageView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount_tip_info);
        orderPromotionDesc = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_orderPromotionDesc);
        accountLayout = (ViewGroup) rootView.findViewById(R.id.japay_payinfo_layout_account);
        accountTitle = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_account_title);
        jdAccountText = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_jd_account);
        channelDiscountTip = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip);
        channelDiscountOrigin = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_discount_tip_origin);
        // Turns on anti-aliasing for the discount views, which showFootnote later draws struck
        // through.
        channelDiscountOrigin.getPaint().setAntiAlias(true);
        foreignExchangeTip = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount_channel_foreign_exchange_tip);
        foreignExchangeTip.getPaint().setAntiAlias(true);
        amountText = (CPTextView) rootView.findViewById(R.id.jdpay_payinfo_txt_amount);
        modeText = (TextView) rootView.findViewById(R.id.jdpay_payinfo_txt_mode);
        modeArrows = (ImageView) rootView.findViewById(R.id.jdpay_payinfo_mode_arrows);
        changeModeLayout = rootView.findViewById(R.id.layout_change_mode);
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_payinfo_logo);
        fenqiLayout = rootView.findViewById(R.id.jdpay_payinfo_fenqi_layout);
        fenqiLabel = (TextView) rootView.findViewById(R.id.jdpay_payinfo_txt_fenqi_label);
        fenqiContent = (TextView) rootView.findViewById(R.id.jdpay_payinfo_txt_fenqi_content);
        couponLayout = rootView.findViewById(R.id.jdpay_payinfo_coupon_layout);
        couponLabel = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_counpon_label);
        couponContent = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_counpon_content);
        couponArrow = (ImageView) rootView.findViewById(R.id.jdpay_payinfo_counpon_img_arrows);
        commonCouponLayout = rootView.findViewById(R.id.jdpay_payinfo_common_coupon_layout);
        commonCouponLabel = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_common_counpon_label);
        commonCouponContent = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_common_counpon_content);
        commonCouponArrow = (ImageView) rootView.findViewById(R.id.jdpay_payinfo_common_counpon_img_arrows);
        commonCouponTotalFrame = (FrameLayout) rootView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_frame);
        sureLayout = (FrameLayout) rootView.findViewById(R.id.jdpay_payinfo_btn_sure_layout);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_pay_info_amount_layout);
        commonCouponTotalText = (TextView) rootView.findViewById(R.id.jdpay_payinfo_text_common_counpon_total_text);
        commonCouponTotalFrame.setVisibility(View.GONE);
        protocolLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cross_border_real_name_protocol_layout);
        protocolLayout.setVisibility(View.GONE);
        protocolText = (TextView) rootView.findViewById(R.id.jdpay_cross_border_real_name_protocol);
        protocolCheck = (CheckBox) rootView.findViewById(R.id.jdpay_cross_border_real_name_check_protocol);
        protocolCheck.setOnCheckedChangeListener(checkChangeListener);
        protocolText.setOnClickListener(protocolClickListener);
        sureButton = (CPButton) rootView.findViewById(R.id.jdpay_payinfo_btn_sure);
        payText = (TextView) rootView.findViewById(R.id.jdpay_payinfo_txt_pay);
        payImage = (SmallCircleView) rootView.findViewById(R.id.jdpay_payinfo_img_pay);
        // Sets the initial shield icon, the same one showConfirm restores.
        payImage.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
    }

    @Override
    public void showTitle(String title) {
        // Shows the common-coupon row and sets its label to the given title.
        commonCouponLayout.setVisibility(View.VISIBLE);
        commonCouponLabel.setText(title);
    }

    @Override
    public void hideTitle() {
        // The back icon cancels through the presenter and finishes the activity with null results,
        // the same as handleBackPress.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("FIRST_PAGE1");
                if (presenter != null)
                    presenter.onCancel();
                ((CounterActivity) activity).finishWithResult(null, null);
            }
        });
        // The help icon is shown and wired only if a presenter exists and reports busy at the time
        // of this call; otherwise it is left unchanged.
        if (presenter != null && presenter.isBusy()) {
            rightTitleImage.setVisibility(View.VISIBLE);
            rightTitleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("FIRST_PAGE2");
                    presenter.onStop();
                }
            });
        }
        amountTipInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("FIRST_PAGE9");
                if (presenter != null) {
                    presenter.onRefresh();
                }
            }
        });
        // When the circle animation closes, the stored callback is called with true; showPayResult
        // sets that callback.
        payImage.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                loadingCallback.onFinish(true);
            }
        });
    }

    @Override
    public void showSubtitle(@NonNull String caption) {
        // Shows the common-coupon total frame with the given caption.
        commonCouponTotalFrame.setVisibility(View.VISIBLE);
        commonCouponTotalText.setText(caption);
    }

    @Override
    public void hideSubtitle() {
        // The result depends on earlier calls: after hideNotice the row gets an arrow and
        // firstClickListener, and after showTip it is hidden.
        if (changeModeListener != null) {
            modeArrows.setVisibility(View.VISIBLE);
            changeModeLayout.setOnClickListener(changeModeListener);
        } else {
            hideSpinner();
        }
    }

    @Override
    public void showHint(String tag) {
        // Shows the text in red; a later hideTip, getPhone, showToast or finishPage resets the
        // color.
        couponContent.setText(tag);
        couponContent.setTextColor(activity.getResources().getColor(R.color.red));
    }

    @Override
    public void showWarning(String content) {
        // Shows the coupon row and sets its label to the given text.
        couponLayout.setVisibility(View.VISIBLE);
        couponLabel.setText(content);
    }

    @Override
    public void showNotice(String content) {
        // Shows the fenqi row and sets its label; showInfo fills the content of the same row.
        fenqiLayout.setVisibility(View.VISIBLE);
        fenqiLabel.setText(content);
    }

    @Override
    public void hideNotice() {
        // Arms the pay-mode row so that a later hideSubtitle makes it clickable.
        changeModeListener = firstClickListener;
    }

    @Override
    public void showInfo(String pendingText) {
        // Shows the fenqi row and sets its content text.
        fenqiLayout.setVisibility(View.VISIBLE);
        fenqiContent.setText(pendingText);
    }

    @Override
    public void hideInfo() {
        if (fiveClickListener != null) {
            // Makes the common-coupon row clickable with the fifth listener.
            commonCouponLayout.setOnClickListener(fiveClickListener);
        }
    }

    @Override
    public void showError(String errorInfo) {
        // Shows payImage, puts the error text in the pay label, and records the same text as the
        // sure button's bury name.
        payImage.setVisibility(View.VISIBLE);
        payText.setText(errorInfo);
        sureButton.setBuryName(errorInfo);
    }

    @Override
    public void hideError() {
        if (sevenClickListener != null) {
            // Makes the fenqi row clickable with the seventh listener.
            fenqiLayout.setOnClickListener(sevenClickListener);
        }
    }

    @Override
    public void showBanner(String tag) {
        // Sets the amount tip text, the same view that showPrompt sets.
        amountTip.setText(tag);
    }

    @Override
    public void hideBanner() {
        if (eightClickListener != null) {
            // Makes the coupon row clickable with the eighth listener.
            couponLayout.setOnClickListener(eightClickListener);
        }
    }

    @Override
    public void showAlert(String alert) {
        // An empty alert hides the foreign-exchange tip rather than showing a blank line.
        if (!TextUtils.isEmpty(alert)) {
            foreignExchangeTip.setVisibility(View.VISIBLE);
            foreignExchangeTip.setText(alert);
        } else {
            foreignExchangeTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAlert() {
        // Shows the amount tip info icon; hideTitle wires its click.
        amountTipInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPrompt(String pendingText) {
        // Sets the amount tip text, the same view that showBanner sets.
        amountTip.setText(pendingText);
    }

    @Override
    public void hidePrompt() {
        // Makes the sure button visible.
        sureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetail(String coupon) {
        // Non-empty text is shown in red; empty or null text falls back to resetPage's no-use text
        // in the main color.
        if (!TextUtils.isEmpty(coupon)) {
            commonCouponContent.setText(coupon);
            commonCouponContent.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            resetPage();
        }
    }

    @Override
    public void hideDetail() {
        // Shows both discount views. showDefaultCoupon calls this before it fills them.
        channelDiscountTip.setVisibility(View.VISIBLE);
        channelDiscountOrigin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLabel(String amount) {
        // An empty or null amount keeps the amount shown before instead of blanking it.
        if (!TextUtils.isEmpty(amount)) {
            amountText.setText(amount);
        }
    }

    @Override
    public void hideLabel() {
        // Hides both discount views, the reverse of hideDetail.
        channelDiscountTip.setVisibility(View.GONE);
        channelDiscountOrigin.setVisibility(View.GONE);
    }

    @Override
    public void showCaption(String channelTip) {
        // Empty text clears the tip but leaves its visibility as it was.
        if (!TextUtils.isEmpty(channelTip)) {
            channelDiscountTip.setVisibility(View.VISIBLE);
            channelDiscountTip.setText(channelTip);
        } else {
            channelDiscountTip.setText(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets only the field's initial Message. Every send path builds a new one first, so the
        // handler never receives this value.
        message.what = msgRiskTimeout;
        rootView = inflater.inflate(R.layout.jdpay_pay_info_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the end of the first page each time the fragment pauses.
        JDPayBury.onEvent("FIRST_PAGE_END");
    }

    @Override
    public void onResume() {
        JDPayBury.onEvent("FIRST_PAGE_START");
        // The presenter updates before super.onResume runs, and only if it has been set.
        if (presenter != null) {
            presenter.onUpdate();
            Log.e("name is : ", PayInfoFragment.class.getSimpleName() + "");
        }
        super.onResume();
    }

    @Override
    public void hideCaption() {
        // Hides the common-coupon total frame.
        commonCouponTotalFrame.setVisibility(View.GONE);
    }

    @Override
    public void showFootnote(String payMoney) {
        if (!TextUtils.isEmpty(payMoney)) {
            // Uses the Paint flags for fake bold and strike-through so the original
            // price is shown crossed out; this replaces any other paint flags set earlier.
            channelDiscountOrigin.getPaint().setFlags((Paint.FAKE_BOLD_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
            channelDiscountOrigin.setText(payMoney);
        } else {
            // Empty text clears the original price but keeps the paint flags set earlier.
            channelDiscountOrigin.setText(null);
        }
    }

    @Override
    public void hideFootnote() {
        // Hides the common-coupon row.
        commonCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTag(String fqContent) {
        // The text is read when the message is handled, so a hideKeyboard call in between makes
        // this success deliver an empty string.
        msg = fqContent;
        message = new Message();
        message.what = msgRiskSuccess;
        handler.sendMessage(message);
    }

    @Override
    public void hideTag() {
        // Hides both the fenqi row and the coupon row.
        fenqiLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBadge(String accessPage) {
        // A null page or a missing activity makes this a no-op.
        if (activity != null && accessPage != null) {
            ((CounterActivity) activity).openAccessPage(accessPage);
        }
    }

    @Override
    public void hideBadge() {
        channelDiscountTip.setVisibility(View.GONE);
    }

    @Override
    public void showProtocol(String url) {
        Intent intent = new Intent();
        // Opens the in-app browser, passing the URL in the "url" extra.
        intent.putExtra("url", url);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void hideIcon() {
        // Hides the coupon row.
        couponLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSpinner() {
        // Hides the account row that showOwnerInfo shows.
        accountLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideSpinner() {
        // Hides the pay-mode row, the branch hideSubtitle takes when no mode listener is set.
        changeModeLayout.setVisibility(View.GONE);
    }

    @Override
    public void prepareSubmit() {
        // If the loading animation runs out of memory, the error is swallowed and the screen stays
        // as it was.
        try {
            showPayLoading();
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    protected boolean handleBackPress() {
        if (presenter != null) {
            // The presenter is told first, then the activity finishes with null results. Returning
            // true consumes the back event.
            presenter.onCancel();
        }
        ((CounterActivity) activity).finishWithResult(null, null);
        return true;
    }

    @Override
    public void dismissLoading() {
        // If restoring the confirm state runs out of memory, the error is swallowed and the
        // current display is kept.
        try {
            showConfirm();
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void showCancelableLoading() {
        // The null check covers calls made before clearError binds the button.
        if (sureButton != null) {
            sureButton.setEnabled(false);
        }
    }

    @Override
    public void restoreConfirmButton() {
        // Re-enables the sure button; the null check covers calls made before clearError binds it.
        if (sureButton != null) {
            sureButton.setEnabled(true);
        }
    }
}
