/*
 * Builds follow, unfollow and follow-list requests. Each task comes from
 * ProductRequests.createRequest(0) and carries a JSON body built in a JsonObjectWrapper, with SKU
 * ids held in a DnsResponseArray.
 */
package com.jd.toplife.request;

import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

public class FollowRequests {
    public static void followSku(BaseActivity activity, FullCallback callback, String skuId) {
        RequestTask task = ProductRequests.createRequest(0);
        task.setPath("user/follow/follow");
        try {
            JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
            // The SKU id goes in as a one-element array under skuIds.
            jsonObjectWrapper.put("skuIds", new DnsResponseArray().put(skuId));
            // If building the body throws, the trace is printed and the task is still started,
            // without JSON params.
            task.setJsonParams(jsonObjectWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    /**
     * @param skuId    商品ID, which comes back as the answer's message
     */
    public static void unfollowSku(BaseActivity activity, FullCallback callback, String skuId) {
        RequestTask task = ProductRequests.createRequest(0);
        task.setPath("user/follow/unFollow");
        // The SKU id is also set as the request id, which followSku does not do.
        task.setRequestId(skuId);
        try {
            JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
            jsonObjectWrapper.put("skuIds", new DnsResponseArray().put(skuId));
            task.setJsonParams(jsonObjectWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    /**
     * @param skuId    商品ID或null
     * @param targetId 页码，仅在skuId为null时使用
     */
    public static void requestFollowList(BaseActivity activity, FullCallback callback, String skuId, int targetId) {
        RequestTask task = ProductRequests.createRequest(0);
        task.setPath("user/follow/list");
        try {
            JsonObjectWrapper pjson = new JsonObjectWrapper();
            // With no SKU, the call pages through followed items 10 at a time, using targetId as
            // the page. With a SKU it asks only about that item, and targetId is ignored.
            if (skuId == null) {
                // yn is 1 in both branches.
                pjson.put("yn", 1);
                pjson.put("page", targetId);
                pjson.put("pageSize", 10);
            } else {
                pjson.put("skuIds", new DnsResponseArray().put(skuId));
                pjson.put("yn", 1);
            }
            task.setJsonParams(pjson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
