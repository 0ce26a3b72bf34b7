package com.branorio.network.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A client whose handler form also runs on the calling thread and reports before it returns.
 */
public class SyncHttpClient extends AsyncHttpClient {

    @Override
    public void send(Context context, boolean retry, HttpUriRequest request, AsyncHttpResponseHandler handler) {
        byte[] body;
        try {
            body = execute(retry, request);
        } catch (Exception e) {
            handler.handleNow(AsyncHttpResponseHandler.FAILURE_MESSAGE, new Object[]{e, null});
            return;
        }
        handler.handleNow(AsyncHttpResponseHandler.SUCCESS_MESSAGE, body);
    }
}
