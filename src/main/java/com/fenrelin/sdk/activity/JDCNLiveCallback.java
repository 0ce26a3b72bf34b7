/*
 * Declares the events a face liveness capture flow reports to its host. The capture activity in
 * this package implements every method, and each implementation only writes a log line.
 */
package com.fenrelin.sdk.activity;

public interface JDCNLiveCallback {
    /**
     * 活体检测验证成功
     */
    void JDCNLiveSuccess(String verifyMsg,String bestImg,String orderNo);

    /**
     * Overload of the success event that carries only the order number, with no message or image.
     */
    void JDCNLiveSuccess(String orderNo);

    /**
     * 活体检测验证失败
     */
    void JDCNLiveFail(int errorCode);

    /**
     * Separate from JDCNLiveFail: it carries a verify code together with a message string.
     */
    void JDCNLiveVerifyFail(int verifyCode,String verifyMsg);

    void JDCNLiveStartLoading(int page);

    void JDCNLiveStopLoading(int page);

    void JDCNLiveNetPolicyGet(String orderNo);

    void JDCNLivePrepareSuccess();

    void JDCNLivePrepareFail();

    void JDCNLiveFaceLost();

    void JDCNLiveDidCropFaceFail();

    void JDCNLiveActionFinish();

    void JDCNLiveActionChanged(int curActionType);

    void JDCNLivePose(int pose);
}
