/*
 * Centered progress dialog with a spinning image and an optional message. show starts the rotation
 * after the dialog appears, and dismiss clears it. Both act only when the construction context is
 * an Activity that is neither finishing nor destroyed, and only when the dialog is not already in
 * the requested state.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.LocationUtil;

public class LoadingProgressDialog extends Dialog {

    // 加载图片或动画
    private ImageView loadingImage = null;
    // 加载提示文字textview
    private TextView loadingMessage = null;

    // context
    private Context context;
    // 旋转动画
    private Animation rotateAnimation;

    //构造方法
    public LoadingProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        initView(context);
    }

    /**
     * 初始化弹框基本样式
     */
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.jdpay_cp_progressdialog);
        // 设置对话框居中显示
        getWindow().getAttributes().gravity = Gravity.CENTER;

        loadingImage = (ImageView) findViewById(R.id.loadingImageView);

        loadingMessage = (TextView) findViewById(R.id.id_tv_loadingmsg);

        // The linear interpolator keeps the rotation speed constant through each turn.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.jdpay_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    private boolean canShow(Context context) {
        return (context instanceof Activity)
                && !((Activity) context).isFinishing()
                && !LocationUtil.isActivityDestroyed((Activity) context, false);

    }

    /**
     * 弹框提示文字展示
     */
    public LoadingProgressDialog setMessage(String strMessage) {
        if (loadingMessage == null) return this;
        loadingMessage.setText(strMessage);
        return this;
    }

    @Override
    public void dismiss() {
        if (canShow(context)) {
            if (this.isShowing()) {
                super.dismiss();
                // Clearing after dismissal stops the rotation so it does not keep running on the
                // hidden image.
                loadingImage.clearAnimation();
            }
        }
    }

    @Override
    public void show() {
        if (canShow(context)) {
            if (!this.isShowing()) {
                super.show();
                // Clearing first makes every show restart the rotation from its beginning.
                loadingImage.clearAnimation();
                loadingImage.startAnimation(rotateAnimation);
            }
        }
    }
}
