/*
 * Shows a splash layout and counts its resumes. From the second resume on, it makes the host
 * GeneralFlowActivity finish with its current result.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.util.QuanoTorLog;

public class SplashFragment extends BaseFragment2
{
  private int resumeCount = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.jdpay_general_splash_fragment, container, false);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    this.resumeCount += 1;
    QuanoTorLog.i(QuanoTorLog.TAG, "tag:" + this.resumeCount);
    // Example: the first resume sets the count to 1 and does nothing. The second sets it to 2,
    // calls finishWithResult(null, null) and resets the count to 0.
    if (this.resumeCount > 1) {
      ((GeneralFlowActivity)activity).finishWithResult(null, null);
      this.resumeCount = 0;
    }
  }
}
