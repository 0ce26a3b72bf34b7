/*
 * Repeatedly calls the inherited report() from run() until stopThreadFlag becomes true.
 */
package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.utils.LogUtil;

/**
 * 日志上传守护线程.
 */
public class ReportDaemon extends BaseDaemon{

	public ReportDaemon(Context mContext, int priority, ReportCallback callback) {
		super(mContext, priority, callback);
	}
	
	@Override
	public void run() {
		LogUtil.d("StatisticReportDemon", "run,[stopThreadFlag"+stopThreadFlag+"]");
		while (!stopThreadFlag) {
			try {
				// Any Throwable is swallowed, so one failed report never ends the loop.
				report();
			} catch (Throwable e) {
			}
		}
	}

}
