package com.branorio.network.http;

/**
 * A response handler that takes the body as bytes (images).
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] data) {
    }

    @Override
    protected void handleSuccess(byte[] body) {
        // Bytes go straight through, and onSuccess(String) is never called.
        onSuccess(body);
    }
}
