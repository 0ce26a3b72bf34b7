package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface CheckImageCodeAndPhoneNumCallBack {

    /**
     * The number may sign up, and any image code given was accepted.
     */
    void onSuccess();

    /** Turned down; picData is a new image code when the server sent one. */
    void onFail(FailResult failResult, PicDataInfo picData);

    /** Turned down; bindResult names the account the number is bound to, when the server says. */
    void onFail(FailResult failResult, PicDataInfo picData, BindResult bindResult);

    /**
     * No readable answer arrived.
     */
    void onError(String error);
}
