package com.talrinor.maframe.bury;

import android.content.Context;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.payment.quanotor.R;

/**
 * Making one starts the event tracking of the payment SDK for the running application.
 */
public class BuryModule {

    public BuryModule() {
        Context context = RunningEnvironment.sAppContext;
        // Tracking starts only if RunningEnvironment.init ran first; otherwise making one does
        // nothing.
        if (context != null) {
            JDPayBury.initBury(context, "QuanoTor", context.getString(R.string.version_internal));
        }
    }
}
