package com.quanotor.payment.generalflow.widget.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;

import java.util.List;

/**
 * Shows the choices of a server error ({@link ControlInfo}) as a dialog, one button a choice, and
 * hands the chosen one to its {@link Callback}.
 */
public class ControlInfoListener {
    public interface Callback {
        void onShow();

        void onButtonClick(CheckErrorInfo errorInfo);

        void onDismiss();
    }

    private final CPActivity activity;
    private Callback callback;

    public ControlInfoListener(CPActivity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void onControlInfo(ControlInfo controlInfo) {
        // Nothing is shown over a finishing activity, or when there are no choices to offer.
        if (activity == null || activity.isFinishing() || controlInfo == null || controlInfo.controlList == null) {
            return;
        }
        final List<CheckErrorInfo> choices = controlInfo.controlList;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(controlInfo.msgTitle)) {
            builder.setTitle(controlInfo.msgTitle);
        }
        if (!TextUtils.isEmpty(controlInfo.msgContent)) {
            builder.setMessage(controlInfo.msgContent);
        }
        // Choices one to three map to the positive, negative and neutral buttons. Any further
        // choices are not shown.
        if (choices.size() > 0) {
            builder.setPositiveButton(choices.get(0).btnText, clickOf(choices.get(0)));
        }
        if (choices.size() > 1) {
            builder.setNegativeButton(choices.get(1).btnText, clickOf(choices.get(1)));
        }
        if (choices.size() > 2) {
            builder.setNeutralButton(choices.get(2).btnText, clickOf(choices.get(2)));
        }
        // Back and outside touches do not close the dialog. Only a button does.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // An AlertDialog button closes the dialog, so onDismiss follows every onButtonClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.show();
        if (callback != null) {
            // Called after the dialog is already on screen.
            callback.onShow();
        }
    }

    private DialogInterface.OnClickListener clickOf(final CheckErrorInfo choice) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback is read at click time, so setting it after the dialog is shown
                // still counts.
                if (callback != null) {
                    callback.onButtonClick(choice);
                }
            }
        };
    }

    /** Opens the link of a choice, when it has one. */
    public void handleLink(String link) {
        // An empty link is ignored. startActivity throws when no app can open the link.
        if (activity != null && !TextUtils.isEmpty(link)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
