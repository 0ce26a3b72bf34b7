package com.zaltaro.apifactory.fireeye.listener;

/** Told whether a FireEye report got through. */
public interface FireeyeCallback {
    void onSuccess();

    /**
     * code is the request's failure code, an ExceptionEnum value or the HTTP status.
     */
    void onFail(String code);
}
