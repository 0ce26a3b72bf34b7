package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

/**
 * Search calls: the hot words and the suggestions for what has been typed.
 */
public class SearchRequests {

    /**
     * No progress is shown. activity is dereferenced without a check, so it must not be null.
     */
    public static void requestHotWords(BaseActivity activity, FullCallback callback, int callbackId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("s/hotWords");
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestSuggestions(BaseActivity activity, FullCallback callback, int callbackId, String keyWords) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("s/suggest");
        // keyWords is sent as typed. Trimming and skipping empty input are left to the caller.
        task.putParam("keyWords", keyWords);
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
