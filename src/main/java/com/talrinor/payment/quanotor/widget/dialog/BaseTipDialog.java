package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.talrinor.payment.quanotor.R;

/**
 * A tip dialog: a subclass names its layout and sets up its views once the layout is in place.
 */
public abstract class BaseTipDialog extends BaseDialog {

    public BaseTipDialog(Context context) {
        super(context, R.style.cp_dialog);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Runs after the layout is set, so subclasses can find their views.
        initViews();
    }
}
