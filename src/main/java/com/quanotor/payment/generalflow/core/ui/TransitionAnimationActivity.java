package com.quanotor.payment.generalflow.core.ui;

import android.support.v4.app.FragmentActivity;

import com.quanotor.payment.generalflow.R;

/**
 * Base of the flow's activities: they slide in from the right and out to the right.
 */
public abstract class TransitionAnimationActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        // Must follow finish(), where it sets the animation of this closing.
        overridePendingTransition(R.anim.jdpay_push_left_in, R.anim.jdpay_push_right_out);
    }
}
