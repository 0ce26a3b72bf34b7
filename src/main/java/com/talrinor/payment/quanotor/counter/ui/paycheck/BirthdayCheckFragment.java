/*
 * Runs the birthday check screen of a payment flow, where the user types a birth date on a
 * security keyboard and confirms the payment. It acts as the passive view for PayCheckContract:
 * the presenter binds itself through setPresenter, and each onResume asks it to build the views,
 * title bar and texts. Confirm taps, and the keyboard's finish key while the button is enabled, go
 * to presenter.pay(). The presenter then drives the loading circle through showLoading, showReady
 * and showSuccess. When the circle closes after success, the listener the presenter set with
 * setPayCallback is called.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheck;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPBirthDayInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class BirthdayCheckFragment extends PayBaseFragment implements PayCheckContract.PayCheckView {

    private View rootView;
    private CPTitleBar titleBar;
    private CPImageView bottomLogo;

    /**
     * Read by getBirthday, which the presenter calls while filling the request parameters.
     */
    public CPBirthDayInput birthdayInput;
    private SmallCircleView loadingView;
    private TextView confirmText;
    private TextView tipText;

    private CPSecurityKeyBoard keyboard;
    private CPButton confirmButton;

    /**
     * Installed by the presenter's showNextPage and called from loadingListener once the loading
     * circle closes.
     */
    private CircleFinishListener payCallback;
    private PayCheckContract.PayCheckPresenter presenter;

    public static BirthdayCheckFragment newInstance() {return new BirthdayCheckFragment();}

    @Override
    public void showReady() {
        try {
            loadingView.stop();
            // Decoding the bitmap can throw OutOfMemoryError, which is caught below so only a log
            // line results and the screen stays usable.
            loadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
            confirmText.setText(R.string.counter_pay_comfirm);
        } catch (OutOfMemoryError e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ex:" + e.getMessage());
        }
    }

    /**
     * dismiss loading.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public void setPresenter(final PayCheckContract.PayCheckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPayCallback(CircleFinishListener callback) {
        this.payCallback = callback;
    }

    @Override
    public boolean checkInput(String msg) {
        // The result comes from showProgress in the base fragment.
        return showProgress(msg);
    }


    @Override
    public void showBottomLogo(String desc) {
        bottomLogo.setImageUrl(desc);
    }

    @Override
    public boolean isValid() {
        // The presenter checks this through isViewDetached and drops server results once the
        // fragment is no longer added.
        return isAdded();
    }

    @Override
    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.jdpay_pay_check_title);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        titleBar.getTitleLeftImg().setOnClickListener(backClickListener);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_birthday_title));
        titleBar.getTitleRightImg().setVisibility(View.GONE);
        // Registers this fragment's title bar with the hosting activity.
        activity.setTitleBar(titleBar);
    }


    @Override
    public void showTip(String commonTip) {
        tipText.setText(commonTip);
    }

    @Override
    public void initViews() {

        bottomLogo = rootView.findViewById(R.id.jdpay_bottom_logo_imageview);

        birthdayInput = rootView.findViewById(R.id.edit_birthday);

        confirmButton = rootView.findViewById(R.id.btn_sure);

        loadingView = rootView.findViewById(R.id.jdpay_check_birtyday_img_pay);
        loadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
        confirmText = rootView.findViewById(R.id.jdpay_check_birtyday_txt_pay);
        confirmText.setText(R.string.jdpay_common_confirm_pay);

        tipText = rootView.findViewById(R.id.txt_tip);

        // 数字键盘
        keyboard = rootView.findViewById(R.id.security_keyboard);
        keyboard.init(activity);
        // Binds the security keyboard to the birthday field's edit text, so the keyboard's keys go
        // into that field.
        keyboard.attachEditWithCallback(birthdayInput.getEdit(), KeyboardHelper.EditCallback.EMPTY);

        // When the layout has no btn_sure view, the input binding and the click listener are both
        // skipped.
        if (confirmButton != null) {
            confirmButton.bindInput(birthdayInput);
        }
        // Closing the loading circle calls back into loadingListener.
        loadingView.setCircleListner(loadingListener);
        keyboard.setOnKeyBordFinishLisener(keyboardListener);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmClickListener);
        }
    }

    @Override
    public void showSuccess() {
        loadingView.showSuccess();
        confirmText.setText(R.string.pay_ok);
    }

    @Override
    public void showLoading() {
        loadingView.start();
        confirmText.setText(R.string.pay_loading);
    }

    @Override
    public String getBirthday() {
        return birthdayInput.getBirthday();
    }

    /**
     * 键盘输入完成时触发确认按钮
     */
    CPSecurityKeyBoard.OnFinishListener keyboardListener = new CPSecurityKeyBoard.OnFinishListener() {
        @Override
        public void onFinish() {
            // The finish key only submits while the confirm button is enabled, so it behaves like
            // a tap on the button.
            if (confirmButton != null && confirmButton.isEnabled()) {
                confirmButton.performClick();
            }
        }
    };

    @Override
    public BirthdayCheckFragment getFragment() {
        return this;
    }

    @Override
    public CPActivity getCPActivity() {
        return this.activity != null ? this.activity : null;
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every confirm goes through the presenter, which picks the risk check or a direct
            // request.
            presenter.pay();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_pay_check_birthday_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before a presenter is bound, resuming builds nothing.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((CounterActivity) activity).onBackPressed();
        }
    };

    private CloseCallback loadingListener = new CloseCallback() {
        @Override
        public void onClose() {
            // Passes true as canClose to the listener from showNextPage, which hands the result on
            // to the activity.
            payCallback.onFinish(true);
        }
    };

    @Override
    protected boolean handleBackPress() {
        // When this is the activity's last fragment, returning false leaves the back press to the
        // activity. Otherwise the fragment removes itself and pops the back stack at once.
        if (activity.isLastFragment()) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        activity.getSupportFragmentManager().popBackStackImmediate();

        return true;
    }

}
