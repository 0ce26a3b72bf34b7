/*
 * Starts three network requests from a BaseActivity. One is a brand-list fetch by path with a
 * callback id chosen by the caller. The other two pass a fixed page id and page address on to
 * PageRequests.requestBabelFloors.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

public class ActivityRequests {

    /**
     * 品牌列表
     */
    public static void requestBrandList(BaseActivity activity, FullCallback callback, int callbackId) {
        RequestTask task = new RequestTask();
        task.setCallbackId(callbackId);
        task.setPath("brand/brandList");
        task.setCallback(callback);
        // When activity is null, no request is sent and the callback is never called.
        if (activity != null) activity.newHttpGroup(task).start();
    }

    public static void openMallActivity(BaseActivity activity, FullCallback callback) {
        PageRequests.requestBabelFloors(activity, callback, "mZoimpUmVZbiuH1krakfmEy5ysb", "pro.m.shop.example/mall/active/mZoimpUmVZbiuH1krakfmEy5ysb/index.html");
    }

    public static void openSecondMallActivity(BaseActivity activity, FullCallback callback) {
        PageRequests.requestBabelFloors(activity, callback, "45YMZaun1DsW7X7EeCqYhNnXCFhq", "pro.m.shop.example/mall/active/45YMZaun1DsW7X7EeCqYhNnXCFhq/index.html");
    }

}
