/*
 * Builds centered toasts from either a plain text layout or a text-plus-icon layout, and keeps at
 * most one of them showing through a shared static reference. When the current activity has
 * notifications disabled, building a toast with a non-empty message shows an in-activity dialog
 * carrying the same text instead, and show() then skips the system toast. Messages longer than 20
 * characters get the long duration. The default factories use the application context held in
 * CoreConstants.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.NotificationPermissionUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.dialog.PictureToastUtils;
import com.talrinor.payment.quanotor.widget.dialog.ToastDialog;

/**
 * 弹出框提示
 * 自定义Toast样式，加入图片
 */
public class CPToast extends Toast {

    private CharSequence message = null;

    /**
     * Holds the toast shown most recently through show(); show cancels it before replacing it, and
     * cancel resets it to null.
     */
    private static CPToast currentToast = null;

    public static CPToast makeText(Context context, CharSequence message) {
        CPToast result = new CPToast(context, message);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.jdpay_cp_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.txt_tip);
        tv.setText(message);
        
        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, 0);
        // A 21-character message gets LENGTH_LONG, while one of 20 characters or fewer, or a null
        // message, gets LENGTH_SHORT.
        if (message != null && message.length() > 20) {
            result.setDuration(Toast.LENGTH_LONG);
        } else {
            result.setDuration(Toast.LENGTH_SHORT);
        }

        return result;
    }

    /**
     * 自定义Toast样式，加入图片
     */
    public static CPToast makePictureText(Context context, CharSequence message, int iconId) {
        CPToast result = new CPToast(context, message, iconId);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.jdpay_common_custom_picture_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.jdpay_common_custom_tip_text);
        ImageView img = (ImageView) v.findViewById(R.id.jdpay_common_custom_image);
        // An empty message leaves the layout's own text in place.
        if (!StringUtil.isEmpty(message)) {
            tv.setText(message);
        }
        if (!StringUtil.isEmpty(String.valueOf(iconId))) {
            img.setImageResource(iconId);
        }
        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, 0);
        if (message != null && message.length() > 20) {
            result.setDuration(Toast.LENGTH_LONG);
        } else {
            result.setDuration(Toast.LENGTH_SHORT);
        }

        return result;
    }
    
    public static CPToast makeDefaultText(CharSequence message) {
        return makeText(CoreConstants.sAppContext, message);
    }

    public static CPToast makeDefaultPictureText(CharSequence message, int iconId) {
        return makePictureText(CoreConstants.sAppContext, message, iconId);
    }

    private CPToast(Context context, CharSequence message) {
        super(context);
        this.message = message;
        if (!TextUtils.isEmpty(this.message)) {
            // The fallback dialog is shown here, during construction, so building a toast already
            // displays it even if show() is never called; a finishing activity gets no dialog.
            if ((CoreConstants.currentActivity != null) && !NotificationPermissionUtil.isNotificationEnabled(CoreConstants.currentActivity) && !CoreConstants.currentActivity.isFinishing()) {
                ToastDialog.showToast(CoreConstants.currentActivity, this.message.toString());
            }
        }
    }

    /**
     * 自定义Toast样式，加入图片
     */
    private CPToast(Context context, CharSequence message, int iconId) {
        super(context);
        this.message = message;
        if (!TextUtils.isEmpty(this.message)) {
            if ((CoreConstants.currentActivity != null) && !NotificationPermissionUtil.isNotificationEnabled(CoreConstants.currentActivity) && !CoreConstants.currentActivity.isFinishing()) {
                PictureToastUtils.showToast(CoreConstants.currentActivity, this.message.toString(), iconId);
            }
        }
    }

    @Override
    public void cancel() {
        // 关闭Toast
        currentToast = null;

        super.cancel();
    }

    @Override
    public void show() {
        // Muting or an empty message returns before currentToast is touched, so an earlier toast
        // keeps showing.
        if (CoreConstants.state.muteToast || TextUtils.isEmpty(message)) { return; }

        // 关闭最近一条Toast
        if (currentToast != null) {
            // The previous toast's cancel clears currentToast, and the next line then sets it to
            // this one.
            currentToast.cancel();
        }

        currentToast = this;

        // The system toast appears only when notifications are allowed; otherwise the dialog shown
        // by the constructor stands in, though this toast is still recorded as current.
        if ((CoreConstants.currentActivity != null) && NotificationPermissionUtil.isNotificationEnabled(CoreConstants.currentActivity))
            super.show();
    }
}
