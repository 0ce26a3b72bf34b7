package com.jd.toplife.api;

import com.jd.common.http.HttpRequest;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.request.CategoryRequests;

/**
 * The category tab's call: all categories (CategoryRequests.requestAllCategories), for a listener
 * of com.jd.common.http.
 */
public class CategoryApi {

    public static void requestCategories(BaseActivity activity, HttpRequest.Listener listener, int callbackId) {
        // This only wraps the listener. CategoryRequests makes the request.
        CategoryRequests.requestAllCategories(activity, new HttpRequest(listener), callbackId);
    }
}
