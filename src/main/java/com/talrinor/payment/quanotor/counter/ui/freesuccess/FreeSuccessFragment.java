/*
 * Shows the success of a small no-password payment as a loading dialog, then passes the result on
 * to the host CounterActivity. create stores the PayResultData2 both in a field and in the
 * arguments. onCreateView reads it back and inflates a layout that holds no content. The first
 * onResume starts the dialog sequence, and the dialog's finish listener dismisses it and calls
 * handlePayResult. Back presses are consumed while this runs.
 */
package com.talrinor.payment.quanotor.counter.ui.freesuccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.dialog.LoadingDialog;

/**
 * 小单免密成功
 */

public class FreeSuccessFragment extends PayBaseFragment {

    private View rootView;

    /**
     * Set by create and restored from the arguments in onCreateView, then passed unchanged to
     * CounterActivity.handlePayResult.
     */
    private PayResultData2 payResult;

    /**
     * Plain field that is not written to any saved state, so an instance the system recreates
     * starts with false and runs the dialog sequence again.
     */
    private boolean resultShown;


    /**
     * payResult is kept in the arguments too, so a fragment that the system recreates reads it back.
     */
    public static FreeSuccessFragment create(PayResultData2 payResult) {
        FreeSuccessFragment fragment = new FreeSuccessFragment();
        fragment.payResult = payResult;
        Bundle args = new Bundle();
        args.putSerializable("payResult", payResult);
        fragment.setArguments(args);
        return fragment;
    }

    private void showResult() {
        showLoadingThenFinish(payResult);
    }

    /**
     * The order matters: the dialog is shown with its title, switched to the success state, and
     * only then given the listener. That listener is the one step that moves the flow on, so
     * without it the dialog would stay up and the result would never reach the activity.
     */
    private void showLoadingThenFinish(final PayResultData2 payResult) {
        LoadingDialog.showWithTitle(getAttachedActivity(), getResources().getString(R.string.jdpay_pay_result_title_free));
        LoadingDialog.showPaySuccess();

        LoadingDialog.setFinishListener(new CircleFinishListener() {
            @Override
            public void onFinish(boolean hasNewActionAndCallBackEnabled) {
                // The loading dialog is dismissed before control leaves this fragment. The cast
                // requires the base-class activity to be a CounterActivity; any other host throws
                // ClassCastException.
                LoadingDialog.dismissLoading();
                ((CounterActivity) activity).handlePayResult(payResult);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are null only when the fragment was built without create, in which case
        // payResult keeps whatever the field already held.
        if (getArguments() != null) {
            payResult = (PayResultData2) getArguments().getSerializable("payResult");
        }
        rootView = inflater.inflate(R.layout.jdpay_counter_small_free_success_empty_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume, so returning to this fragment does not replay the
        // animation and result handling.
        if (!resultShown) {
            resultShown = true;
            showResult();
        }
    }

    /**
     * Returns true for every back press, reporting it as handled, so the user cannot leave while
     * the success dialog runs.
     */
    @Override
    protected boolean handleBackPress() {
        return true;
    }
}
