package com.weltetia.sdk.jdcrashreport;

import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

/**
 * 上报过程的回调：开始、结束（成功）、出错
 */
public interface JDCrashReportListener {

    void onStart(CrashInfo crashInfo);

    /**
     * Called only when the server returns code "0", and code is then 0.
     */
    void onEnd(int code, String msg, CrashInfo crashInfo);

    /**
     * code is -1 for local exceptions and for server codes that are not numeric.
     */
    void onError(int code, String msg, CrashInfo crashInfo);
}
