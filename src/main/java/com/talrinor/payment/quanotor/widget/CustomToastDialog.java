/*
 * Full-screen, translucent, title-less dialog, centered in its window, that shows a toast-like
 * layout. Both show and dismiss go through canShow, so they act only when the context passed in is
 * an Activity that is neither finishing nor destroyed. Each of them is also skipped when the
 * dialog is already in the requested state.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.LocationUtil;

/**
 * 自定义Toast弹框
 */
public class CustomToastDialog extends Dialog {

    private Context context;
    // 展示图片View
    private ImageView iconView = null;
    // 文本信息
    private TextView messageView = null;

    // 构造方法
    public CustomToastDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initView(context);
    }

    /**
     * 初始化弹框基本样式
     */
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.jdpay_common_custom_toast);
        // 设置对话框居中显示
        getWindow().getAttributes().gravity = Gravity.CENTER;

    }

    /**
     * A non-Activity context, such as the application context, makes both show and dismiss do
     * nothing.
     */
    private boolean canShow(Context context) {
        return (context instanceof Activity)
                && !((Activity) context).isFinishing()
                && !LocationUtil.isActivityDestroyed((Activity) context, false);

    }

    public CustomToastDialog setMessage(String msg) {
        return this;
    }

    @Override
    public void dismiss() {
        if (canShow(context)) {
            if (this.isShowing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void show() {
        if (canShow(context)) {
            if (!this.isShowing()) {
                super.show();
            }
        }
    }
}
