/*
 * Callback interface for reporting how many logs were sent, a failure state, or idleness.
 */
package com.weltetia.jdma.report;

/**
 * 发送回调
 */
public interface ReportCallback {

	/**
	 * 已发送指定数量的日志
	 */
	public void onSent(int length);

	/**
	 * 发送未成功，state为失败状态
	 */
	public void onFailed(int state);

	public void onIdle();

}
