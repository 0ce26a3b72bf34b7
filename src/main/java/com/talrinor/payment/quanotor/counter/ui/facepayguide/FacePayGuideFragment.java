/*
 * Renders the face-pay opening guide in a full-screen or half-screen layout and forwards user
 * actions to the GuidePresenter attached through setPresenter. Views are bound in onCreateView.
 * Each onResume then asks the presenter to refresh, and the presenter calls back into the setters
 * here to fill the title bar, texts, logos, protocol link and the open or close button. Opening
 * checks the camera and launches SmallMoneyFreeActivity for a result under request code 10000, and
 * onActivityResult routes the returned verify type back to the presenter. Closing goes through a
 * confirmation dialog before the presenter submits the cancel request, and clicks and lifecycle
 * callbacks log named events through JDPayBury.
 */
package com.talrinor.payment.quanotor.counter.ui.facepayguide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.ui.free.SmallMoneyFreeActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.LocationUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 开通支付引导页
 */
public class FacePayGuideFragment extends PayBaseFragment implements FacePayGuideContract.GuideView {

    /* 底部标志 */
    CPImageView bottomLogoView;

    /**
     * 标题栏
     */
    CPTitleBar titleBar;

    /**
     * logo块
     */
    CPImageView titleLogoView;

    /**
     * 主标题
     */
    private TextView mainDescView;

    /**
     * 副标题
     */
    private TextView subDescView;

    /**
     * 协议区域
     */
    private TextView protocolView;

    /**
     * 开通按钮
     */
    private CPButton openButton;

    /**
     * 关闭按钮
     */
    private CPButton closeButton;

    /**
     * presenter
     */
    FacePayGuideContract.GuidePresenter presenter;

    /**
     * 是否是大屏幕
     */
    private boolean fullScreen;

    /**
     * The flag is stored both in the field and in the arguments bundle, so onCreateView can read
     * it again when the fragment is recreated from its arguments; the field only serves as the
     * default when the key is absent.
     */
    public static FacePayGuideFragment newInstance(boolean isFullScreen) {
        FacePayGuideFragment fragment = new FacePayGuideFragment();
        fragment.fullScreen = isFullScreen;
        Bundle args = new Bundle();
        args.putBoolean("isFullScreen", isFullScreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *  跳转到刷脸支付页面
     */
    private void startSmallMoneyFree(){
        JDPayBury.onEvent("closeButton");
        Intent intent = new Intent();
        intent.setClass(getAttachedActivity(),SmallMoneyFreeActivity.class);

        // The extras carry the screen mode, the fixed identity type "open" and, when a presenter
        // is attached, its biz token key; the result comes back to onActivityResult under request
        // code 10000.
        intent.putExtra("isFullScreen", this.isFullScreen());
        intent.putExtra("identityType", "open");
        if (presenter != null) {
            intent.putExtra("bizTokenKey", presenter.getBizTokenKey());
        }
        startActivityForResult(intent, 10000);
    }


    @Override
    public CPActivity getHostActivity() {
        // Falls back to getAttachedActivity when the activity field is not yet set, so callers may
        // still get null.
        return activity != null ? activity : getAttachedActivity();
    }

    @Override
    public void onUpdate() {
        // Only hides the standard progress indicator; the page content is filled by the
        // presenter's onUpdate, which onResume calls.
        dismissProgress();
    }

    @Override
    public void setPresenter(@NonNull FacePayGuideContract.GuidePresenter p) {
        // A null argument is ignored, so a presenter that is already attached stays in place.
        if (p != null) {
            presenter = p;
        }
    }

    @Override
    public void setTitleBar(String string, String notOpenDesc) {
        titleBar.getTitleTxt().setText(string);
        // In full screen a back icon appears on the left and returns to the counter; in half
        // screen a right-hand text button appears and leaves without opening.
        if (isFullScreen()) {
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setOnClickListener(returnClickListener);
        } else {
            try {
                // An empty label falls back to a string resource; if loading it throws, the
                // exception is only logged and the button keeps the label it was given.
                if (StringUtil.isEmpty(notOpenDesc)) {
                    notOpenDesc = activity.getResources().getString(R.string.jdpay_set_pwd_later);
                }
            } catch (Exception e) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "we do nothing when can not loading Text");
            }
            titleBar.getTitleRightBtn().setText(notOpenDesc);
            titleBar.getTitleRightBtn().setTextColor(getResources().getColor(R.color.common_text_color_not_modify));
            titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
            titleBar.getTitleRightBtn().setOnClickListener(notOpenClickListener);
        }
        // The configured title bar is handed to the host activity after either branch.
        activity.setTitleBar(titleBar);
    }

    @Override
    public void setBottomButton(String bottomBtnTxt, final boolean isOpen) {
        // When already opened, only the close button is shown and its click passes true, which
        // leads to the close confirmation; otherwise only the open button is shown and its click
        // passes false, which starts the opening flow.
        if (isOpen) {
            closeButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            closeButton.setText(bottomBtnTxt);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        JDPayBury.onEvent("closeButton");
                        presenter.onOpenSwitch(isOpen);
                    }
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            openButton.setText(bottomBtnTxt);

            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onOpenSwitch(isOpen);
                        // The event name tells the layouts apart: openButton1 for full screen,
                        // openButton2 for half screen.
                        if (isFullScreen()) {
                            JDPayBury.onEvent("openButton1");
                        } else {
                            JDPayBury.onEvent("openButton2");
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean checkInput(String txt) {
        // Shows the standard progress indicator with the given text and returns whatever
        // showProgress reports.
        return showProgress(txt);
    }

    @Override
    public void setBottomLogo(String logoURL) {
        // The logo stays unchanged when the view is absent from the inflated layout or the URL is
        // empty.
        if (bottomLogoView != null && !TextUtils.isEmpty(logoURL)) {
            bottomLogoView.setImageUrl(logoURL);
        }
    }

    @Override
    public void setProtocolLink(String showDesc, final String protocolUrl) {
        protocolView.setText(showDesc);
        // Every click logs START_NO_PASSWORD3, but BrowserActivity opens only for a non-empty URL;
        // the link colour below is applied under the same condition.
        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("START_NO_PASSWORD3");
                if (!TextUtils.isEmpty(protocolUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", protocolUrl);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                    if (isFullScreen()) {
                        JDPayBury.onEvent("Agreement1");
                    } else {
                        JDPayBury.onEvent("Agreement2");
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(protocolUrl)) {
            protocolView.setTextColor(activity.getResources().getColor(R.color.common_text_color_url));
        }
    }

    @Override
    public boolean isValid() {
        // The view counts as valid only while the fragment is added; the presenter checks this
        // before toasts and progress updates in its network callbacks.
        return isAdded();
    }

    @Override
    public void setMainDesc(String desc) {
        // An empty text leaves the main description from the layout in place.
        if (!StringUtil.isEmpty(desc)) {
            mainDescView.setText(desc);
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void startOpenFace() {
        try {
            // Without an available camera, the host activity is cast to CounterActivity to show
            // its face setting dialog; any exception, including a failed cast, is only logged.
            if (LocationUtil.isCameraAvailable()) {
                startSmallMoneyFree();
            } else {
                ((CounterActivity) getHostActivity()).showFaceSettingDialog();
            }
        } catch (Exception e) {
            QuanoTorLog.d(QuanoTorLog.TAG, e.toString());
        }
    }

    @Override
    protected boolean handleBackPress() {
        return super.handleBackPress();
    }

    @Override
    public void setSubDesc(String desc) {
        // Unlike the main description, an empty sub description hides the view entirely.
        if (!StringUtil.isEmpty(desc)) {
            subDescView.setVisibility(View.VISIBLE);
            subDescView.setText(desc);
        } else {
            subDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleLogo(String titleLogoURL) {
        if (!StringUtil.isEmpty(titleLogoURL)) {
            titleLogoView.setImageUrl(titleLogoURL);
        }
    }

    @Override
    public boolean showCloseConfirm() {
        // The dialog can't be cancelled by back press or an outside touch. Confirming dismisses it
        // and asks the presenter to submit CoreConstants.CANCEL_CODE with mode "Native";
        // cancelling only dismisses it. The method returns true in every case.
        final ConfirmDialog dialog = new ConfirmDialog(getHostActivity());
        dialog.setTitle(getString(R.string.jdpay_tip_face_pay_close));
        dialog.setMessage(getString(R.string.jdpay_tip_face_pay_close_content));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_tip_face_pay_cancel_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (presenter != null) {
                    presenter.submitVerification(CoreConstants.CANCEL_CODE, "Native");
                    JDPayBury.onEvent("closeButton");
                }
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.jdpay_tip_face_pay_cancel_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public boolean isTextValid(String text) {
        // Shows the custom progress indicator and returns its result; the presenter calls this
        // with null from the request's onStart and uses the result as that method's answer.
        return showCustomProgress(text);
    }

    @Override
    public void refreshPage() {
        // Dismisses the custom progress shown by isTextValid; the presenter calls this from the
        // request's onFinish.
        dismissCustomProgress();
    }

    /**
     * Attached to the full-screen back icon. The event depends on layout and open state: full
     * screen and opened logs returnButton2, full screen and not opened logs returnButton1, and
     * half screen logs returnButton3.
     */
    private View.OnClickListener returnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                if (isFullScreen()) {
                    if (presenter.isOpen()) {
                        JDPayBury.onEvent("returnButton2");
                    } else {
                        JDPayBury.onEvent("returnButton1");
                    }
                } else {
                    JDPayBury.onEvent("returnButton3");
                }
                presenter.returnToCounter();
            }
        }
    };

    /**
     * Attached to the half-screen right-hand button; it logs notOpen and goes back to the counter
     * like the back icon.
     */
    private View.OnClickListener notOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                JDPayBury.onEvent("notOpen");
                presenter.returnToCounter();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 from startSmallMoneyFree is handled. Result 20004 finishes the
        // host counter with a null status. Result 20000 with data parses the resultData JSON into
        // BizInfo.
        if (requestCode == 10000 && resultCode == 20004) {
            ((CounterActivity) activity).finishWithStatus(null);
        } else if (requestCode == 10000 && resultCode == 20000 && data != null) {
            BizInfo bizInfo = JsonUtil.jsonToObject(data.getStringExtra("resultData"), BizInfo.class);
            if (bizInfo != null) {
                // The verify type picks the next step: VERIFY_PASS completes the opening,
                // VERIFY_PWD shows password verification and VERIFY_SMS shows SMS verification;
                // any other type, or a parse that yields null, does nothing.
                if ("VERIFY_PASS".equals(bizInfo.getVerifyType())) {
                    if (presenter != null) {
                        presenter.finishOpened();
                    }
                } else if ("VERIFY_PWD".equals(bizInfo.getVerifyType())) {
                    if (presenter != null) {
                        presenter.showPasswordVerify(bizInfo);
                    }
                } else if ("VERIFY_SMS".equals(bizInfo.getVerifyType())) {
                    if (presenter != null) {
                        presenter.showSmsVerify(bizInfo);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        if (getArguments() != null) {
            // The arguments take precedence over the field, so a recreated fragment keeps its
            // mode; the mode then picks one of two layouts, and both must provide every view id
            // looked up below.
            fullScreen = getArguments().getBoolean("isFullScreen", fullScreen);
        }
        if (fullScreen) {
            contentView = inflater.inflate(R.layout.jdpay_pay_success_guide_open_face_pay_fullscreen_fragment, container, false);
        } else {
            contentView = inflater.inflate(R.layout.jdpay_pay_success_guide_open_face_pay_halfscreen_fragment, container, false);
        }

        bottomLogoView = (CPImageView) contentView.findViewById(R.id.jdpay_bottom_logo_imageview);

        // The setters that the presenter calls from onResume use these references, so they must be
        // bound here before the first refresh.
        titleBar = (CPTitleBar) contentView.findViewById(R.id.jdpay_pay_guide_face_pay_title);
        openButton = (CPButton) contentView.findViewById(R.id.jdpay_face_pay_guide_open_btn);
        closeButton = (CPButton) contentView.findViewById(R.id.jdpay_face_pay_guide_close_btn);
        mainDescView = (TextView) contentView.findViewById(R.id.jdpay_pay_guide_face_pay_main_desc);
        subDescView = (TextView) contentView.findViewById(R.id.jdpay_pay_guide_face_pay_second_desc);
        protocolView = (TextView) contentView.findViewById(R.id.jdpay_account_security_entrance_protocol);

        titleLogoView = (CPImageView) contentView.findViewById(R.id.jdpay_pay_guide_face_pay_title_logo);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with START_FACE_PAY_START in onResume, so each visible period of the page is
        // bracketed by a start and an end event.
        JDPayBury.onEvent("START_FACE_PAY_END");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 30000, a granted first result starts the opening activity. Otherwise
        // the face setting dialog appears when a host activity exists, and a missing context is
        // logged when it doesn't.
        if (requestCode == 30000) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSmallMoneyFree();
            } else {
                if (((CounterActivity) getHostActivity()) == null) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "context is null");
                } else {
                    ((CounterActivity) getHostActivity()).showFaceSettingDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("START_FACE_PAY_START");
        // Each resume re-renders the page through the presenter, so values changed while the page
        // was hidden show on return.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }
}
