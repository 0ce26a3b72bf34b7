/*
 * Network client for payment calls that pins its TLS trust and passes successful results through
 * an optional hook. On first load, its static block installs a TlsSocketFactory on the shared
 * asyncClient and points imageCache at BitmapCache; setSSLSocket can later swap in a factory
 * pinned to other key bytes. Async calls encrypt the parameters, then send non-cache requests
 * through ProtocolTask. The synchronous payExecute builds, sends and parses one request itself,
 * turning each failure into a result instead of throwing.
 */
package com.talrinor.payment.quanotor.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.network.NetClient;
import com.branorio.network.http.RequestParams;
import com.branorio.network.protocol.CacheRequestParam;
import com.branorio.network.protocol.Request;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.maframe.concurrent.ThreadUncaughtExceptionHanlder;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.protocol.ResultHandler2;

public class OnlinePayClient extends NetClient {

    public OnlinePayClient() {
        super();
    }

    public OnlinePayClient(Context context) {
        super(context);
    }

    static {
        // Failures go to the uncaught-exception handler rather than being thrown, so loading the
        // class does not fail when the factory cannot be built.
        try {
            TlsSocketFactory sslFactory = new TlsSocketFactory(CoreConstants.sAppContext);
            asyncClient.setSSLSocketFactory(sslFactory);
        } catch (Exception e) {
            ThreadUncaughtExceptionHanlder handler = new ThreadUncaughtExceptionHanlder();
            handler.uncaughtException(e);
        }

        imageCache = BitmapCache.getInstance();
    }

    /**
     * Affects every user of asyncClient, since it is reached from a static context and is
     * therefore shared rather than per instance.
     */
    public static void setSSLSocket(byte[] publicKeyCertificate) {
        try {
            TlsSocketFactory sslFactory = new TlsSocketFactory(CoreConstants.sAppContext, publicKeyCertificate);
            asyncClient.setSSLSocketFactory(sslFactory);
        } catch (Exception e) {
            ThreadUncaughtExceptionHanlder handler = new ThreadUncaughtExceptionHanlder();
            handler.uncaughtException(e);
        }
    }

    private static class ProtocolTask<DataType, MessageType, ControlType> extends TypedProtocolTask<DataType, MessageType, ControlType> {
        private final OnlinePayClient client;
        private int retryCount = 1;

        public ProtocolTask(Context context, final RequestParam param, Callbackable<Result<DataType>> callbackable, OnlinePayClient client) {
            super(context, param, callbackable);
            this.client = client;
        }

        @Override
        public void execute() {
            super.execute();
        }

        @Override
        protected ProtocolResponseHandler<DataType, MessageType, ControlType> getResponseHandler() {
            return new ProtocolResponseHandler<DataType, MessageType, ControlType>(this.requestParam, responseCallback) {
                @Override
                protected boolean onSuccess(TypedResult<DataType, MessageType, ControlType> result) {
                    // Every success returns false, after calling process() on a result object that
                    // implements ResultHandler2; other objects are left alone.
                    if (result.obj != null) {
                        if (result.obj instanceof ResultHandler2) {
                            ResultHandler2 resultHandler = (ResultHandler2) result.obj;
                            resultHandler.process();
                        }
                    }
                    return false;
                }
            };
        }
    }

    /**
     * Blocks on asyncClient.send with the request's retry setting. A send failure or an empty
     * response gives a result built with (11, 1, e), and a parse failure gives one built with (13,
     * 1, e), so callers check the result rather than catch.
     */
    public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> payExecute(RequestParam param, RequestParams oRequest) {
        String content = null;
        try {
            Request request = payProtocol.buildRequest(param, oRequest);
            content = asyncClient.send(mContext, request.retry, request.httpRequest);
            if (TextUtils.isEmpty(content))
                throw new Exception("content is null");
        } catch (Exception e) {
            return new TypedResult<DataType, MessageType, ControlType>(11, 1, e);
        }

        TypedResult<DataType, MessageType, ControlType> result = null;
        try {
            result = payProtocol.parseResult(param, content);
        } catch (Exception e) {
            result = new TypedResult<DataType, MessageType, ControlType>(13, 1, e);
        }

        return result;
    }

    @Override
    public <DataType, MessageType, ControlType> void payExecute(RequestParam param, Callbackable<Result<DataType>> callbackable) {
        // Encryption runs before the cache check so both branches send encrypted parameters;
        // CacheRequestParam instances take the superclass path and so skip the ResultHandler2
        // hook.
        param.encrypt();
        if (!(param instanceof CacheRequestParam)) {
            ProtocolTask<DataType, MessageType, ControlType> task = new ProtocolTask<DataType, MessageType, ControlType>(
                    mContext, param, callbackable, this);
            task.execute();
        } else {
            super.payExecute(param, callbackable);
        }
    }

    @Override
    public void rawPayExecute(RequestParam param, Callbackable<String> callbackable) {
        // Same encrypt-then-send order as payExecute, but the raw string response goes to the
        // callback without the hook.
        param.encrypt();
        super.rawPayExecute(param,callbackable);
    }
}
