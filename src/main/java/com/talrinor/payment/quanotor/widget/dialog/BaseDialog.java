package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs, shown in the SDK's dialog theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        // The theme is passed to the platform dialog as given.
        super(context, themeResId);
    }
}
