package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

/**
 * Sends a request to a path, with the params as a JSON body when posted (AddressRequests.sendRequest).
 */
public class RequestHelper {

    public static void sendRequest(BaseActivity activity, FullCallback callback, int callbackId, String path,
                                   HashMap<String, Object> paramsMap, boolean isPostMethod) {
        // Only forwards. isPostMethod decides whether paramsMap goes out as a JSON body.
        AddressRequests.sendRequest(activity, callback, callbackId, path, paramsMap, isPostMethod);
    }
}
