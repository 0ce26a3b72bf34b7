package com.weltetia.jdma.report;

/**
 * 实时发送的回调：数据已生成、发送成功、发送失败
 */
public interface InstantReportCallback {

    /**
     * Receives the generated request body.
     */
    void onPrepared(String body);

    void onSuccess();

    void onFail();
}
