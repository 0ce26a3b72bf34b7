/*
 * Shows a splash layout with a horizontal progress point view and stops that view whenever the
 * fragment pauses. onResume only calls the base class.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.CPHorizontalProgressPointView;

/**
 * Splash Fragment
 */
public class SplashFragment extends com.talrinor.payment.quanotor.core.ui.PayBaseFragment {
    private int pageIndex = 0;
    /**
     * 数据定义
     */
    private CPHorizontalProgressPointView progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jdpay_counter_splash_fragment, container, false);

        // Kept in a field so onPause can reach the view after creation.
        progressView = (CPHorizontalProgressPointView) rootView.findViewById(R.id.jdpay_counter_splash_point);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // progressView is still null if onPause comes before onCreateView has run, and the check
        // avoids a NullPointerException in that case.
        if (progressView != null) {
            progressView.setStop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
