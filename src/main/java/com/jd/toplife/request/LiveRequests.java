package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

/**
 * Live show calls: a room's detail, the goods shown in it, and the skus' short details.
 */
public class LiveRequests {

    /**
     * Shared by every live call: callback id 1, one param, no progress shown. activity is
     * dereferenced directly, so it must not be null.
     */
    private static void send(BaseActivity activity, String path, String key, String value, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath(path);
        task.putParam(key, value);
        task.setShowProgress(false);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestLiveDetail(BaseActivity activity, FullCallback callback, int roomId) {
        // roomId goes out as its decimal text, so 42 is sent as "42".
        send(activity, "live/detail", "roomId", String.valueOf(roomId), callback);
    }

    public static void requestLiveCartDetail(BaseActivity activity, FullCallback callback, int roomId) {
        send(activity, "live/goods", "roomId", String.valueOf(roomId), callback);
    }

    /** Short details of the skus, ids joined with commas. */
    public static void requestSkuSimple(BaseActivity activity, FullCallback callback, String skuIds) {
        // skuIds is sent unchanged. Joining the ids and dropping repeats are left to the caller.
        send(activity, "sku/simple", "skuIds", skuIds, callback);
    }
}
