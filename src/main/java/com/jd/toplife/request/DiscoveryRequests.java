package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

/**
 * Discovery calls: the live and video floors, and the list of live shows page by page (the last
 * show's status and the offset the previous page ended at; "-1" and "" for the first page).
 */
public class DiscoveryRequests {

    /**
     * Floor data for the discovery page, with callback id 1 and no progress shown. activity is
     * dereferenced without a check, so it must not be null.
     */
    public static void requestLiveVideo(BaseActivity activity, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath("discovery/liveVideo");
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    /**
     * lastStatus and offset go out exactly as given: "-1" and "" for the first page, then the
     * values the previous page ended at.
     */
    public static void requestDiscoveryLiveList(BaseActivity activity, FullCallback callback, String lastStatus, String offset) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath("discovery/liveList");
        task.putParam("lastStatus", lastStatus);
        task.putParam("offset", offset);
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
