package com.branorio.network;

import android.content.Context;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.TypedResultNotifier;

/**
 * Base of the models that talk to the server: each call asks its notifier to start, then sends
 * the request through mNetClient and hands the result back to the notifier.
 */
public class NetModel {
    protected Context mContext;
    protected NetClient mNetClient;

    public NetModel(Context context) {
        mContext = context;
        // Each model gets its own NetClient, bound to its context.
        mNetClient = new NetClient(context);
    }

    /** Stops the requests that were sent for the context. */
    public static void cancel(Context context) {
        NetClient.cancelExecute(context);
    }

    protected <DataType> void onlineExecute(RequestParam param, ResultNotifier<DataType> notifier) {
        // A notifier that refuses to start stops the call; with a null notifier the request is
        // still sent.
        if (notifier != null && !notifier.notifyStart()) {
            return;
        }
        mNetClient.payExecute(param, new ResultCallbackAdapter<DataType>(notifier));
    }

    protected <DataType, MessageType, ControlType> void onlineExecute(RequestParam param,
            TypedResultNotifier<DataType, MessageType, ControlType> notifier) {
        // Wraps the typed notifier so that results come back on the main thread.
        onlineExecute(param, new TypedResultCallbackAdapter<DataType, MessageType, ControlType>(notifier));
    }

    protected <DataType, MessageType, ControlType> void onlineExecute(RequestParam param,
            TypedResultCallbackAdapter<DataType, MessageType, ControlType> adapter) {
        // The adapter asks its notifier; a null notifier lets the call go ahead.
        if (!adapter.start()) {
            return;
        }
        mNetClient.<DataType, MessageType, ControlType>payExecute(param, adapter);
    }
}
