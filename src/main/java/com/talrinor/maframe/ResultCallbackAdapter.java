package com.talrinor.maframe;

import android.os.Handler;
import android.os.Looper;

import com.talrinor.maframe.concurrent.Callbackable;

/**
 * Hands a result to a notifier on the main thread: code 0 is a success, a result with an internal
 * error (the call got no usable answer) a failure, any other code a verify failure; finish follows.
 */
public class ResultCallbackAdapter<DataType> implements Callbackable<Result<DataType>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ResultNotifier<DataType> notifier;

    public ResultCallbackAdapter(ResultNotifier<DataType> notifier) {
        this.notifier = notifier;
    }

    @Override
    public void callback(final Result<DataType> result) {
        if (notifier == null) {
            return;
        }
        // Off the main thread, the result is posted to it, so the notifier always runs on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliver(result);
                }
            });
        } else {
            deliver(result);
        }
    }

    private void deliver(Result<DataType> result) {
        // A null result is reported as failure 11 with no message.
        if (result == null) {
            notifier.notifyFailure(11, null);
        } else if (result.code == 0) {
            notifier.notifySuccess(result.obj, result.message);
        } else if (result.internalError != 0) {
            notifier.notifyFailure(result.internalError, result.message);
        } else {
            notifier.notifyVerifyFailure(result.message);
        }
        // Called after every outcome, including a null result.
        notifier.notifyFinish();
    }
}
