/*
 * Builds RequestTask objects for the address lookup and for any caller-given path, then starts
 * each one at once through the activity's HTTP group.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.api.JsonMapUtil;
import com.jd.toplife.order.CartJsonBuilder;

import java.util.HashMap;

import org.json.JSONException;

public class AddressRequests {
    /**
     * 用户地址
     */
    public static void requestAddress(BaseActivity activity, FullCallback callback) {
        RequestTask task;
        try {
            // Uses callback id 0, JSON base params for operation 14 and no progress display. If
            // building the params throws JSONException, the trace is printed and nothing is sent.
            task = ProductRequests.createRequest(0);
            task.setPath("address/get");
            task.setCallback(callback);
            task.setJsonParams(CartJsonBuilder.createBaseParams(14));
            task.setShowProgress(false);
            activity.newHttpGroup(task).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendRequest(BaseActivity activity, FullCallback callback, int callbackId, String path, HashMap<String, Object> paramsMap, boolean isPostMethod) {
        RequestTask task = new RequestTask();
        task.setCallbackId(callbackId);
        task.setPath(path);
        task.setCallback(callback);
        // When isPostMethod is false, paramsMap is not attached to the task at all.
        if (isPostMethod) {
            task.setJsonParams(JsonMapUtil.mapToJsonObject(paramsMap));
        }
        // A null activity sends nothing.
        if (activity != null) activity.newHttpGroup(task).start();
    }
}
