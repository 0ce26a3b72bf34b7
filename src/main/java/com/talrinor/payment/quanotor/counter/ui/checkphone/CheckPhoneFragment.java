/*
 * Phone-number entry screen that implements the view side of the contract and forwards user
 * actions to an injected presenter. onCreateView inflates the layout and finds only the logo.
 * bindViews, exposed through the contract, finds the other widgets, attaches the security keyboard
 * to the phone field and wires the confirm button, so it must run after onCreateView has set
 * rootView. showError chooses between a toast and a control dialog shown by the host activity, and
 * the dialog path needs that host to be a CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.checkphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPPhoneInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class CheckPhoneFragment extends com.talrinor.payment.quanotor.core.ui.PayBaseFragment implements CheckPhoneContract.View2 {
    /**
     * 数据定义
     */
    private CPActivity hostActivity;
    /**
     * Assigned only through setPresenter, and every use in this class checks it for null first, so
     * taps made before it is set do nothing.
     */
    private CheckPhoneContract.Presenter presenter;
    /**
     * View定义
     */
    private CPButton confirmButton;
    private CPImageView logoImage;
    private CPSecurityKeyBoard keyBoard;
    private CPTitleBar titleBar;
    private CPPhoneInput phoneInput;
    /**
     * Set in onCreateView; bindViews searches it for every widget except the logo.
     */
    private View rootView;
    /**
     * 接口实现
     */
    @Override
    public String getPhoneNumber() {
        // Precondition: bindViews has run, because phoneInput is assigned there.
        return phoneInput.getPhoneNumber();
    }

    @Override
    public void onUpdate() {
        // Ends the progress indicator that checkInput starts.
        dismissProgress();
    }

    @Override
    public void setPresenter(CheckPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String message, final ControlInfo controlInfo) {
        // A non-empty message with null control info or an empty control list gives a toast. Any
        // non-empty control list opens a dialog, even when the message is empty. An empty message
        // with no controls shows nothing.
        if (!TextUtils.isEmpty(message) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            CPToast.makeDefaultText(message).show();
        } else if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) hostActivity).reportControlDialog(controlInfo);

            // The listener hides the keyboard before the dialog appears and passes the chosen
            // button back to the presenter along with the original control info, which is final so
            // the anonymous class can capture it.
            ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(hostActivity);
            errorDialogHelper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onBeforeShow() {
                    CheckPhoneFragment.this.hideKeyBoard();
                }

                @Override
                public void onButtonInfo(CheckErrorInfo info) {
                    if (null != presenter) {
                        presenter.onCheckError(controlInfo, info);
                    }
                }

                @Override
                public void onDismissed() {

                }
            });

            ((CounterActivity) hostActivity).showControlDialog(message, controlInfo, errorDialogHelper);
        }
    }

    @Override
    public void setButtonEnabled(boolean flag) {
        confirmButton.setEnabled(flag);
    }

    @Override
    public boolean checkInput(String message) {
        // The message is ignored; the result is whatever showProgress(null) returns.
        return showProgress(null);
    }

    @Override
    public void showBottomLogo(String url) {
        // The URL is applied only when StringUtil reports it non-empty.
        if (!StringUtil.isEmpty(url)) {
            logoImage.setImageUrl(url);
        }
    }

    @Override
    public boolean isValid() {
        // The view counts as valid only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public CPActivity getCPActivity() {
        return getAttachedActivity();
    }

    @Override
    public CheckPhoneFragment getSelf() {
        return this;
    }

    @Override
    public void setupTitleBar() {
        // Relies on bindViews having already set hostActivity and titleBar.
        titleBar.setSimpleTitle(hostActivity.getString(R.string.jdpay_pay_check_mobile));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        // Color value 0 is fully transparent ARGB, so the layout behind the title shows through.
        titleBar.getTitleLayout().setBackgroundColor(0);

        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back icon goes through the same back logic as the system back key.
                handleBackPress();
            }
        });
    }

    @Override
    public void bindViews() {
        hostActivity = getAttachedActivity();
        confirmButton = (CPButton) rootView.findViewById(R.id.btn_sure);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.edit_phone);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_pay_check_phone_title);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);

        // With no attached activity the keyboard is neither initialized nor attached and the hint
        // stays unset, but the confirm button is still wired.
        if (hostActivity != null) {
            keyBoard.init(hostActivity);
            phoneInput.setHint(hostActivity.getString(R.string.jdpay_pay_check_mobile));
            keyBoard.attachEditWithCallback(phoneInput.getEdit(), KeyboardHelper.EditCallback.DEFAULT);
            keyBoard.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onConfirm();
                }
            }
        });
        confirmButton.bindInput(phoneInput);

        // Focus is requested last, after the keyboard has been attached to the field's edit view.
        phoneInput.requestFocus();
    }

    public void hideKeyBoard(){
        keyBoard.hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The general flow's phone check holds the same layout name with its own widgets, so the counter's
        // widgets are in a layout of their own.
        rootView = inflater.inflate(com.jd.toplife.R.layout.jdpay_counter_check_mobile, container, false);
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment resumes, the presenter is asked to refresh, if one has been set.
        if(null != presenter)
            presenter.onUpdate();
    }
    
    @Override
    protected boolean handleBackPress() {
    	// If this is the activity's last fragment, the base class handles back. Otherwise the
    	// fragment removes itself, pops the back stack, and returns true to consume the event.
    	if( hostActivity.isLastFragment() )
    		return super.handleBackPress();
    	
    	hostActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    	// The immediate pop runs synchronously, so the stack has changed before this method
    	// returns.
    	hostActivity.getSupportFragmentManager().popBackStackImmediate();
    	return true;
    }
}
