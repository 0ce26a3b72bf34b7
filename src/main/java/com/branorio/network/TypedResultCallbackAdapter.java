package com.branorio.network;

import android.os.Handler;
import android.os.Looper;

import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.TypedResultNotifier;
import com.talrinor.maframe.concurrent.Callbackable;

/**
 * Hands a typed result to a notifier on the main thread. Code 0 is a success and 2 asks for an SMS
 * code; a result with an internal error (the call got no usable answer) is a failure; -1 is a
 * verify failure found before the server answered, any other code one the server reported.
 * Finish follows each.
 */
public class TypedResultCallbackAdapter<DataType, MessageType, ControlType> implements Callbackable<Result<DataType>> {
    /**
     * Shared by all adapters; it is built on the main looper, so posted work runs there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TypedResultNotifier<DataType, MessageType, ControlType> notifier;

    public TypedResultCallbackAdapter(TypedResultNotifier<DataType, MessageType, ControlType> notifier) {
        this.notifier = notifier;
    }

    /** Asks the notifier whether the call may start. */
    public boolean start() {
        return notifier == null || notifier.notifyStart();
    }

    @Override
    public void callback(final Result<DataType> result) {
        if (notifier == null) {
            return;
        }
        // On the main thread the result is delivered at once rather than posted.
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

    @SuppressWarnings("unchecked")
    private void deliver(Result<DataType> result) {
        MessageType msg = null;
        ControlType ctrl = null;
        if (result instanceof TypedResult) {
            msg = ((TypedResult<DataType, MessageType, ControlType>) result).msg;
            ctrl = ((TypedResult<DataType, MessageType, ControlType>) result).ctrl;
        }
        // A plain result's message stands in when no typed msg was set; the cast is unchecked.
        if (msg == null && result != null && result.message != null) {
            msg = (MessageType) result.message;
        }
        if (result == null) {
            // A null result fails with code 11, no message and no control.
            notifier.notifyFailure(11, null, null);
        } else if (result.internalError != 0) {
            notifier.notifyFailure(result.internalError, msg, ctrl);
        } else if (result.code == 0) {
            notifier.notifySuccess(result.obj, msg, ctrl);
        } else if (result.code == 2) {
            notifier.notifySMS(result.obj, msg, ctrl);
        } else if (result.code == -1) {
            // Passes the raw message rather than msg or ctrl.
            notifier.notifyInternalVerifyFailure(result.message);
        } else {
            notifier.notifyVerifyFailure(msg, ctrl);
        }
        // Finish follows every outcome, a null result included.
        notifier.notifyFinish();
    }
}
