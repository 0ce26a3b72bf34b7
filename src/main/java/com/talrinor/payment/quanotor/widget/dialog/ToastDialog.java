/*
 * Shows a full-screen, non-cancelable dialog as a toast that closes itself about two seconds after
 * each showToast call. One static instance and its static text view are shared across calls.
 * showToast creates the instance on first use, updates the text, and posts a delayed message that
 * the static handler turns into dismissCurrent, which dismisses and clears the instance. show and
 * dismiss act only while the owning activity is neither finishing nor destroyed.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.LocationUtil;

public class ToastDialog extends Dialog {

    /**
     * Set by showToast and cleared by dismissCurrent; the next showToast after clearing builds a
     * new dialog.
     */
    private static ToastDialog instance;

    /**
     * Static so that showToast can write to it directly; each new dialog replaces it in initView.
     */
    private static TextView toastText;

    private Activity activity;

    private View rootView;

    private LinearLayout titleLayout;

    private ToastDialog(Activity activity) {
        this(activity, R.style.Dialog_Fullscreen);
    }

    private ToastDialog(Activity activity, int theme) {
        super(activity, theme);

        this.activity = activity;

        initView();
    }

    /**
     * Message code 0 is the only one handled; it closes the current toast.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                dismissCurrent();
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    public static void dismissCurrent() {
        try {
            if (null != instance && instance.isShowing()) {
                instance.dismiss();
            }

            // Cleared even when the dialog was not showing, so a later showToast starts fresh.
            instance = null;
        } catch (Exception e) {
            QuanoTorLog
                    .e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
        }
    }

    public static void showToast(final Activity context, String msg) {
        try {
            if (null == instance) {
                instance = new ToastDialog(context);
            }

            toastText.setText(msg);
            // Showing is skipped for a finishing activity, but the text is still set and the
            // dismissal is still scheduled.
            if (!instance.isShowing() && !context.isFinishing()) {
                instance.show();
            }
            // Each call posts its own dismissal 2000 ms later; later calls do not remove the
            // pending ones.
            handler.postDelayed(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }, 2000);
        } catch (Exception e) {
            QuanoTorLog
                    .e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
        }
    }

    private void fitWindowParams(ViewGroup.LayoutParams params) {// 系统弹窗需要根据状态栏的高度调整弹窗的高度
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        Rect frame = new Rect();

        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);

        // Subtracts the top of the visible frame from the screen height: a 1920 px screen with
        // frame.top at 72 gives a 1848 px window.
        params.height = dm.heightPixels - frame.top;
        params.width = dm.widthPixels;

        // 适配时一起减去状态栏高度
        ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
        // The title area loses the same frame.top pixels as the window height.
        titleLayoutParams.height = titleLayoutParams.height - frame.top;
        titleLayout.setLayoutParams(titleLayoutParams);

        setCancelable(false);
    }

    /**
     * True only for an Activity that is not finishing and that LocationUtil does not report as
     * destroyed.
     */
    private boolean canShow(Context context) {
        return (context instanceof Activity)
                && !((Activity) context).isFinishing()
                && !LocationUtil.isActivityDestroyed((Activity) context, false);
    }

    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.jdpay_custom_toast, null);
        toastText = (TextView) rootView.findViewById(R.id.toastText);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);

        setContentView(rootView);

        fitWindowParams(getWindow().getAttributes());
    }

    @Override
    public void dismiss() {
        // With a finishing or destroyed activity the call is ignored, so dismissCurrent still
        // clears the instance while this window is left as it is.
        if (canShow(activity)) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (canShow(activity)) {
            if (!isShowing()) {
                super.show();
            }
        }
    }

}
