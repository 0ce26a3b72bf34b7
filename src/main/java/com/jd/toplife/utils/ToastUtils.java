/*
 * Shows a custom centered toast built from the toast_hud layout. Public entry points post their
 * work through TLApp's main handler or the activity's postToUiThread, then call showToast. The
 * first showToast call inflates the layout and caches the Toast and its four views in static
 * fields. Later calls only update text, icons and visibility, then show the same Toast again.
 * showAddCartResult sends cart messages to the cart-icon variant.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.app.TLApp;
import com.jd.common.app.MyApp;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;

public class ToastUtils {
    /**
     * Once this is non-null, every later call reuses it and its views instead of inflating the
     * layout again.
     */
    public static Toast toast;
    /**
     * Views of the cached layout: toastImage and messageView take icon1 and message, while
     * toastMessageView and iconView take toast_message and icon2.
     */
    public static ImageView toastImage, iconView;
    public static TextView messageView, toastMessageView;

    public static void showToastOnActivity(final BaseActivity activity, final String message) {
        activity.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty messages are dropped here, on the UI thread. The text goes in the
                // toast_message slot, so it appears in message_toast.
                if (TextUtils.isEmpty(message) || null == activity) {
                    return;
                }
                ToastUtils.showToast(activity, null, message, null, null);
            }
        });
    }

    /**
     * 显示带购物车图标的toast
     */
    public static void showAddToCartIcon(final String string) {
        TLApp.getTLApp().getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // Decodes the cart drawable on every call. The string fills the message slot and
                // the bitmap fills icon1, so toastImage shows the cart icon and message_toast is
                // hidden.
                Bitmap icon = BitmapFactory.decodeResource(MyApp.getInstance().getResources(),
                        R.drawable.ic_profile_shoppingcart);
                ToastUtils.showToast(TLApp.getTLApp(), string, null, icon, null);
            }
        });
    }

    public static void showAddCartResult(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        TLApp.getTLApp().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String successStr = TLApp.getTLApp().getString(R.string.add_cart_success);
                String failStr = TLApp.getTLApp().getString(R.string.add_cart_fail);
                // Success messages are replaced by the add_cart_success_final text, and failures
                // keep their original wording; both use the cart-icon toast. Any other message
                // gets a plain text toast.
                if (message.contains(successStr) || message.contains(failStr)) {
                    if (message.contains(successStr)) {
                        ToastUtils.showAddToCartIcon(TLApp.getTLApp().getString(R.string.add_cart_success_final));
                    } else {
                        ToastUtils.showAddToCartIcon(message);
                    }

                } else {
                    ToastUtils.showToast(TLApp.getTLApp(), null, message, null, null);
                }
            }
        });
    }

    public static void showToastResource(final int resId) {
        TLApp.getTLApp().getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // resId is resolved inside the Runnable, when the toast is shown rather than when
                // it is posted.
                ToastUtils.showToast(TLApp.getTLApp(), null,
                        TLApp.getTLApp().getString(resId), null, null);
            }
        });
    }

    /**
     * message fills messageView and toast_message fills message_toast, and a null in either hides
     * that view. The context from the first call is the one the cached Toast and layout are
     * created with.
     */
    private static void showToast(Context context, String message, String toast_message, Bitmap icon1, Bitmap icon2) {

        if (ToastUtils.toast == null) {
            ToastUtils.toast = new Toast(context);
            View layout = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.toast_hud, null);

            ToastUtils.toastImage = (ImageView) layout.findViewById(R.id.ImageView);
            ToastUtils.messageView = (TextView) layout.findViewById(R.id.message);
            ToastUtils.toastMessageView = (TextView) layout.findViewById(R.id.message_toast);
            ToastUtils.iconView = (ImageView) layout.findViewById(R.id.icon);

            // On the first call a null icon1 hides toastImage, and a non-null one only sets the
            // bitmap, leaving the layout's own visibility for that view.
            if (icon1 == null) {
                toastImage.setVisibility(View.GONE);
            } else {
                toastImage.setImageBitmap(icon1);
            }

            if (message == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }

            if (toast_message == null) {
                toastMessageView.setVisibility(View.GONE);
            } else {
                toastMessageView.setVisibility(View.VISIBLE);
                toastMessageView.setText(toast_message);
            }

            if (icon2 != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(icon2);
            } else {
                iconView.setVisibility(View.GONE);
            }
            ToastUtils.toast.setView(layout);
            ToastUtils.toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            ToastUtils.toast.setDuration(Toast.LENGTH_SHORT);
            ToastUtils.toast.show();

        } else {
            // Reuse path: each view follows the same rule, GONE for a null argument and VISIBLE
            // with its content otherwise. If message_toast was not found in the layout, nothing is
            // shown.
            if (toastMessageView == null) {
                return;
            }

            if (toast_message == null) {
                toastMessageView.setVisibility(View.GONE);
            } else {
                toastMessageView.setVisibility(View.VISIBLE);
                toastMessageView.setText(toast_message);
            }

            if (message == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }

            if (icon1 != null) {
                toastImage.setVisibility(View.VISIBLE);
                toastImage.setImageBitmap(icon1);
            } else {
                toastImage.setVisibility(View.GONE);
            }

            if (icon2 != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(icon2);
            } else {
                iconView.setVisibility(View.GONE);
            }

            if (ToastUtils.toast != null) {
                // Duration is set again before each show; gravity and the view keep the values set
                // on the first call.
                ToastUtils.toast.setDuration(Toast.LENGTH_SHORT);
                ToastUtils.toast.show();
            }
        }

    }
}
