/*
 * Fetches category data through three request helpers. Each builds a task with the private
 * createRequest and starts it on the activity's HTTP group.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

public class CategoryRequests {
    /**
     * 获取分类类别，isVirtual为true时获取虚拟分类类别
     */
    public static void requestCategories(BaseActivity activity, FullCallback callback, String categoryId, boolean isVirtual) {
        RequestTask task = createRequest(1);
        // isVirtual only switches the path; both paths receive the same parentId parameter.
        if (isVirtual) {
            task.setPath("list/virtualCategory");
        } else {
            task.setPath("list/category.action");
        }
        task.setCallback(callback);
        HashMap<String, String> hashMap = new HashMap<>();
        // categoryId is put into the map as given, null included.
        hashMap.put("parentId", categoryId);
        task.setMapParams(hashMap);
        // This helper needs a non-null activity. The other two send nothing when activity is null,
        // and their callbacks are then never called.
        activity.newHttpGroup(task).start();
    }

    /**
     * 获取分类类别
     */
    public static void requestCategoryInfo(BaseActivity activity, FullCallback callback, int callbackId) {
        // The callback id comes from the caller, so one callback can tell this reply apart from
        // the all-categories one.
        RequestTask task = createRequest(callbackId);
        task.setPath("list/cateinfo");
        task.setCallback(callback);
        if (activity != null) activity.newHttpGroup(task).start();
    }

    /**
     * 全部分类类别
     */
    public static void requestAllCategories(BaseActivity activity, FullCallback callback, int callbackId) {
        RequestTask task = createRequest(callbackId);
        task.setPath("list/allCategory.action");
        task.setCallback(callback);
        if (activity != null) activity.newHttpGroup(task).start();
    }

    private static RequestTask createRequest(int callbackId) {
        RequestTask task = new RequestTask();
        task.setCallbackId(callbackId);
        return task;
    }
}
