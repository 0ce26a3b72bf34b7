/*
 * Renders the phone-number check screen and forwards user actions to its presenter. The presenter
 * is attached through setPresenter, and on every onResume its execute call makes this fragment
 * bind widgets and draw the title. rootView must already be inflated by onCreateView, because
 * bindViews looks up every widget in it. The confirm button calls presenter.onConfirm, which reads
 * the number back through getPhoneNumber. The back arrow and the back key either defer to the base
 * class on the last fragment or pop this fragment.
 */
package com.quanotor.payment.generalflow.counter.ui.phonecheck;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.KeyboardMode;
import com.quanotor.payment.generalflow.widget.image.CPImageView;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

public class PhoneCheckFragment extends BaseFragment2 implements PhoneCheckContract.View2 {

    //底部logo
    private CPImageView logoImage;
    //手机号码输入框
    private CPPhoneInput phoneInput;
    //确定按钮
    private CPButton confirmButton;
    //展示控件
    private View rootView;
    //展示控件
    private CPTitleBar titleBar;
    //状态监听接口
    private PhoneCheckContract.Presenter presenter;
    //安全键盘控件
    private CPSecurityKeyBoard keyboard;

    /**
     * Cached by bindViews. onBackPressed and showTitle read it directly, so both depend on
     * bindViews having run first.
     */
    private CPActivity hostActivity;

    @Override
    public void setPresenter(PhoneCheckContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLogo(String logoUrl) {
        if (StringUtils.isEmpty(logoUrl)) {
            logoImage.setImageUrl(logoUrl);
        }
    }

    @Override
    public boolean isEmpty() {
        return isAdded();
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    @Override
    protected boolean onBackPressed() {
        // When this is the activity's last fragment, the base behaviour decides. Otherwise the
        // fragment is removed, the back stack is popped at once, and returning true marks the back
        // press as handled.
        if (hostActivity.isLastFragment()) {
            return super.onBackPressed();
        } else {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            hostActivity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }

    @Override
    public void bindViews() {
        hostActivity = getCPActivity();
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        confirmButton = (CPButton) rootView.findViewById(R.id.btn_sure);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.edit_phone);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_pay_check_phone_title);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);

        // The keyboard binding and the hint both need the activity, so with no host the input gets
        // neither the hint nor the security keyboard.
        if (hostActivity != null) {
            keyboard.bindActivity(hostActivity);
            phoneInput.setHint(hostActivity.getString(R.string.general_jdpay_pay_check_mobile));
            // Attaches the security keyboard to the input's inner edit field in phone-number mode.
            keyboard.bindEdit(phoneInput.getEdit(), KeyboardMode.InputType.PHONE);
            keyboard.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter may not be attached yet, so a click before setPresenter does
                // nothing.
                if (presenter != null) {
                    presenter.onConfirm();
                }
            }
        });
        confirmButton.observe(phoneInput);
        //默认打开手机号码输入框
        phoneInput.requestFocus();
    }

    @Override
    public void showTitle() {
        titleBar.setSimpleTitle(hostActivity.getString(R.string.general_jdpay_pay_check_mobile));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back arrow goes through the same path as the hardware back key,
                // including the last-fragment check.
                onBackPressed();
            }
        });
    }

    @Override
    public String getPhoneNumber() {
        return phoneInput.getPhoneNumber();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_pay_check_mobile, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so widgets are looked up again and listeners reassigned each time
        // the fragment comes back to the foreground.
        if (presenter != null) {
            presenter.execute();
        }
    }
}
