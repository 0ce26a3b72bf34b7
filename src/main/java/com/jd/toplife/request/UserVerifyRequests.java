package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

/**
 * Real-name calls: whether the user is verified, and the address of the verification page.
 */
public class UserVerifyRequests {

    /**
     * Callback id 1, with progress left as createRequest gives it. The caller's map goes out as
     * the params. activity is dereferenced without a check.
     */
    private static void send(BaseActivity activity, String path, FullCallback callback, HashMap<String, String> params) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath(path);
        task.setParams(params);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestVerifyUser(BaseActivity activity, FullCallback callback, HashMap<String, String> params) {
        send(activity, "user/verify", callback, params);
    }

    public static void requestRealNameUrl(BaseActivity activity, FullCallback callback, HashMap<String, String> params) {
        send(activity, "user/realNameUrl", callback, params);
    }
}
