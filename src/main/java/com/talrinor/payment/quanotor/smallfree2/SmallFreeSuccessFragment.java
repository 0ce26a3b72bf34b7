/*
 * Shows the small-free payment verification dialog once the fragment resumes, then hands the
 * payment result to the hosting CounterActivity. The result arrives through newInstance, is read
 * back from the arguments in onCreateView, and is passed through showVerifyDialog into the
 * dialog's finish callback. The dialog runs its own timed verifying-then-passed steps; when its
 * loading circle reports finish, the pay-success hint shows, and 400 ms later the dialog closes
 * and handlePayResult receives the result.
 */
package com.talrinor.payment.quanotor.smallfree2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

public class SmallFreeSuccessFragment extends PayBaseFragment {

    private PayResultData2 payData;
    private View rootView;
    private Handler handler = new Handler();
    /**
     * Set only after the dialog is really shown, so a resume with no attached activity tries again
     * on the next resume.
     */
    private boolean verifyDialogShown;

    public static SmallFreeSuccessFragment newInstance(PayResultData2 payData) {
        SmallFreeSuccessFragment fragment = new SmallFreeSuccessFragment();
        // Kept in the arguments too, so a fragment that the system recreates reads it back.
        fragment.payData = payData;
        Bundle args = new Bundle();
        args.putSerializable("payData", payData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            payData = (PayResultData2) getArguments().getSerializable("payData");
        }
        rootView = inflater.inflate(R.layout.jdpay_counter_small_free_success_empty_fragment, container, false);
        return rootView;
    }

    @Override
    protected boolean handleBackPress() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("NO_PASSWORD_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the dialog and starts verification only once, not on every return to this
        // fragment.
        if (!verifyDialogShown) {
            showSuccessDialog();
        }
        // Logged on every resume, paired with NO_PASSWORD_END on each pause.
        JDPayBury.onEvent("NO_PASSWORD_START");
    }

    private void showSuccessDialog() {
        showVerifyDialog(payData);
    }

    private void showVerifyDialog(final PayResultData2 resultData) {
        if (getAttachedActivity() != null) {
            // The dialog is built from the attached activity, which the dialog casts to
            // CounterActivity while setting up its view.
            final SmallFreeVerifyDialog verifyDialog = new SmallFreeVerifyDialog(getAttachedActivity());
            verifyDialog.show();
            verifyDialogShown = true;
            verifyDialog.startVerify();
            verifyDialog.setCircleFinishListener(new CircleFinishListener() {
                @Override
                public void onFinish(boolean b) {
                    verifyDialog.showPaySuccessHint();
                    // The 400 ms delay keeps the pay-success hint on screen briefly before the
                    // dialog closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyDialog.dismissSafely();
                            //刷新支付结果
                            if (activity != null) {
                                ((CounterActivity) activity).handlePayResult(resultData);
                            }
                        }
                    }, 400);
                }
            });

        }
    }
}
