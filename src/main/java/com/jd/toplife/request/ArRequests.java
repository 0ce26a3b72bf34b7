/*
 * Sends one status check with the query typeCode=1 built into the path. It uses callback id 1, a
 * timeout of 1000 and caching turned off, so a cached answer is not reused.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

public class ArRequests {

	public static void requestArStatus(BaseActivity activity, FullCallback callback) {
		RequestTask task = ProductRequests.createRequest(1);
		task.setPath("ar/isOpen?typeCode=1");
		task.setCallback(callback);
		task.setTimeout(1000);
		task.setUseCache(false);
		activity.newHttpGroup(task).start();
	}
}
