/*
 * Shows a combination payment screen with a main payment channel and a passive one, each with
 * name, amount, remark and logo, plus installment and coupon rows and a pay button that doubles as
 * a loading circle. It is the view half of SetPwdContract: a presenter given through setPresenter
 * drives it by calling the interface methods, and the click listeners report back to that
 * presenter. The layout is inflated into rootView in onCreateView, and views are bound in two
 * steps, hideLoading for the main layout and addPayView for an installment and coupon container,
 * so both must run before any method that touches those views. A Handler guarded by the one-shot
 * flag callbackEnabled forwards at most one text value to presenter.onPwdChanged each time
 * showSuccess reopens it.
 */
package com.talrinor.payment.quanotor.counter.ui.combine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * Every view field stays null until hideLoading or addPayView has bound it, so the interface
 * methods that write to views depend on that order.
 */
public class CombineChannelFragment extends PayBaseFragment implements SetPwdContract.View2 {
    private CPImageView channelLogoImage;
    private CPImageView passiveChannelLogo;
    private TextView channelRemark;
    private TextView passiveRemark;
    private TextView noticeText;
    private TextView channelName;
    private TextView channelPrice;
    private TextView passiveChannelName;
    private TextView passivePrice;
    private CPButton payButton;
    private RelativeLayout passiveLayout;

    private TextView payLoadingText;
    private SmallCircleView circleLoadingView;
    public TextView promotionText;
    private View rootView; // 界面view


    // ---------以下为分期
    private LinearLayout installmentAndCouponLayout;
    private LinearLayout installmentInfoLayout;

    /**
     * 分期描述信息
     */
    private TextView installmentLabel;
    /**
     * 分期具体期数信息
     */
    private TextView installmentContent;

    /**
     * 优惠券信息
     */
    private LinearLayout couponInfoLayout;

    private TextView couponLabel;
    private TextView couponContent;

    /**
     * 标题栏
     */

    private CPTitleBar titleBar;
    /**
     * presenter
     */
    private SetPwdContract.Presenter presenter;
    /**
     * Stored by showPayLoading and called with true when the circle view reports close, as wired
     * in hideCheckbox.
     */
    private CircleFinishListener loadingCallback;

    private View changeChannelButton; // 修改支付渠道
    private RelativeLayout middleLine; // 主被动支付渠道中间的分割线

    private LinearLayout passiveIncludeLayout;

    private CPImageView bottomLogoImage;

    /**
     * Only MSG_TEXT and MSG_EMPTY have their own case; MSG_RESTORE falls to the default branch,
     * which, like MSG_EMPTY, forwards an empty string.
     */
    private final int MSG_TEXT = 1;
    private final int MSG_EMPTY = 2;
    private final int MSG_RESTORE = 3;
    /**
     * Read when the message is handled, not when it is sent, so two showButtonText calls before
     * the queue runs both deliver the later text.
     */
    private String pendingText = "";
    /**
     * Replaced by a new Message before every send, because a Message passed to sendMessage belongs
     * to the queue until handled and must not be sent again.
     */
    private Message pendingMessage = new Message();

    // 判断handler开关的布尔变量
    private boolean callbackEnabled = true;

    // 开关打开时把按钮文字交给presenter，随后关闭开关
    private Handler handler = new Handler() {
        // Built without a Looper argument, the Handler uses the looper of the thread that created
        // the fragment, so onPwdChanged runs there, after the sending method has returned.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEXT:
                    if (callbackEnabled) {
                        if (presenter != null) {
                            presenter.onPwdChanged(pendingText);
                        }
                        callbackEnabled = false;
                    }

                    break;
                case MSG_EMPTY:
                    if (callbackEnabled) {
                        if (presenter != null) {
                            presenter.onPwdChanged("");
                        }
                        callbackEnabled = false;
                    }

                    break;
                default:
                    if (callbackEnabled) {
                        if (presenter != null) {
                            presenter.onPwdChanged("");
                        }
                        callbackEnabled = false;
                    }
                    break;
            }
        }
    };

    /**
     * Attached to the change-channel view by hideCheckbox; records an event, then asks the
     * presenter to confirm.
     */
    private View.OnClickListener changeChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("COMBINATION_OF_PAY5");
            if (presenter != null) {
                presenter.onConfirm();
            }
        }
    };
    /**
     * Untracked installment listener, attached by refreshView; calls onCancel without recording an
     * event.
     */
    private View.OnClickListener installmentClick = new View.OnClickListener() {// 点击分期
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onCancel();
            }

        }
    };
    /**
     * Tracked installment listener, attached by showKeyboard; records an event before calling
     * onCommendInstallmentClick.
     */
    private View.OnClickListener installmentClickTracked = new View.OnClickListener() {// 点击分期
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("COMBINATION_OF_PAY3");
            if (presenter != null) {
                presenter.onCommendInstallmentClick();
            }

        }
    };
    /**
     * Untracked coupon listener, attached by refreshView; calls the presenter's onStop.
     */
    private View.OnClickListener couponClick = new View.OnClickListener() {// 点击优惠券
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onStop();
                    }

                }
            };
    /**
     * Tracked coupon listener, attached by showKeyboard; records an event, then calls the
     * presenter's onDestroy.
     */
    private View.OnClickListener couponClickTracked = new View.OnClickListener() {// 点击优惠券
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("COMBINATION_OF_PAY4");
            if (presenter != null) {
                presenter.onDestroy();
            }

        }
    };
    /**
     * Attached to the pay button by showFooter; records an event, then calls onResumed.
     */
    private View.OnClickListener payClick = new View.OnClickListener() {// 点击去支付
                @Override
                public void onClick(View v) {
                    JDPayBury.onEvent("COMBINATION_OF_PAY6");
                    if (presenter != null) {
                        presenter.onResumed();
                    }
                }
            };

    /**
     * No argument bundle is set; all state arrives later through setPresenter and the view calls.
     */
    public static CombineChannelFragment newInstance() {
        CombineChannelFragment fragment = new CombineChannelFragment();
        return fragment;
    }

    /**
     * 加载的状态
     */
    private void showLoadingState() {

        // The button label is emptied so only the circle and the loading string show; the three
        // views must already be bound by hideLoading.
        circleLoadingView.start();
        payLoadingText.setText(R.string.pay_loading);
        payButton.setText("");
    }

    private void showSuccessState() {

        // Switches the circle to its success display and replaces the loading string with the done
        // string, again clearing the button label.
        circleLoadingView.showSuccess();
        payLoadingText.setText(R.string.pay_ok);
        payButton.setText("");
    }

    private void stopLoadingAnimation() {

        circleLoadingView.stop();
    }

    @Override
    public PayBaseFragment getBaseFragment() {
        return this;
    }

    @Override
    public void showSetPwdStep() {

        // After 3000 ms a MSG_RESTORE message is queued; it forwards an empty string only if the
        // gate is open when handled, so whether a showSuccess happened in those three seconds
        // decides the outcome.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                pendingMessage = new Message();
                pendingMessage.what = MSG_RESTORE;
                handler.sendMessage(pendingMessage);

            }
        }, 3000);
    }

    @Override
    public void showVerifyStep() {

        // Clearing pendingText as well means any MSG_TEXT still waiting in the queue will also
        // deliver an empty string.
        pendingText = "";
        pendingMessage = new Message();
        pendingMessage.what = MSG_EMPTY;
        handler.sendMessage(pendingMessage);

    }

    @Override
    public void showSuccess() {

        // Only reopens the gate; nothing is sent, so the next queued or future message is the one
        // forwarded.
        callbackEnabled = true;
    }

    @Override
    public String getStringById(int id) {

        // Uses the activity field from the base fragment, so it needs the fragment to be attached.
        return activity.getString(id);
    }

    @Override
    public void reloadCombination() {

        // Only dismisses the progress shown by the base fragment; no view is reloaded here.
        dismissProgress();
    }

    @Override
    public void addPayView(LinearLayout container) {

        // The container is made visible and searched for the six installment and coupon views;
        // later installment and coupon calls act on whichever container was passed last.
        container.setVisibility(View.VISIBLE);
        couponInfoLayout = (LinearLayout) container.findViewById(R.id.jdpay_layout_combine_payment_coupon_info);
        installmentInfoLayout = (LinearLayout) container.findViewById(R.id.jdpay_layout_combine_payment_installment_info);
        installmentLabel = (TextView) container.findViewById(R.id.jdpay_text_combine_payment_installment_label);
        installmentContent = (TextView) container.findViewById(R.id.jdpay_text_combine_payment_installment_content);
        couponLabel = (TextView) container.findViewById(R.id.jdpay_text_combine_payment_coupon_label);
        couponContent = (TextView) container.findViewById(R.id.jdpay_text_combine_payment_coupon_content);
    }

    @Override
    public void showBankCard(CombinChannel payChannel) {

        // Fills the main channel row; showCardInfo fills the passive row from the same
        // CombinChannel fields.
        channelName.setText(payChannel.desc);
        channelPrice.setText(payChannel.amountDesc);
        channelRemark.setText(payChannel.remark);
        channelLogoImage.setImageUrl(payChannel.logo);
    }

    @Override
    public void setPresenter(SetPwdContract.Presenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void showPayLoading(CircleFinishListener callback) {

        // Only stores the callback; it is invoked later through the close listener set in
        // hideCheckbox.
        this.loadingCallback = callback;
    }

    @Override
    public boolean canProceed(String btnText) {
        // Passes the button text to the base fragment's showProgress and returns its result
        // unchanged.
        return showProgress(btnText);
    }

    @Override
    public void showCardInfo(CombinChannel payChannel) {

        passiveChannelName.setText(payChannel.desc);
        passivePrice.setText(payChannel.amountDesc);
        passiveRemark.setText(payChannel.remark);
        passiveChannelLogo.setImageUrl(payChannel.logo);
    }

    @Override
    public void showErrorMsg(String msg) {

        // Error text is shown in the promotion text view, not in a dialog.
        promotionText.setText(msg);
    }

    @Override
    public boolean isAttached() {

        return isAdded();
    }

    @Override
    public void hideLoading() {

        // Binds every main-layout view from rootView and sets the main channel name color; it must
        // follow onCreateView and precede every method that uses these fields.
        circleLoadingView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        payLoadingText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        promotionText = (TextView) rootView.findViewById(R.id.jdpay_combination_by_promotion);
        channelName = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_channel_name);
        channelName.setTextColor(activity.getResources().getColor(R.color.common_text_color_table));
        channelLogoImage = (CPImageView) rootView.findViewById(R.id.jdpay_image_combine_payment_channel_logo);
        passiveChannelLogo = (CPImageView) rootView.findViewById(R.id.jdpay_image_combine_payment_channel_logo_passive);
        channelRemark = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_remark);
        channelPrice = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_price);
        passiveChannelName = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_channel_name_passive);
        passiveRemark = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_remark_passive);
        passivePrice = (TextView) rootView.findViewById(R.id.jdpay_text_combination_payment_price_passive);
        noticeText = (TextView) rootView.findViewById(R.id.jdpay_combination_notice);
        installmentAndCouponLayout = (LinearLayout) rootView
                .findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_include);
        passiveIncludeLayout = (LinearLayout) rootView
                .findViewById(R.id.jdpay_layout_combine_payment_installment_and_coupon_info_passive_include);

        payButton = (CPButton) rootView.findViewById(R.id.jdpay_combination_pay_btn);
        passiveLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_layout_combination_payment_passive);

        middleLine = (RelativeLayout) rootView.findViewById(R.id.jdpay_combination_middle_line);
        changeChannelButton = rootView.findViewById(R.id.jdpay_layout_combination_payment_change_payment_channel);

        bottomLogoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
    }

    @Override
    public void showTipText(String msg) {

        // Writes into the installment label bound by addPayView.
        installmentLabel.setText(msg);
    }

    @Override
    public void clearInput() {

        // 标题
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_combination_by_title);
        // Sets the title string, shows the back icon from a local drawable with an empty URL, and
        // makes the bar background transparent.
        titleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_combination_by_title));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);

        // The back icon records an event, then calls onBackPressed on the host cast to
        // CounterActivity, so the host must be that class.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("COMBINATION_OF_PAY1");
                ((CounterActivity) activity).onBackPressed();

            }
        });

        // Registers this title bar with the host activity.
        activity.setTitleBar(titleBar);
    }

    @Override
    public void setHint(String msg) {

        // Writes into the installment content view; showTitle below writes into the coupon label.
        installmentContent.setText(msg);

    }

    @Override
    public void showTitle(String msg) {

        couponLabel.setText(msg);

    }

    @Override
    public void showAmount(String msg) {
        couponContent.setText(msg);
        // Turns the coupon content red; hideTip, showCheckbox, updateSummary and showAgreement
        // each set it back to pay_txt_main.
        couponContent.setTextColor(activity.getResources().getColor(R.color.red));
    }

    @Override
    public void showHintText(String msg) {

        // Sets the pay button label, which the loading and success states later clear.
        payButton.setText(msg);

    }

    @Override
    public void showProtocol(String msg) {

        // Writes into the notice text below the channels.
        noticeText.setText(msg);
    }

    @Override
    public void refreshView() {

        // Installs the untracked listeners; since setOnClickListener replaces the previous one,
        // whichever of this and showKeyboard runs last wins.
        couponInfoLayout.setOnClickListener(couponClick);
        installmentInfoLayout.setOnClickListener(installmentClick);

    }

    @Override
    public void showButtonText(String btnTxt) {

        // Stores the text and queues MSG_TEXT; the presenter gets it only if the gate is still
        // open when the message is handled.
        pendingText = btnTxt;
        pendingMessage = new Message();
        pendingMessage.what = MSG_TEXT;
        handler.sendMessage(pendingMessage);

    }

    @Override
    public void showKeyboard() {

        // Installs the tracked listeners, replacing any set by refreshView.
        couponInfoLayout.setOnClickListener(couponClickTracked);
        installmentInfoLayout.setOnClickListener(installmentClickTracked);

    }

    @Override
    public void showDesc(String url) {
        // A null or empty URL keeps the bottom logo already shown.
        if (!TextUtils.isEmpty(url)) {
            bottomLogoImage.setImageUrl(url);
        }
    }

    @Override
    public void hideKeyboardView() {

        // Shows the installment row; showNext hides it.
        installmentInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNext() {

        installmentInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void disableNext() {

        // Hides the coupon row; enableNext shows it again.
        couponInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void enableNext() {

        couponInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {

        // Hides the whole installment and coupon block in the main layout.
        installmentAndCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager attaches the returned view; kept
        // in rootView for the later binding calls.
        rootView = inflater.inflate(R.layout.jdpay_combination_by_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Paired with the start event in onResume, these events bracket each visible period of the
        // screen.
        JDPayBury.onEvent("COMBINATION_OF_PAY_END");
    }

    @Override
    public void onResume() {

        super.onResume();
        // The presenter is asked to update on every resume, including returns from other screens,
        // not only the first.
        JDPayBury.onEvent("COMBINATION_OF_PAY_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    public void showSkip() {

        // Hides the passive installment and coupon container.
        passiveIncludeLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideTip() {// 更新优惠券提示信息

        // Each of these coupon-text setters also restores the normal text color that showAmount
        // may have turned red.
        couponContent.setText(activity.getText(R.string.jdpay_pay_coupon_title_nouse));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));

    }

    @Override
    public void showCheckbox() {

        couponContent.setText(activity.getText(R.string.jdpay_pay_baitiao_coupon_content_please_choose));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public void hideCheckbox() {

        // The circle view's close event reports success through the callback stored by
        // showPayLoading, so showPayLoading is expected to come before the close.
        circleLoadingView.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                loadingCallback.onFinish(true);

            }
        });
        changeChannelButton.setOnClickListener(changeChannelClick); // 修改支付渠道的点击事件
    }

    @Override
    public void updateSummary() {

        couponContent.setText(activity.getText(R.string.jdpay_pay_common_coupon_content_nouse));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public LinearLayout getPayContainer() {

        // Main-layout container for installment and coupon info, the kind of view group that
        // addPayView binds from.
        return installmentAndCouponLayout;
    }

    @Override
    public void showAgreement() {

        couponContent.setText(activity.getText(R.string.jdpay_pay_baitiao_coupon_content_no_coupon));
        couponContent.setTextColor(activity.getResources().getColor(R.color.pay_txt_main));
    }

    @Override
    public LinearLayout getAgreementContainer() {

        // Passive-channel container for installment and coupon info.
        return passiveIncludeLayout;
    }

    @Override
    public void showFooter() {

        // Enables the pay action only once this runs; before that the button has no listener from
        // this class.
        payButton.setOnClickListener(payClick);
    }

    @Override
    public void hideFooter() {

        // The dialog cannot be dismissed by back or outside touch, so the user must pick one of
        // its two buttons.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(
                getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setCancelButton(
                getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The cancel-labelled button asks the presenter to retry; the OK button's
                        // listener does nothing itself.
                        presenter.onRetry();
                    }
                });
        dialog.show();
    }

    @Override
    public void showDialog() {

        try {

            // An OutOfMemoryError while switching to the success state is caught and ignored,
            // leaving any remaining steps undone.
            showSuccessState();
        } catch (OutOfMemoryError ignored) {
        }
    }

    @Override
    protected boolean handleBackPress() {
        // Returns true only while the presenter reports loading, and false when no presenter is
        // set; the result goes to the base fragment's back handling.
        return presenter != null ? presenter.isLoading() : false;
    }

    @Override
    public void dismissDialog() {

        try {
            // Starts the loading state, ignoring an OutOfMemoryError in the same way as
            // showDialog.
            showLoadingState();
        } catch (OutOfMemoryError ignored) {
        }
    }

    @Override
    public void showPayResult() {

        try {
            // Stops the circle animation, ignoring an OutOfMemoryError.
            stopLoadingAnimation();
        } catch (OutOfMemoryError ignored) {
        }
    }

    @Override
    public CPActivity getCPActivity() {
        // Returns the activity the base fragment reports as attached.
        return getAttachedActivity();
    }
}
