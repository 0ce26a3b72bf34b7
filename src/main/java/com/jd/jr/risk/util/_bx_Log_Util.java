/*
 * Abstract logging base: subclasses supply the tag and log at five Android priorities, and each
 * message prints only when its level argument is at least the fixed threshold LOG_LEVEL_RELEASE,
 * which is 1.
 */
package com.jd.jr.risk.util;

import android.util.Log;

public abstract class _bx_Log_Util {

	public static int LOG_LEVEL_DEBUG = 0;

	public static int LOG_LEVEL_RELEASE = 1;

	public static int LOG_LEVEL_ALL = Integer.MIN_VALUE;

	public static int LOG_LEVEL_NO = Integer.MAX_VALUE;

	private static final int LOG_LEVEL = LOG_LEVEL_RELEASE;

	protected abstract String getTAG();

	protected void LOGV(String log, int level) {
		// For example, level 0 (LOG_LEVEL_DEBUG) is dropped, 1 or LOG_LEVEL_NO prints, and
		// LOG_LEVEL_ALL never prints.
		if (level >= LOG_LEVEL) {
			Log.v(getTAG(), log);
		}
	}

	protected void LOGD(String log, int level) {
		if (level >= LOG_LEVEL) {
			Log.d(getTAG(), log);
		}
	}

	protected void LOGI(String log, int level) {
		if (level >= LOG_LEVEL) {
			Log.i(getTAG(), log);
		}
	}

	protected void LOGW(String log, int level) {
		if (level >= LOG_LEVEL) {
			Log.w(getTAG(), log);
		}
	}

	protected void LOGE(String log, int level) {
		if (level >= LOG_LEVEL) {
			Log.e(getTAG(), log);
		}
	}
}
