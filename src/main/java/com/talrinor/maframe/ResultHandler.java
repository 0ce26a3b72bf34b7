package com.talrinor.maframe;

import android.content.Context;

import com.branorio.network.NetModel;

/**
 * A notifier whose stages are handled by overriding the on* methods.
 */
public abstract class ResultHandler<DataType> implements ResultNotifier<DataType> {

    /** Stops the calls that were sent for the context. */
    public static void cancel(Context context) {
        // Cancels through NetModel for this context.
        NetModel.cancel(context);
    }

    /**
     * The default lets every call proceed.
     */
    protected boolean onStart() {
        return true;
    }

    protected void onSuccess(DataType data, String message) {
    }

    protected void onFailure(int code, String message) {
    }

    protected void onVerifyFailure(String message) {
    }

    protected void onFinish() {
    }

    /**
     * The notify methods are final, so subclasses override only the on* methods.
     */
    @Override
    public final boolean notifyStart() {
        return onStart();
    }

    @Override
    public final void notifySuccess(DataType data, String message) {
        onSuccess(data, message);
    }

    @Override
    public final void notifyFailure(int code, String message) {
        onFailure(code, message);
    }

    @Override
    public final void notifyVerifyFailure(String message) {
        onVerifyFailure(message);
    }

    @Override
    public final void notifyFinish() {
        onFinish();
    }
}
