package com.jd.toplife.api;

import com.jd.common.cache.RequestTask;
import com.jd.common.http.HttpRequest;
import com.jd.toplife.base.BaseActivity;

/**
 * An activity page's modules by page id, for a listener of com.jd.common.http.
 */
public class ActiveApi {

    public static void requestPage(BaseActivity activity, HttpRequest.Listener listener, int pageId, int callbackId) {
        RequestTask task = new RequestTask();
        task.setCallbackId(callbackId);
        task.setPath("page/modules");
        // The page id is sent as text.
        task.putParam("pageId", String.valueOf(pageId));
        task.setCallback(new HttpRequest(listener));
        // With a null activity the task is built but never started, so the listener gets no
        // answer.
        if (activity != null) activity.newHttpGroup(task).start();
    }
}
