package com.jd.toplife.net.api;

import com.jd.common.http.HttpRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

/**
 * Sends a request as PostRequests.postRequest does, for a listener of com.jd.common.http.
 */
public class RequestSender {

    public static void send(BaseActivity activity, HttpRequest.Listener listener, int type, String path,
                            HashMap<String, String> params, boolean isJson, int rule) {
        // A new HttpRequest wraps the listener on each call; the other arguments pass through as
        // given.
        PostRequests.postRequest(activity, new HttpRequest(listener), type, path, params, isJson, rule);
    }
}
