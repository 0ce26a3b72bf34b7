/*
 * Implements the SMS verification view as a fragment. It asks the presenter whether to use the
 * full-screen or half-panel layout, binds a secure numeric keyboard to the code field, and
 * forwards taps on the code field, submit and not-received links to the presenter. onCreateView
 * inflates the layout and binds the code field and keyboard. initViews depends on both and looks
 * up the rest for the chosen mode, so the presenter's setters must come after it. verifyHandler
 * calls presenter.verifyCode once per resetVerifyFlag, whether the trigger is startCheck,
 * clearAndVerify or the delayed timeout. A second handler dismisses the loading dialog one second
 * after scheduleLoading.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.SmsCodeManager;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.payloading.SmallCircleView;
import com.quanotor.payment.generalflow.util.payloading.dialog.LoadingDialog;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleFinishListener;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleListener;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.CPSmsCheckCode;
import com.quanotor.payment.generalflow.widget.CPTextView;
import com.quanotor.payment.generalflow.widget.MessageToast;
import com.quanotor.payment.generalflow.widget.dialog.CommonDialog;
import com.quanotor.payment.generalflow.widget.dialog.ControlInfoListener;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.image.CPImageView;
import com.quanotor.payment.generalflow.widget.KeyboardMode.InputType;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

import java.util.Observable;
import java.util.Observer;

/**
 * 类描述：短信验证Fragement
 */
public class SmsFragment extends BaseFragment2 implements SmsContract.SmsView {

    /**
     * Set through setPresenter before the view is created; onCreateView reads it to pick the
     * layout and onResume runs it.
     */
    private SmsContract.SmsPresenter presenter;
    private ViewGroup rootView;

    CPImageView  logoView;
    protected CPSecurityKeyBoard  keyBoard;
    protected View inputView; //输入框下方的view,用于虚拟键盘的关闭
    protected CPSmsCheckCode checkCodeView = null; //验证码输入框
    protected CPButton sureButton = null; //确定按钮
    private CPTextView shouldPayView;
    private CPTextView shouldPayDescView;
    private TextView amountView; //JD支付金额
    private LinearLayout fullLayout;
    private ScrollView scrollView;
    private FrameLayout topEmptyView;
    private CPTitleBar titleBar = null;
    private CircleFinishListener circleController;    //控制小圆圈执行成功/失败展示的回调
    private SmallCircleView circleView;
    private TextView payTextView;
    private TextView notReceiveView;
    private TextView  tipView;
    private TextView  targetDesView = null;   //交易名称
    
    /**
     * Handler bound to the looper of the thread that builds the fragment; its only job is
     * dismissing the loading dialog when message 1000 arrives.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                LoadingDialog.dismissLoading();
            }
        }
    };

    /**
     * Read when verifyHandler handles a message, not when the message is sent. For example,
     * startCheck("123") followed at once by clearAndVerify() verifies "" for the first message,
     * and the second message is then skipped because the flag is already cleared.
     */
    private String smsCode = "";
    /**
     * Holds the last message sent; each send builds a fresh Message because one still waiting in
     * the queue cannot be queued again.
     */
    private Message message = new Message();
    private boolean needVerify = true;
    //每次只触发一次校验，直到resetVerifyFlag重置
    private Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 (startCheck), 2 (clearAndVerify) and 3 (the timeout, through default) take
            // the same path; they differ only in which caller sent them.
            switch (msg.what) {
                case 1:
                    if (needVerify) {
                        presenter.verifyCode(smsCode);
                        needVerify = false;
                    }
                    break;
                case 2:
                    if (needVerify) {
                        presenter.verifyCode(smsCode);
                        needVerify = false;
                    }
                    break;
                default:
                    if (needVerify) {
                        presenter.verifyCode(smsCode);
                        needVerify = false;
                    }
                    break;
            }
        }
    };

    /**
     * Returns a bare fragment; setPresenter must be called before it is shown so onCreateView can
     * choose the layout.
     */
    public static SmsFragment newInstance() {
        return new SmsFragment();
    }

    @Override
    public String getResourceText(int id) {
        return activity.getString(id);
    }

    /**
     * Does nothing until initViews has looked up the button.
     */
    public void setSureClickListener(View.OnClickListener l) {
        if (null != sureButton) {
            sureButton.setOnClickListener(l);
        }
    }


    @Override
    public void setPresenter(SmsContract.SmsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLogo(String url) {
        // Needs initViews to have run, since logoView is only bound there.
        logoView.setImageUrl(url);
    }

    @Override
    public void showErrorDialog(String errorMessage, ControlInfo controlInfo) {
        // A non-empty controlList makes the host activity show a control dialog, and its button
        // clicks reach presenter.handleCheckError together with the same controlInfo; any other
        // case shows only a toast with the message.
        if (controlInfo != null && !ListUtils.isEmpty(controlInfo.controlList)) {
            ControlInfoListener listener = new ControlInfoListener(activity);
            listener.setCallback(new ControlInfoListener.Callback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onButtonClick(CheckErrorInfo errorInfo) {
                    presenter.handleCheckError(controlInfo, errorInfo);
                }

                @Override
                public void onDismiss() {

                }
            });
            ((GeneralFlowActivity) activity).applyControlInfo(errorMessage, controlInfo, listener);
        } else {
            MessageToast.makeText(errorMessage).show();
        }
    }

    @Override
    public void initViews(boolean isFullScreen) {
        // Runs after onCreateView because it uses checkCodeView and keyBoard bound there;
        // isFullScreen must match the layout onCreateView inflated, or the lookups below return
        // null.
        circleView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        circleView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));

        payTextView = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        notReceiveView = (TextView) rootView.findViewById(R.id.jdpay_can_not_receive_sms_code);

        tipView = (TextView) rootView.findViewById(R.id.jdpay_sms_code_tip);

        logoView = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        // Only the full-screen branch binds targetDesView, amountView, scrollView and the
        // should-pay views; in half mode they stay null, which is why hideTargetDes, setPayAmount
        // and hideShouldPay check for null.
        if (isFullScreen) {
            targetDesView = (TextView) rootView.findViewById(R.id.payment_target_des);
            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_full_title);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);

            amountView = (TextView) rootView.findViewById(R.id.jdpay_txt_pay_amount);
            // Stays hidden until setTargetDes supplies text.
            targetDesView.setVisibility(View.GONE);

            scrollView = (ScrollView) rootView.findViewById(R.id.jdpay_counter_full_sms_scrollview);
            fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_paysms_full_layout);
            // Registers the scroll view with the activity, which scrollToView below relies on.
            activity.setScrollView(scrollView);

            inputView = rootView.findViewById(R.id.jdpay_paysms_full_input_view);
            shouldPayView = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldpay);
            shouldPayDescView = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldPayDesc);
            // Tapping the layout outside the field hides the keyboard when it is showing; the
            // half-panel branch does the same for its empty top area and input area.
            fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
        } else {
            //半面板的时候需要设置titleBar左边退按钮显示
            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_half_title);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
            
            inputView = rootView.findViewById(R.id.jdpay_paysms_half_input_view);
            topEmptyView = (FrameLayout) rootView.findViewById(R.id.jdpay_sms_half_top_empty);
            topEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
            inputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.hide();
                    }
                }
            });
        }
        // Default title; setTitle may replace it later.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.general_jdpay_sms_title));
        activity.setTitleBar(titleBar);

        // The back arrow logs a tracking event and then runs the activity's back handling.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("REAL_NAME_VERIFY1");
                ((GeneralFlowActivity) activity).onBackPressed();
            }
        });
        titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShown()) {
                    keyBoard.hide();
                }
            }
        });
        sureButton = (CPButton) rootView.findViewById(R.id.jdpay_sms_sure_btn);
        sureButton.setAutoPerformClick(false);
        sureButton.observe(checkCodeView.getCheckCodeEdit());
        // The keyboard's finish key submits only when the button is enabled, so it follows the
        // same enabled state as a tap.
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBordFinishListener() {

            @Override
            public void onFinish() {
                if (sureButton != null && sureButton.isEnabled()) {
                    sureButton.performClick();
                }

            }
        });
        // Codes delivered through SmsCodeManager are written into the field; a null arg or an
        // unbuilt field is ignored, and arg is cast to String.
        SmsCodeManager.getInstance().init(activity);
        SmsCodeManager.getInstance().setObserver(new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                if (arg != null && checkCodeView != null) checkCodeView.setCheckCode((String) arg);
            }
        });
        // When the field asks its parent to scroll, the activity scrolls to the submit button so
        // it comes into view.
        checkCodeView.getCheckCodeEdit().setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
            @Override
            public void process() {
                activity.scrollToView(sureButton);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Returns isAdded(), true while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void hideTargetDes() {
        if (targetDesView != null) {
            targetDesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPayAmount(String amount) {
        if (amountView != null) {
            amountView.setText(amount);
        }
    }

    public void setNotReceiveClickListener(View.OnClickListener l) {
        if (notReceiveView != null) {
            notReceiveView.setOnClickListener(l);
        }

    }

    public void setCheckCodeClickListener(View.OnClickListener l) {
        if (null != checkCodeView) {
            checkCodeView.setOnClickListener(l);
        }
    }

    @Override
    public void setTargetDes(String targetDes) {
        // Expects full-screen mode; targetDesView is only bound there.
        targetDesView.setText(targetDes);
        targetDesView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean handleBackPress() {
        // On the last fragment, back asks for confirmation and consumes the press; otherwise this
        // fragment is removed and the back stack popped at once, and the press still counts as
        // handled.
        if(activity.isLastFragment()){
            return showCancelDialog();
        }
        else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            activity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }
    @Override
    public void setShouldPay(String shouldPayStr) {
        // Expects full-screen mode. A non-empty amount is shown struck through; an empty or null
        // one hides the view.
        if (!TextUtils.isEmpty(shouldPayStr)) {
            shouldPayView.setVisibility(View.VISIBLE);
            shouldPayView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shouldPayView.setText(shouldPayStr);
        } else {
            shouldPayView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean showCancelDialog() {
        // The OK button only dismisses and keeps the user on this page, while the cancel button
        // hands off to presenter.onCancelPay. The dialog is not cancelable, so only these buttons
        // act on it. Always returns true, so a back press that shows it counts as handled.
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelButton(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onCancelPay();
                    }
                });
        dialog.show();
        return true;
    }

    @Override
    public void setShouldPayDesc(String shouldPayDesc) {
        // Expects full-screen mode; empty or null text hides the description.
        if (!TextUtils.isEmpty(shouldPayDesc)) {
            shouldPayDescView.setVisibility(View.VISIBLE);
            shouldPayDescView.setText(shouldPayDesc);
        } else {
            shouldPayDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        // The listeners are field initialisers and exist before this runs; call after initViews,
        // since they attach to the views it bound.
        setCheckCodeClickListener(checkCodeListener);
        setSureClickListener(sureListener);
        setNotReceiveClickListener(notReceiveListener);

        // When the circle animation ends, success is reported to circleController if one is set.
        circleView.setCircleListner(new CircleListener() {
            @Override
            public void onFinish() {
                if (circleController != null) {
                    circleController.onFinish(true);
                }
            }
        });
    }

    @Override
    public void setCodeHint(String payinfoSmsCode) {
        // The hint comes from the string resource, and the key text is cleared.
        checkCodeView.getCheckCodeEdit().setHint(rootView.getResources().
                getString(R.string.general_jdpay_sms_code));
        checkCodeView.getCheckCodeEdit().setKeyText("");
    }

    @Override
    public void clearCode() {
        checkCodeView.setCheckCode("");
    }

    @Override
    public void showSmsTip(String desc) {
        // Resets the code field before showing the tip and making the field visible.
        checkCodeView.reset();
        this.tipView.setText(desc);
        checkCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopAnimation() {
        // An OutOfMemoryError from the animation is caught and dropped, so the screen carries on
        // without it.
        try {
            checkCodeView.stopAnimation();
        } catch (OutOfMemoryError error) {
        }
    }

    @Override
    public void startCheck(String smsCode) {
        // Stores the code and queues message 1; verification happens on a later handler turn and
        // only if needVerify is still set.
        this.smsCode = smsCode;
        message = new Message();
        message.what = 1;
        verifyHandler.sendMessage(message);
    }

    @Override
    public void stopAnimationIfReady() {
        // Null-safe form of stopAnimation, used by onCreateView right after the field is looked
        // up.
        try {
            if (checkCodeView != null)
                checkCodeView.stopAnimation();
        } catch (OutOfMemoryError error) {
        }
    }

    @Override
    public void setPayText(String payText) {
        // Empty or null text keeps whatever the layout already shows.
        if (!TextUtils.isEmpty(payText)) {
            payTextView.setText(payText);
        }
    }

    @Override
    public String getCheckCode() {
        return checkCodeView.getCheckCode();
    }

    @Override
    public void setTitle(String title) {
        if (titleBar != null) {
            titleBar.getTitleTxt().setText(title);
        }
    }

    @Override
    public void startAnimation() {
        try {
            checkCodeView.startAnimation();
        } catch (OutOfMemoryError error) {
        }
    }

    @Override
    public void hideKeyboard() {
        // Assumes onCreateView has bound the keyboard; hasKeyboard lets callers check first.
        keyBoard.hide();
    }

    @Override
    public boolean hasKeyboard() {
        return keyBoard != null;
    }

    @Override
    public CPActivity getCPActivity() {
        return getHostActivity();
    }

    @Override
    public BaseFragment2 getBaseView() {
        return this;
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JDPayBury.onEvent("REAL_NAME_VERIFY_START");
        // Without a presenter, or when it reports half screen, the half-panel layout is inflated.
        if (presenter != null && presenter.isFullScreen()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_general_sms_fragment, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_general_sms_half_fragment, container, false);
        }
        checkCodeView = (CPSmsCheckCode) rootView.findViewById(R.id.cp_checkcode_sms);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        // The secure keyboard feeds numeric input into the code field, and focus moves there so
        // typing goes straight into it.
        keyBoard.bindActivity(activity);
        checkCodeView.getCheckCodeEdit().setHint("");
        checkCodeView.getCheckCodeEdit().setKeyText("");
        keyBoard.bindEdit(checkCodeView.getEdit(), InputType.NUMBER);
        checkCodeView.getEdit().requestFocus();
        // The field starts without its animation; startAnimation turns it on later.
        stopAnimationIfReady();

        keyBoard.setOnKeyBordTouchLisener(new CPSecurityKeyBoard.OnKeyBordTouchListener() {
            // Per-listener flag, so the first-touch event is logged once per created view.
            boolean firstTouch = true;

            @Override
            public void onTouch() {
                if (firstTouch)
                    JDPayBury.onEvent("REAL_NAME_VERIFY3");
                firstTouch = false;
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("REAL_NAME_VERIFY_END");
    }

    @Override
    public void onResume() {
        // The presenter runs before super.onResume, and on every resume rather than only the
        // first.
        if (presenter != null) {
            presenter.execute();
        }
        super.onResume();
    }

    /**
     * Each click listener logs its own tracking event and then delegates to the presenter.
     */
    private View.OnClickListener checkCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            JDPayBury.onEvent("REAL_NAME_VERIFY5");
            presenter.onCheckCodeClick();
        }
    };

    private View.OnClickListener sureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JDPayBury.onEvent("REAL_NAME_VERIFY6");
            presenter.onSubmitClick();
        }
    };

    private View.OnClickListener notReceiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("REAL_NAME_VERIFY2");
            presenter.onNotReceiveClick();
        }
    };

    @Override
    public void scheduleTimeout() {
        // After 3000 ms message 3 is sent; it reaches the handler's default branch and verifies
        // the current smsCode only if no earlier trigger has cleared needVerify.
        verifyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                message = new Message();
                message.what = 3;
                verifyHandler.sendMessage(message);
            }
        }, 3000);
    }

    @Override
    public void clearAndVerify() {
        // Clears the code first, so the queued message 2 verifies an empty code, again only while
        // needVerify is set.
        smsCode = "";
        message = new Message();
        message.what = 2;
        verifyHandler.sendMessage(message);
    }

    @Override
    public void hideShouldPay() {
        if (shouldPayView != null) {
            shouldPayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetVerifyFlag() {
        // Re-arms verifyHandler so the next trigger calls verifyCode again.
        needVerify = true;
    }

    @Override
    public void scheduleLoading() {
        // After 1000 ms message 1000 reaches loadingHandler, which dismisses the loading dialog.
        loadingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1000;
                loadingHandler.sendMessage(msg);
            }
        }, 1000);
    }

    @Override
    public void hideCircleView() {
        // Needs initViews to have bound circleView.
        circleView.setVisibility(View.GONE);
    }
}
