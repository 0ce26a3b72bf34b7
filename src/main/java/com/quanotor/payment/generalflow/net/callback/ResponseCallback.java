package com.quanotor.payment.generalflow.net.callback;

import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;

/**
 * The steps of one request of {@link com.quanotor.payment.generalflow.net.request.HttpRequester},
 * all on the main thread: start, then one of success / failure with choices / error, then finish.
 */
public interface ResponseCallback {
    /**
     * In HttpRequester, onStart runs on the thread that calls request, before the call is queued.
     * The other callbacks are posted to the main thread.
     */
    void onStart();

    void onSuccess(JdpayResponse response);

    /** The server refused and offers the choices of {@code controlInfo}; message is its text. */
    void onFailure(String message, ControlInfo controlInfo);

    /** The server refused without choices, or the request failed (code empty). */
    void onError(String code, String message);

    void onFinish();
}
