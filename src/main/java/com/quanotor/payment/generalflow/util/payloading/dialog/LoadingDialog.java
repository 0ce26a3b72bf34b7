/*
 * Dialog for the payment flow showing a title bar and a loading view, inflated from one of two
 * layouts chosen by the static fullScreen flag. The content is built in onCreate, so the flag must
 * be set before the dialog is first shown. Building hands the title bar to the host activity and
 * makes its back icon close the dialog and go back in the activity. The static, synchronized
 * dismissLoading closes the shared instance if it is showing and clears the reference.
 */
package com.quanotor.payment.generalflow.util.payloading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.payloading.JDPayLoadingView;
import com.quanotor.payment.generalflow.widget.image.CPImageView;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

public class LoadingDialog extends Dialog {

    /**
     * 设置是否是全屏
     */
    public static boolean fullScreen = false;
    //LoadingDialog 实例
    private static LoadingDialog instance = null;
    //加载视图
    private static JDPayLoadingView loadingView;
    //布局
    private View contentView;
    //标题
    private CPTitleBar titleBar;
    //标题布局
    private LinearLayout titleLayout;
    //上下文
    private Context context;

    protected LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 初始化loadingView
     */
    private void buildView() {
        // Without a context nothing is built, and the dialog has no content.
        if (context == null) {
            QuanoTorLog.e(QuanoTorLog.TAG, "context is null");
            return;
        }
        if (!fullScreen) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.jdpay_general_loading, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.jdpay_general_loading_full, null);
            // The full-screen layout also has a bottom image, loaded from the pay business info
            // only when the UI data has a bottom description. The cast below requires the context
            // to be a CPActivity.
            CPImageView bottomImageView = (CPImageView) contentView.findViewById(R.id.jdpay_bottom_logo_imageview);
            PayUIData mUIData = (PayUIData) ((CPActivity) context).mUIData;
            if (mUIData != null && mUIData.hasBottomDesc()) {
                bottomImageView.setImageUrl(mUIData.getPayBusinessInfo().payBottomDesc);
            }
        }
        // Held in a static field, so it refers to the loading view of the most recently built
        // dialog.
        loadingView = (JDPayLoadingView) contentView
                .findViewById(R.id.jdpay_loading);

        titleBar = ((CPTitleBar) contentView
                .findViewById(R.id.pay_success_page_anim_title));
        titleBar.getTitleTxt().setText(
                context.getResources().getString(
                        R.string.general_jdpay_pay_result_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);

        //把titleBar设置到支付页面
        GeneralFlowActivity payActivity = (GeneralFlowActivity) context;
        // The context must be a GeneralFlowActivity or the cast above throws; the activity then
        // holds this dialog's title bar.
        payActivity.setTitleBar(titleBar);

        titleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog first, then lets the activity handle the back press as if the
                // user had pressed back.
                LoadingDialog.this.dismiss();
                ((GeneralFlowActivity) context).onBackPressed();
            }
        });

        setContentView(contentView);
        this.getWindow().getAttributes();
        // 设置加载视图做屏蔽处理
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate the first time it is shown, which is when the content gets built.
        buildView();
    }

    /**
     * 隐藏加载view
     */
    public static synchronized void dismissLoading() {
        // The reference is cleared whether or not the dialog was showing, unless isShowing or
        // dismiss throws; in that case the exception is only logged.
        try {
            if (instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                }
            }
            instance = null;
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "ex:" + e.getMessage());
        }
    }
}
