package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {

    /**
     * For requests that return an account, it is stored before this runs.
     */
    void onSuccess();

    /** The server turned the request down. */
    void onFail(FailResult failResult);

    /** The request did not get through, or its answer could not be read. */
    void onError(String error);
}
