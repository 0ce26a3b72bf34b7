/*
 * Shows a centered image dialog whose image URL, page key and starting agreement flag come from
 * its arguments, with a checkbox icon, a close button, a jump button and a protocol text holding
 * clickable links. Tapping the icon toggles agreement for a logged-in user, saving it to
 * preferences and sending a statistics request; otherwise it opens login. Closing while agreed
 * sets the AppConfig flag that matches the page key. onCreateView must run before onStart, because
 * it creates the metrics object that onStart fills. isShowing reports a flag that show sets and
 * that onResume (empty URL) and onDestroy clear.
 */
package com.jd.toplife.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.app.AppConfig;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.TopLifeToFarfetchProtocolActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.api.StatisticsRequests;
import com.jd.toplife.utils.ImageUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.wheelview.WheelViewUtils;

/**
 * 广告弹窗
 */

public class AdvDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView and read by updateProtocolIcon, so the icon can only be updated
     * after the view exists.
     */
    private ImageView protocolIcon;// 勾选的协议
    /**
     * Starts from the "isAgree" argument and flips on each logged-in icon tap; it picks the
     * protocol text, the icon drawable and whether closing marks the page as shown.
     */
    private boolean isAgreed = false;// 是否阅读过条款协议
    private SharedPreferences prefs;
    /**
     * Created in onCreateView and filled with display metrics in onStart.
     */
    private DisplayMetrics metrics;
    private Button jumpButton;
    private String dialogUrl;
    private String pageName;
    /**
     * Set to true by show, and back to false when onResume dismisses for an empty URL and in
     * onDestroy.
     */
    private boolean isShowingDialog = false;

    /**
     * Every call returns the same instance, so arguments and fields carry over from one showing to
     * the next.
     */
    public static AdvDialogFragment getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder class only on first access, so the instance is created
     * lazily on the first getInstance call.
     */
    private static class InstanceHolder {
        private static AdvDialogFragment instance = new AdvDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Reads the current display size so the width below follows the screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Integer math multiplies before dividing: a 1080 px wide screen gives 1080 * 3 / 4 = 810
        // px.
        lp.width = (metrics.widthPixels * 3 / 4); // 宽度 |（单位：像素）
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp); // 将属性设置给窗体
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes before
        // inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.adv_dialog_fragment, container);
        metrics = new DisplayMetrics();
        // Must run before the image load, which uses dialogUrl, and before setupProtocolText,
        // which reads isAgreed.
        readArguments();
        ImageView bodyImage = (ImageView) contentView.findViewById(R.id.toplife_adv_body);
        // Loads the image into the body view with a target size of 400 x 700 dp converted to
        // pixels.
        ImageUtils.loadImage(getActivity(), bodyImage, dialogUrl,
                WheelViewUtils.dipToPx(getActivity(), 400.0F), WheelViewUtils.dipToPx(getActivity(), 700.0F));

        TextView protocolText = (TextView) contentView.findViewById(R.id.toplife_adv_protocol);
        protocolIcon = (ImageView) contentView.findViewById(R.id.toplife_adv_iv_protocol);
        jumpButton = (Button) contentView.findViewById(R.id.topLife_adv_jump_to_url);
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.topLife_adv_close);
        // The agreement flag is stored under key "save" in the "saveAgree" preferences file.
        prefs = getActivity().getSharedPreferences("saveAgree", Context.MODE_PRIVATE);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fixed URI with ACTION_VIEW, so whichever app handles that link
                // receives it.
                Uri uri = Uri.parse("https://farfetch-cn.onelink.me/1862727318/Toplife");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
        });
        protocolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user counts as logged in only when both login-helper checks pass.
                boolean isLogin = UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo();
                if (isLogin) {
                    isAgreed = !isAgreed;
                    updateProtocolIcon(isAgreed);
                    // The stored flag is written on every toggle and follows the current isAgreed
                    // value.
                    prefs.edit().putBoolean("save", isAgreed).apply();
                    // The response is ignored because the listener's three callbacks are empty.
                    StatisticsRequests.recordStatistic((BaseActivity) getActivity(),
                            new NoOpRequestListener());
                } else {
                    // Without login, agreement stays as it was and the login screen opens.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The matching AppConfig flag is set only when agreed; an unknown page key sets
                // nothing, and the dialog is dismissed in every case.
                if (isAgreed) {
                    if (TextUtils.equals(pageName, "to_shop_adv_url_is_first_name")) {
                        AppConfig.shopAdvShown = true;
                    } else if (TextUtils.equals(pageName,
                            "to_product_detail_adv_url_is_first_name")) {
                        AppConfig.productDetailAdvShown = true;
                    } else if (TextUtils.equals(pageName,
                            "to_real_order_detail_adv_url_is_first_name")) {
                        AppConfig.realOrderDetailAdvShown = true;
                    } else if (TextUtils.equals(pageName, "to_home_adv_url_is_first_name")) {
                        AppConfig.homeAdvShown = true;
                    }
                }
                dismiss();
            }
        });
        // The text is built once from the isAgreed value at view creation; later toggles change
        // only the icon.
        setupProtocolText(protocolText);
        // When the user has already agreed, the icon is hidden; INVISIBLE still keeps its layout
        // space.
        if (isAgreed) {
            protocolIcon.setVisibility(View.INVISIBLE);
        } else {
            protocolIcon.setVisibility(View.VISIBLE);
        }
        updateProtocolIcon(isAgreed);
        return contentView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is raised before super.show; any exception from showing is printed and not
        // rethrown.
        try {
            isShowingDialog = true;
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return isShowingDialog;
    }

    /**
     * When there are no arguments, the fields keep whatever values the shared instance already
     * holds.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean returns false when the key is missing.
            isAgreed = arguments.getBoolean("isAgree");
            dialogUrl = arguments.getString("dialogUrl");
            pageName = arguments.getString("pageName");
        }
    }

    /**
     * 更新协议勾选图标
     */
    private void updateProtocolIcon(boolean isAgreed) {
        // Drawable 02 marks the agreed state and drawable 01 the unagreed state.
        if (isAgreed) {
            protocolIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.toplife_adv_dialog_icon_02));
        } else {
            protocolIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.toplife_adv_dialog_icon_01));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty image URL dismisses the dialog as soon as it resumes.
        if (TextUtils.isEmpty(dialogUrl)) {
            isShowingDialog = false;
            dismiss();
        }
    }

    /**
     * Span whose color is a color resource id, with -1 leaving the paint color untouched, plus
     * optional underline and fake bold; a click is forwarded to the listener only when one is set.
     */
    class StyledClickableSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        private int color;
        private boolean underline;
        private boolean bold;

        public StyledClickableSpan(View.OnClickListener listener, int color,
                                   boolean underline, boolean bold) {
            this.listener = listener;
            this.color = color;
            this.underline = underline;
            this.bold = bold;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // -1 is the marker for keeping the default text color.
            if (-1 != color) {
                ds.setColor(getResources().getColor(color));
            }
            ds.setUnderlineText(underline);
            ds.setFakeBoldText(bold);// 给文字加粗
        }
    }

    /**
     * Opens the protocol activity with the argument "2"; this link is attached only while not
     * agreed.
     */
    private View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("onClick", "Agreement");
            TopLifeToFarfetchProtocolActivity.start((BaseActivity) getActivity(), "2");
        }
    };

    /**
     * Opens the terms-and-conditions page in WebViewActivity with a fixed title.
     */
    private View.OnClickListener policyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("onClick", "Policy");
            WebViewActivity.start((BaseActivity) getActivity(),
                    "https://www.farfetch.com/cn/terms-and-conditions",
                    "Farfetch条款与条件");
        }
    };

    /**
     * Opens the privacy-policy page in WebViewActivity with a fixed title.
     */
    private View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("onClick", "OrderShareAndSafety");
            WebViewActivity.start((BaseActivity) getActivity(),
                    "https://www.farfetch.com/cn/privacy-policy",
                    "Farfetch隐私政策");
        }
    };

    /**
     * Opens the sensitive-information policy page in WebViewActivity with a fixed title.
     */
    private View.OnClickListener sensitiveInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewActivity.start((BaseActivity) getActivity(),
                    "https://www.farfetch.com/cn/personal-sensitive-information-policy/",
                    "Farfetch\u4e2a\u2f08\u4eba\u654f\ufa41\u611f\u4fe1\u606f\u653f\u7b56");
        }
    };

    /**
     * Picks the agreed or unagreed string, then covers each link with a span that runs from
     * indexOf of its opening marker to indexOf of its closing marker plus that marker's length.
     * For example, a closing marker of 3 characters found at index 20 ends the span at 23. The
     * parameter is the protocol TextView. LinkMovementMethod must be set, or a ClickableSpan gets
     * no taps.
     */
    public void setupProtocolText(TextView forgetPassword) {
        String text = "";
        if (isAgreed) {
            text = getResources().getString(R.string.dialog_adv_fragment_agree);
        } else {
            text = getResources().getString(R.string.dialog_adv_fragment);
        }
        SpannableString spanableInfo = new SpannableString(text);
        // The agreement link is added only to the unagreed text.
        if (!isAgreed) {
            spanableInfo.setSpan(
                    new StyledClickableSpan(
                            agreementClickListener,
                            R.color.tpi_checked, true,
                            true),
                    text.indexOf("个人"),
                    text.indexOf("转让细节") + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPassword.setMovementMethod(LinkMovementMethod.getInstance());
        }
        spanableInfo.setSpan(
                new StyledClickableSpan(
                        policyClickListener, R.color.tpi_checked,
                        true, true),
                text.indexOf("Farfetch条款"),
                text.indexOf("与条件") + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPassword.setMovementMethod(LinkMovementMethod.getInstance());
        spanableInfo.setSpan(
                new StyledClickableSpan(
                        privacyClickListener, R.color.tpi_checked,
                        true, true),
                text.indexOf("Farfetch隐"),
                text.indexOf("私政策") + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPassword.setMovementMethod(LinkMovementMethod.getInstance());
        spanableInfo.setSpan(
                new StyledClickableSpan(
                        sensitiveInfoClickListener, R.color.tpi_checked,
                        true, true),
                text.indexOf("Farfetch个人"),
                text.indexOf("信息政策") + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPassword.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text last applies all the spans at once.
        forgetPassword.setText(spanableInfo);
    }

    /**
     * Clears the showing flag when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowingDialog = false;
    }

    /**
     * Callback passed to the statistics request; it ignores ready, end and error.
     */
    class NoOpRequestListener implements HttpGroup.FullCallback {
        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
        }

        @Override
        public void onError(HttpError error) {
        }
    }
}
