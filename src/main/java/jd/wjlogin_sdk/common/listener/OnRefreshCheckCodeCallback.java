package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnRefreshCheckCodeCallback {

    /**
     * Null when the answer lacks the key or the picture.
     */
    void onSuccess(PicDataInfo picData);

    /** The server turned the request down. */
    void onFail(FailResult failResult);

    /** The request did not get through, or its answer could not be read. */
    void onError(String error);
}
