/*
 * Error screen fragment that inflates the common error layout and, when the user taps anywhere on
 * it, asks the hosting activity to load again.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.payment.quanotor.R;

public class ErrorFragment extends PayBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create root view.
        View rootView = inflater.inflate(R.layout.jdpay_common_error_fragment, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载页面
                if (activity != null) {
                    // activity is a field inherited from PayBaseFragment, and the null check makes
                    // a tap do nothing when it is unset.
                    activity.load();
                }
            }
        });
        return rootView;
    }
}
