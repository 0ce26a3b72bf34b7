/*
 * Requests version information. The path carries the app's version name as a query parameter, and
 * the task comes from ProductRequests.createRequest before the callback is set and the request
 * starts.
 */
package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

public class VersionInfoRequests {

    public static void requestVersionInfo(BaseActivity mContext, HttpGroup.FullCallback callback) {
        String url = "help/getVersionInfo?version=" +
                com.jd.toplife.utils.PhoneUtils.getVersionName(mContext);
        RequestTask requestTask = ProductRequests.createRequest(0);
        requestTask.setPath(url);
        requestTask.setCallback(callback);
        mContext.newHttpGroup(requestTask).start();
    }
}
