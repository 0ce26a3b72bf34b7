package com.quanotor.payment.generalflow.core.network;

import android.content.Context;

import com.branorio.network.NetModel;

/**
 * Base of the general flows' server clients: the requests go through the network model's client.
 */
public abstract class BaseNetClient extends NetModel {
    /**
     * The context is handed on to the network model unchanged.
     */
    public BaseNetClient(Context context) {
        super(context);
    }
}
