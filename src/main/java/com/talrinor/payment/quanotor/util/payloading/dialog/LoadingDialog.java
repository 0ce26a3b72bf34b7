/*
 * Keeps one shared loading dialog in a static field, created on the first showLoading or
 * showWithTitle call and released by dismissLoading. Its layout is inflated only when a dialog is
 * first created, and that step also stores the loading view in a static field. So the static hint,
 * success and listener methods work only after a dialog has been shown at least once; before that
 * loadingView is null. The fullScreen flag and any pending title are read at that same moment, so
 * they must be set before the instance is built. The context must be a CounterActivity, and also a
 * CPActivity in full-screen mode.
 */
package com.talrinor.payment.quanotor.util.payloading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.LocationUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.payloading.JDPayLoadingView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;

    private static JDPayLoadingView loadingView;
    private static String title;
    public static boolean fullScreen = false;

    private Context context;
    private View rootView;
    private LinearLayout titleLayout;
    private CPTitleBar titleBar;

    private LoadingDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Clears the shared instance even when it was not showing, so the next show call builds a
     * fresh dialog with the caller's context. Any exception from dismissing is logged and
     * swallowed.
     */
    public static synchronized void dismissLoading() {
        try {
            if (instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                }
            }
            instance = null;
        } catch (Exception ex) {
            QuanoTorLog.e(QuanoTorLog.TAG, "ex:" + ex.getMessage());
        }
    }

    /**
     * An existing instance is reused whatever context is passed, so in that case the new context
     * only supplies the toast text. With no network the dialog is shown and then dismissed at
     * once, but the instance is kept for the next call.
     */
    public static synchronized void showLoading(Context context) {
        if (instance == null) {
            instance = new LoadingDialog(context);
        }

        if (!instance.isShowing()) {
            instance.show();
        }

        if (!CoreConstants.isNetworkAvailable()) {
            CPToast.makeDefaultText(
                    (context.getString(R.string.error_net_unconnect))).show();

            instance.dismiss();
        }
    }

    /**
     * The title is read only when a dialog is created, so it takes effect only if no instance
     * exists yet. Otherwise it stays pending until a later new instance consumes it.
     */
    public static synchronized void showWithTitle(Context context,String titleText){
        title = titleText;
        if (instance == null) {
            instance = new LoadingDialog(context);
        }

        if (!instance.isShowing()) {
            instance.show();
        }

        if (!CoreConstants.isNetworkAvailable()) {
            CPToast.makeDefaultText(
                    (context.getString(R.string.error_net_unconnect))).show();

            instance.dismiss();
        }
    }

    /**
     * 设置加载完成回调
     */
    public static void setFinishListener(CircleFinishListener finishListener) {
        loadingView.setCircleFinishListenner(finishListener);
    }

    /**
     * 支付结果成功
     */
    public static void showPaySuccess(String text) {
        loadingView.setPayOK(text);

    }

    public static void showPaySuccess() {
        loadingView.setPayOK();

    }

    /**
     * 显示短线动画和说明
     */
    public static void showHint(String text) {
        loadingView.setHintText(text);
    }

    private boolean isActivityValid(Context iContext) {
        return iContext instanceof Activity
                && (!((Activity) iContext).isFinishing())
                && !LocationUtil.isActivityDestroyed((Activity)iContext,false);
    }
    private void initView() {

        if(context == null){
            QuanoTorLog.e(QuanoTorLog.TAG,"context is null");
        } else {

            if (!fullScreen) {
                rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_loading, null);

            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_loading_full, null);
                //展示尾部bottomDec
                CPImageView bottomImageView = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
                // The full-screen layout requires a CPActivity context. The bottom image is set
                // only when the UI data exists and has a bottom description; otherwise it keeps
                // whatever the layout gives it.
                PayData payUIData = ((PayData)((CPActivity)context).mUIData);
                if (payUIData != null && payUIData.hasPayBottomDesc()) {
                    bottomImageView.setImageUrl(payUIData.getPayInfo().payBottomDesc);
                }
            }

            loadingView = (JDPayLoadingView) rootView.findViewById(R.id.jdpay_loading);

            //自定义状态栏标题
            titleBar = (CPTitleBar) rootView.findViewById(R.id.pay_success_page_anim_title);
            // The default title is set first. A pending title from showWithTitle then replaces it
            // and is cleared, so it applies to this one dialog only.
            titleBar.getTitleTxt().setText(context.getResources().getString(R.string.jdpay_pay_result_title));

            if(!StringUtil.isEmpty(title)){
                titleBar.getTitleTxt().setText(title);
                title = "";
            }

            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);

            ((CounterActivity) context).setTitleBar(titleBar);

            titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);

            titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before passing the back press to the activity; the static
                    // instance keeps pointing at this dialog until dismissLoading runs.
                    LoadingDialog.this.dismiss();

                    ((CounterActivity) context).onBackPressed();
                }
            });
            setContentView(rootView);
            setCancelable(false);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped when the activity is finishing or destroyed, or when the dialog is
        // not showing, so a dismiss during activity teardown does nothing here.
        if (isActivityValid(context) && isShowing()) {
            super.dismiss();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }



    @Override
    public void show() {
        if (isActivityValid(context) && !isShowing()) {
            super.show();
        }

    }
}
