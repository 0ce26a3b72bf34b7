package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

/**
 * The address of the customer service page for the given page type and shop.
 */
public class HelpRequests {

    /**
     * The caller's map carries every param, the page type and the shop. activity is used without a
     * null check.
     */
    public static void requestServiceUrl(BaseActivity activity, FullCallback callback, HashMap<String, String> params) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath("help/serviceUrl");
        task.setParams(params);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
