package com.zaltaro.apifactory.fireeye;

import com.zaltaro.apifactory.fireeye.listener.FireeyeCallback;
import com.zaltaro.basic.net.HttpRequest;

/**
 * Tells the monitor how a FireEye report went ("0" when it got through, else the failure code),
 * with the time it took, then tells the caller.
 */
class ReportCallback implements HttpRequest.Callback {
    /**
     * Wall-clock start in ms. A start of 1000 and an answer at 1450 report 450.
     */
    private final long startTime;
    private final String appkey;
    private final FireeyeCallback callback;

    ReportCallback(long startTime, String appkey, FireeyeCallback callback) {
        this.startTime = startTime;
        this.appkey = appkey;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The monitor is told before the caller.
        FireEye.sendReport(appkey, "0", System.currentTimeMillis() - startTime);
        // The caller's callback may be null.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFail(String code) {
        FireEye.sendReport(appkey, code, System.currentTimeMillis() - startTime);
        if (callback != null) {
            callback.onFail(code);
        }
    }
}
