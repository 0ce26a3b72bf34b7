/*
 * Shows the payment-success page and routes its taps to a presenter. onCreateView only inflates
 * the layout and keeps the root view; the presenter must call initViews and initTitleBar before
 * any setter, because those methods look up every child view. Presenter calls then fill in the
 * amount, real-name line, marketing block and order list. The back arrow, the Finish button, the
 * set-password button and the system back key all lead to presenter.onFinish. Lifecycle hooks
 * record paired tracking events, ask the presenter to skip on creation and ask it to update on
 * each resume.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccess;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.dialog.CreateSuccessDialog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.LinearLayoutForListView;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class PaySuccessFragment extends PayBaseFragment implements
    OrderDetailContract.OrderDetailView {

    private OrderDetailContract.OrderDetailPresenter presenter;
    private TextView amountText;
    private CPTitleBar titleBar;
    private TextView payDescText;
    private CPButton setPwdButton;
    private LinearLayoutForListView orderListView;
    private OrderItemAdapter orderAdapter;
    private CPTextView realNameText;
    private CPImageView bottomLogo;
    private CPTextView feedbackText;
    private View rootView;
    private LinearLayout marketingLayout;
    private TextView prizeAmountText;
    private TextView prizeNameText;
    private TextView prizeDescText;
    private TextView moreJumpText;

    /**
     * Opens the presenter's more-jump URL in the in-app browser; showPayLoading attaches it to the
     * dialog's prize text.
     */
    private View.OnClickListener moreJumpListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            openBrowser(presenter.getMoreJumpUrl());
        }
    };

    /**
     * Records the set-password button event, then finishes through the presenter.
     */
    private View.OnClickListener setPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("OUT_PAY_SUCCESS2");
            if (presenter != null) {
                presenter.onFinish();
            }
        }
    };

    /**
     * Opens feedback only when the presenter allows it, and the event is recorded only for an
     * allowed tap.
     */
    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != presenter) {
                if (presenter.canFeedback()) {
                    JDPayBury.onEvent("OUT_PAY_SUCCESS3");
                    openFeedbackUrl(presenter.getFeedbackUrl());
                }
            }
        }
    };

    /**
     * Used by the title bar's right-hand Finish button; unlike backListener, it records no event.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onFinish();
            }
        }
    };

    /**
     * 返回操作通知
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back event is recorded only when a presenter is present.
            if (presenter != null) {
                JDPayBury.onEvent("OUT_PAY_SUCCESS1");
                presenter.onFinish();
            }
        }
    };

    public static PaySuccessFragment newInstance() {
        return new PaySuccessFragment();
    }

    @Override
    public void showMarketing() {
        marketingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdate() {
        // Dismisses any progress indicator started by checkInput.
        dismissProgress();
    }

    @Override
    public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        // Must be called before onCreate for onSkip to be invoked there.
        this.presenter = presenter;
    }

    @Override
    public void showPayLoading(PaySuccessData data) {
        // The dialog is shown before its texts are filled in; each field is set only when the
        // matching has check is true, so the other fields keep the dialog's defaults.
        CreateSuccessDialog mDialog = new CreateSuccessDialog(getCPActivity());
        mDialog.show();
        if (null == presenter) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPresenter is null");
        }

        if (presenter.hasTopTitle()) {
            mDialog.titleView.setText(presenter.getTopTitle());
        }

        if (presenter.hasSubTitle()) {
            mDialog.userNameView.setText(presenter.getSubTitle());
        }

        if (presenter.hasPrizeContent()) {
            mDialog.sendToUserView.setText(presenter.getPrizeContent());
        }

        if (presenter.hasAmount()) {
            mDialog.setMobileButton.setText(presenter.getAmount());
        }
        // When there is a more-jump link, the prize text takes the pressed colour and opens the
        // more-jump URL when tapped.
        if (presenter.hasMoreJump()) {
            mDialog.sendToUserView.setTextColor(getCPActivity().getResources().getColor(R.color.base_start_color_pressed));
            mDialog.sendToUserView.setOnClickListener(moreJumpListener);
        }
    }

    @Override
    public void showRealNameAuth(String sex, String name) {
        // The two strings are joined with nothing between them.
        realNameText.setText(sex + name);
        realNameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrderList(List<GoodsInfo> goodsInfoList) {
        // A new adapter is built on every call and replaces the previous list.
        orderAdapter = new OrderItemAdapter(activity, goodsInfoList);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    public boolean checkInput(String msg) {
        return showProgress(msg);
    }

    @Override
    public void showSetPwdButton(String title) {
        // Made visible and enabled together; taps go to setPwdListener, which initViews attaches.
        setPwdButton.setVisibility(View.VISIBLE);
        setPwdButton.setEnabled(true);
        setPwdButton.setText(title);
    }

    @Override
    public void showMoreJump(String title, final String url) {
        moreJumpText.setVisibility(View.VISIBLE);
        // Uses 14sp for the link text, while showMarketingInfo uses 10sp on the same view.
        moreJumpText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        moreJumpText.setText(title);
        moreJumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is captured when the link is shown and handed to the presenter on tap.
                presenter.onLinkClick(url);
            }
        });
    }

    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void initTitleBar() {
        // Reads from rootView, so it must follow onCreateView.
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_paysuccess_setmobile_title);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_result_title));
        titleBar.getTitleRightBtn().setText(getString(R.string.finish));
        titleBar.getTitleRightBtn().setTextColor(getResources().getColor(R.color.common_main_color));
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        // The left arrow records the back event and the right Finish button does not, but both
        // finish through the presenter.
        titleBar.getTitleLeftImg().setOnClickListener(backListener);
        titleBar.getTitleRightBtn().setOnClickListener(finishListener);
    }

    @Override
    public void showBottomLogo(String iconUrl) {
        bottomLogo.setImageUrl(iconUrl);
    }

    @Override
    public void showMarketingInfo(String leftImg, String info) {
        moreJumpText.setVisibility(View.VISIBLE);
        moreJumpText.setText(leftImg);
        moreJumpText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
    }

    @Override
    public void initViews() {
        // Every view field the setters use is filled here, so the setters must not run before
        // this.
        bottomLogo = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        feedbackText = (CPTextView) rootView.findViewById(R.id.jdpay_counter_success_feedback_txt);
        feedbackText.setOnClickListener(feedbackListener);
        //实名认证
        realNameText = (CPTextView) rootView.findViewById(R.id.jdpay_realname_authname);
        payDescText = (TextView) rootView.findViewById(R.id.jdpay_pay_des);
        amountText = (TextView) rootView.findViewById(R.id.jdpay_pay_success_amount);
        //订单信息
        orderListView = (LinearLayoutForListView) rootView.findViewById(R.id.order_listview);
        //提示信息
        setPwdButton = (CPButton) rootView.findViewById(R.id.jdpay_paysuccess_setpwd_btn);
        setPwdButton.setOnClickListener(setPwdListener);
        marketingLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_counter_success_marketing_info);

        //营销信息
        prizeAmountText = (TextView) rootView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_amount);
        prizeNameText = (TextView) rootView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_name);
        prizeDescText = (TextView) rootView.findViewById(R.id.jdpay_counter_success_marketing_info_prize_desc);
        moreJumpText = (TextView) rootView.findViewById(R.id.jdpay_counter_success_marketing_info_more_jump);
    }

    @Override
    public void setPayDesc(String str) {
        payDescText.setText(str);
    }

    @Override
    public void hideRealName() {
        realNameText.setVisibility(View.GONE);
    }

    @Override
    public void setAmount(String str) {
        amountText.setText(str);
    }

    @Override
    public void setPrizeAmount(String str) {
        prizeAmountText.setText(str);
    }

    @Override
    public void setPrizeName(String str) {
        prizeNameText.setText(str);
    }

    @Override
    public void hideMarketing() {
        // INVISIBLE keeps the block's space in the layout, unlike hideRealName, which uses GONE.
        marketingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPrizeDesc(String str) {
        prizeDescText.setText(str);
        // The description becomes visible once it has text.
        prizeDescText.setVisibility(View.VISIBLE);
    }

    @Override
    public CPActivity getCPActivity() {
        // Falls back to the attached activity when the base fragment's activity field is not set.
        return activity != null ? activity : getAttachedActivity();
    }

    public void openBrowser(String url) {
        Intent intent = new Intent();
        // The target address is passed in the url extra.
        intent.putExtra("url", url);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
    }

    public void openFeedbackUrl(String feedback) {
        // Skipped when there is no activity or no URL; the activity is cast to CounterActivity to
        // open the page.
        if (activity != null && feedback != null) {
            ((CounterActivity) activity).openAccessPage(feedback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's onSkip runs once at creation, and only if setPresenter was called first.
        if (presenter != null)
            presenter.onSkip();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_fragment, container, false);
        // The root is only stored here; child views are looked up later in initViews and
        // initTitleBar.
        rootView = v;
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The END event pairs with the START event recorded in onResume.
        JDPayBury.onEvent("OUT_PAY_SUCCESS_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("OUT_PAY_SUCCESS_START");
        // Every resume lets the presenter redraw the page.
        if (presenter != null)
            presenter.onUpdate();
    }

    @Override
    protected boolean handleBackPress() {
        // Back finishes through the presenter when there is one and is reported as handled either
        // way.
        if (presenter != null) {
            presenter.onFinish();
        }
        return true;
    }

}
