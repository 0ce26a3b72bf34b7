/*
 * Builds styled alert dialogs through a fluent Builder. Each setter writes into one AlertParams
 * object, or, for the two centring flags, into the AlertController itself; create() makes a
 * TimerDialog, inflates a layout and binds title, icon, message and buttons from those settings.
 * The controller is also the click target for all three buttons and forwards each tap to the
 * listener stored for it. TimerDialog can hold back its dismissal until a delay counted from
 * show() has passed, and DismissListener forwards the dismiss event and can hide a loading view.
 */
package com.jd.toplife.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.MainThreadHandler;

public class DialogHelper {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Holds one controller for its whole life, so calling create() twice yields two dialogs built
     * from the same params.
     */
    public static final class Builder {
        private AlertController controller;
        private AlertParams params;
        private Context context;

        Builder(Context context) {
            this.context = context;
            // Default theme; setTheme replaces it in params before create() reads it.
            this.controller = new AlertController(context, R.style.dialog_loading);
            this.params = controller.params;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the string at once with the builder's context, so later
         * setters see plain text.
         */
        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textResId), listener);
        }

        public Builder setTheme(int resId) {
            params.themeResId = resId;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            params.neutralText = text;
            params.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textResId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setIconResId(int resId) {
            this.params.iconResId = resId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setMessageColor(Integer colorResId) {
            this.params.messageColorResId = colorResId;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        /**
         * These two flags live on the controller rather than in AlertParams, but bindViews reads
         * them in the same pass as the params.
         */
        public Builder setCenterMessageLayout(boolean centerMessageLayout) {
            controller.centerMessageLayout = centerMessageLayout;
            return this;
        }

        public Builder setCenterMessageText(boolean centerMessageText) {
            controller.centerMessageText = centerMessageText;
            return this;
        }

        /** False hides the title icon even when one is set. */
        public Builder setShowIcon(boolean showIcon) {
            this.params.showIcon = showIcon;
            return this;
        }

        /** The gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.params.messageGravity = gravity;
            return this;
        }

        public Builder setMessageBold(boolean messageBold) {
            this.params.messageBold = messageBold;
            return this;
        }

        public Builder setTitleColor(int colorResId) {
            this.params.titleColorResId = colorResId;
            return this;
        }

        /** Shows the title alone, without icon or message. */
        public Builder setTitleOnly(boolean titleOnly) {
            this.params.titleOnly = titleOnly;
            return this;
        }

        public Builder setLargeTitle(boolean largeTitle) {
            this.params.largeTitle = largeTitle;
            return this;
        }

        /**
         * Turning on QR mode also makes createContentView pick the QR layout; the image itself is
         * set only when the id is greater than 0.
         */
        public Builder setQrCode(int qrImageResId) {
            this.params.qrCode = true;
            this.params.qrImageResId = qrImageResId;
            return this;
        }

        /**
         * Each call builds a new TimerDialog from the settings as they stand at that moment.
         */
        public TimerDialog create() {
            return controller.createDialog();
        }
    }

    /**
     * Keeps the params, the dialog it last built and the views it bound, and serves as the single
     * click listener for the positive, negative and neutral buttons.
     */
    private static class AlertController implements View.OnClickListener {

        Context context;
        TimerDialog dialog;
        AlertParams params;
        ImageView iconView;
        TextView titleView;
        TextView messageView;
        Button neutralButton;
        View dividerView;
        Button positiveButton;
        Button negativeButton;
        View loadingView;
        /**
         * Both false by default; they affect the message view only when a message is shown.
         */
        boolean centerMessageLayout = false;
        boolean centerMessageText = false;

        public AlertController(Context context, int theme) {
            this.context = context;
            this.params = new AlertParams();
            params.themeResId = theme;
        }

        /**
         * The dialog is created before the view so bindViews can attach listeners and flags to it;
         * setContentView is the last step inside bindViews.
         */
        public TimerDialog createDialog() {
            dialog = new TimerDialog(context, params.themeResId, AlertController.this);
            View view = createContentView();
            bindViews(dialog, view);
            return dialog;
        }

        /**
         * QR mode takes the QR layout; otherwise the normal alert layout is returned.
         */
        private View createContentView() {
            View view = null;
            if (params.qrCode) {
                view = LayoutInflater.from(this.context).inflate(R.layout.widget_qr_dialog_alert, null);
            } else {
                if (params.customLoading) {
                    //加载自定义提醒框
                    view = LayoutInflater.from(this.context).inflate(R.layout.widget_custom_loading, null);

                } else {
                    //原样
                    view = LayoutInflater.from(this.context).inflate(R.layout.widget_dialog_alert, null);
                }
                //最终统一使用普通提醒框布局
                view = LayoutInflater.from(this.context).inflate(R.layout.widget_dialog_alert, null);
            }

            return view;
        }

        /**
         * Binds the layout from params in a fixed order: title, icon, message, buttons, then
         * dialog flags and the content view. In some branches a local LinearLayout.LayoutParams
         * named params hides the field, which is why those branches use this.params for the alert
         * settings.
         */
        public void bindViews(Dialog dialog, View view) {
            // A null title hides the title view; a titleColorResId of 0 keeps the layout's color.
            if (params.title != null) {
                titleView = (TextView) view.findViewById(R.id.tv_title);
                if (titleView != null) {
                    titleView.setText(params.title);
                    if (params.titleColorResId != 0) {
                        titleView.setTextColor(context.getResources().getColor(params.titleColorResId));
                    }
                }
            } else {
                titleView = (TextView) view.findViewById(R.id.tv_title);
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            }
            // The icon needs all three: a non-zero resource, showIcon left true and titleOnly
            // false; it is then forced to 24 by 24 dp.
            if (params.iconResId != 0 && params.showIcon && !params.titleOnly) {
                iconView = (ImageView) view.findViewById(R.id.iv_dialog_title);
                int iconWidth = DensityUtils.dip2px(context, 24.0f);
                int iconHeight = DensityUtils.dip2px(context, 24.0f);
                if (params.title != null) {
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                if (iconView != null) {
                    iconView.setLayoutParams(params);
                    iconView.setBackgroundResource(this.params.iconResId);
                }
            } else {
                // Without an icon the title loses its left margin, and only in this branch does
                // largeTitle apply, giving 16 sp text with 10 dp side padding.
                iconView = (ImageView) view.findViewById(R.id.iv_dialog_title);
                iconView.setVisibility(View.GONE);
                if (titleView != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    if (params != null) {
                        params.leftMargin = DensityUtils.dip2px(context, 0.0f);
                    }
                    if (this.params.largeTitle) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        titleView.setPadding(DensityUtils.dip2px(context, 10.0f), 0, DensityUtils.dip2px(context, 10.0f), 0);
                    }
                }
            }
            // titleOnly hides the message even when one is set. A null messageColorResId keeps the
            // layout's text color.
            if (params.message != null && !params.titleOnly) {
                messageView = null;
                messageView = (TextView) view.findViewById(R.id.tv_message);
                if(params.messageColorResId != null) {
                    messageView.setTextColor(context.getResources().getColor(params.messageColorResId));
                }
                if (messageView != null) {
                    messageView.setText(params.message);
                    messageView.setVisibility(View.VISIBLE);
                    // Replaces the message's layout params with wrap-content size, centred, with a
                    // 15 dp top margin.
                    if (centerMessageLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = DensityUtils.dip2px(context, 15.0f);
                        params.gravity = Gravity.CENTER;
                        messageView.setLayoutParams(params);
                    }
                    if (centerMessageText) {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    // Runs after the centerMessageText step, so an explicit gravity wins: with
                    // centerMessageText true and setGravity(Gravity.LEFT), the text ends up
                    // left-aligned.
                    if (params.messageGravity != null) {
                        messageView.setGravity(params.messageGravity);
                    }
                    messageView.getPaint().setFakeBoldText(params.messageBold);
                    // A message icon is drawn below the text.
                    if (this.params.messageIconResId != 0) {
                        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, this.params.messageIconResId);
                    }
                }
            } else {
                messageView = null;
                messageView = (TextView) view.findViewById(R.id.tv_message);
                if (messageView != null) {
                    messageView.setVisibility(View.GONE);
                }
            }

            // Buttons are looked up and wired only when customLoading is false.
            if (!params.customLoading) {
                negativeButton = ((Button) view.findViewById(R.id.btn_negative));
                positiveButton = ((Button) view.findViewById(R.id.btn_positive));
                dividerView = view.findViewById(R.id.view_dialog_portant);
                neutralButton = (Button) view.findViewById(R.id.btn_done);

                negativeButton.setOnClickListener(this);
                positiveButton.setOnClickListener(this);
                neutralButton.setOnClickListener(this);

                // A neutral text takes over: only the neutral button is shown, the divider is
                // hidden and the positive and negative texts are not applied. Otherwise each of
                // those two appears only when its text is non-empty, and the divider only when
                // both are; positive "OK" with negative "Cancel" shows both and the divider,
                // positive alone shows one button and no divider.
                if (!TextUtils.isEmpty(params.neutralText)) {
                    neutralButton.setText(params.neutralText);
                    neutralButton.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(params.negativeText)) {
                        negativeButton.setText(params.negativeText);
                        negativeButton.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(params.positiveText)) {
                        positiveButton.setText(params.positiveText);
                        positiveButton.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(params.positiveText) &&
                            !TextUtils.isEmpty(params.negativeText)) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }

                // findViewById returns null when the inflated layout has no iv_qr view, and the
                // null check covers that case.
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_qr);
                if (imageView != null && params.qrImageResId > 0) {
                    imageView.setImageResource(params.qrImageResId);
                }
            }

            // A dialog holds one dismiss listener, so setting another on the returned dialog would
            // replace this one and its forwarding.
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            dialog.setContentView(view);
        }

        @Override
        public void onClick(View v) {
            // Listeners get 3, 2 and 1 as the which value for positive, negative and neutral, not
            // the framework's BUTTON_ constants, so callers must compare against these numbers. No
            // button dismisses the dialog by itself; its listener has to.
            int id = v.getId();
            if (id == R.id.btn_positive) {
                if (this.params.positiveListener != null) {
                    this.params.positiveListener.onClick(dialog, 3);
                }
            } else if (id == R.id.btn_negative) {
                if (this.params.negativeListener != null) {
                    this.params.negativeListener.onClick(dialog, 2);
                }
            } else if (id == R.id.btn_done) {
                if (this.params.neutralListener != null) {
                    this.params.neutralListener.onClick(dialog, 1);
                }
            }
        }
    }

    /**
     * Dialog that can delay its own dismissal by params.autoDismissDelay milliseconds, counted
     * from show().
     */
    public static class TimerDialog extends Dialog {

        private long startTime;
        private Context context;
        private AlertController controller;

        public TimerDialog(Context context, int dialog, AlertController controller) {
            super(context, dialog);
            this.context = context;
            this.controller = controller;
            // On KITKAT and below the decor view is created first so setLayout can size the window
            // to wrap content in both directions (-2 is WRAP_CONTENT).
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView();
                getWindow().setLayout(-2, -2);
            }
        }

        @Override
        public void show() {
            super.show();
            // startTime holds the earliest moment dismissal may happen, not the time show() ran;
            // shown at uptime 10000 with a delay of 2000 it becomes 12000.
            startTime = SystemClock.uptimeMillis() + controller.params.autoDismissDelay;
        }

        private long getRemainingMillis() {
            return startTime - SystemClock.uptimeMillis();
        }

        /**
         * With a zero delay this dismisses at once; otherwise it posts the real dismissal to the
         * main thread after the time left, so a dismiss() at 10500 with startTime 12000 waits 1500
         * ms, and one after 12000 passes a negative delay that the Handler runs as soon as it can.
         */
        @Override
        public void dismiss() {
            if (controller.params.autoDismissDelay == 0) {
                super.dismiss();
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                };
                MainThreadHandler.getMainHandler().postDelayed(runnable, getRemainingMillis());
            }
        }

        private void dismissImmediately() {
            super.dismiss();
        }

        private boolean dismissed;

        /**
         * An Enter key is consumed here while dismissed is false; other keys go to the default
         * handling.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                    !dismissed) || super.dispatchKeyEvent(event);
        }

    }

    /**
     * Installed on each dialog by bindViews; it calls the stored dismiss listener first, then
     * hides the loading view when hideLoadingOnDismiss is set and a loading view exists.
     */
    private static class DismissListener implements DialogInterface.OnDismissListener {

        private AlertController controller;

        public DismissListener(AlertController controller) {
            this.controller = controller;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (controller.params.dismissListener != null) {
                controller.params.dismissListener.onDismiss(dialog);
            }
            if (controller.params.hideLoadingOnDismiss && controller.loadingView != null) {
                controller.loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds every setting the Builder writes and bindViews reads; an int of 0 or a null reference
     * means the layout's default is kept.
     */
    private static class AlertParams {
        CharSequence title;
        CharSequence message;
        String negativeText;
        String positiveText;
        String neutralText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener neutralListener;
        DialogInterface.OnDismissListener dismissListener;
        /**
         * Dialogs can be cancelled with Back by default but not by an outside touch unless
         * setCanceledOnTouchOutside(true) is called.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside;
        int themeResId;
        int iconResId;
        boolean customLoading;
        int messageIconResId;
        /**
         * An Integer so that null can mean no color override, where the int resource fields use 0
         * for that.
         */
        Integer messageColorResId;
        boolean messageCentered = false;
        boolean autoDismissOnKey = true;
        boolean animateEnter = true;
        boolean hapticFeedback = true;
        boolean qrCode;
        int qrImageResId;
        /**
         * In milliseconds; 0 makes TimerDialog.dismiss() act at once.
         */
        int autoDismissDelay;
        boolean hideLoadingOnDismiss = false; //dialog dismiss 时是否隐藏 loading 视图
        boolean largeTitle = false;
        boolean showIcon = true;
        /**
         * Null leaves the gravity from the layout or from centerMessageText.
         */
        Integer messageGravity;
        boolean messageBold;
        int titleColorResId;
        boolean titleOnly;

    }
}
