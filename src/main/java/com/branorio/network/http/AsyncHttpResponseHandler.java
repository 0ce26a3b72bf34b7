package com.branorio.network.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the outcome of a request on the main thread: onSuccess with the body, onFailure with
 * the error, or onCancel.
 */
public class AsyncHttpResponseHandler {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int CANCEL_MESSAGE = 2;

    private final Handler handler;

    public AsyncHttpResponseHandler() {
        // Bound to the main looper, so callbacks run on the main thread whichever thread built the
        // handler.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AsyncHttpResponseHandler.this.handleMessage(msg);
            }
        };
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onCancel() {
    }

    /** Called on a worker thread with the raw body; delivers it as text. */
    protected void sendSuccessMessage(byte[] body) {
        // Raw bytes cross threads; the text is made on the main thread in handleSuccess.
        handler.sendMessage(handler.obtainMessage(SUCCESS_MESSAGE, body));
    }

    protected void sendFailureMessage(Throwable error, String content) {
        // Error and content travel together in a two-slot array that handleMessage unpacks.
        handler.sendMessage(handler.obtainMessage(FAILURE_MESSAGE, new Object[]{error, content}));
    }

    protected void sendCancelMessage() {
        handler.sendMessage(handler.obtainMessage(CANCEL_MESSAGE));
    }

    /**
     * Subclasses override this to take the bytes instead of text.
     */
    protected void handleSuccess(byte[] body) {
        // A null body stays null.
        onSuccess(body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8));
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                handleSuccess((byte[]) msg.obj);
                break;
            case FAILURE_MESSAGE:
                Object[] failure = (Object[]) msg.obj;
                onFailure((Throwable) failure[0], (String) failure[1]);
                break;
            case CANCEL_MESSAGE:
                onCancel();
                break;
            default:
                break;
        }
    }

    /** Runs the message at once, on the calling thread. */
    void handleNow(int what, Object obj) {
        // Bypasses the handler, so it runs before any queued message.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handleMessage(msg);
    }
}
