package com.quanotor.payment.generalflow.core.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the flow's pages, shown by a {@link CPActivity}; {@link CPActivity#onBackPressed()} asks
 * the visible page through {@link #handleBackPress()} first.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * Null when the host is not a CPActivity; getCPActivity then throws ClassCastException.
     */
    protected CPActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CPActivity) {
            activity = (CPActivity) context;
        }
    }

    public CPActivity getHostActivity() {
        return activity;
    }

    public CPActivity getCPActivity() {
        return (CPActivity) getActivity();
    }

    public BaseFragment2 asBaseView() {
        return this;
    }

    /** True when the page handled back itself. */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * The hook that CPActivity calls; subclasses override onBackPressed rather than this.
     */
    protected boolean handleBackPress() {
        return onBackPressed();
    }
}
