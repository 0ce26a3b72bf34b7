package com.talrinor.payment.quanotor.core.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.talrinor.payment.quanotor.R;

/**
 * An activity whose screens slide in from the right when opened and back out to the right when
 * closed.
 */
public class TransitionAnimationActivity extends FragmentActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Must follow the start call so it replaces the system animation for this transition.
        overridePendingTransition(R.anim.jdpay_push_left_in, R.anim.jdpay_push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so it applies to the closing transition.
        overridePendingTransition(R.anim.jdpay_push_right_in, R.anim.jdpay_push_right_out);
    }
}
