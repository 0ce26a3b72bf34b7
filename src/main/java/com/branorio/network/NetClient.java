/*
 * Sends protocol requests through shared static HTTP clients and hands back parsed results, raw
 * response strings or bitmaps, either by return value or through Callbackable callbacks. Protocols
 * loaded into the shared CPProtocolGroup turn a RequestParam into a Request and turn a response
 * string back into a TypedResult; TypedProtocolTask and the two response handlers connect that
 * group to the async client. While the static mock flag is true, each payExecute and rawPayExecute
 * path goes to MockAsyncHttpClient instead of the network. Images are looked up in a memory cache,
 * then a file cache, then downloaded into both, while a CacheRequestParam merges the network
 * result with a file-cached object. The clients, caches, flags and protocol group are static, so
 * every instance shares them.
 */
package com.branorio.network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.branorio.network.http.AsyncHttpClient;
import com.branorio.network.http.AsyncHttpResponseHandler;
import com.branorio.network.http.BinaryHttpResponseHandler;
import com.branorio.network.http.SyncHttpClient;
import com.branorio.network.mock.MockAsyncHttpClient;
import com.branorio.network.mock.MockConfig;
import com.branorio.network.mock.MockProtocol;
import com.branorio.network.mock.MockSSLSocketFactory;
import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.CacheRequestParam;
import com.branorio.network.protocol.Request;
import com.branorio.network.protocol.RequestParam;
import com.branorio.network.util.MD5;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.cache.FileCache;
import com.talrinor.maframe.cache.ImageMemoryCache;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.maframe.concurrent.ThreadContext;
import com.talrinor.maframe.concurrent.ThreadUncaughtExceptionHanlder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * 京东支付网络客户端<br/>
 */
public class NetClient {

    // 协议Map
    protected final static CPProtocolGroup payProtocol = new CPProtocolGroup();

    /**
     * Filled by the static block below, sized to a quarter of the app's memory class, and shared
     * by all instances.
     */
    protected static ImageMemoryCache imageCache = null;
    /**
     * Not final because setSynchronizeMode replaces it, which changes how every instance sends
     * protocol and raw requests from then on.
     */
    protected static AsyncHttpClient asyncClient = new AsyncHttpClient();
    /**
     * Image downloads always go through this separate client, so setSynchronizeMode never affects
     * them.
     */
    protected final static AsyncHttpClient asyncImgClient = new AsyncHttpClient(10, 8, 2);
    /**
     * 使用 NetClient需要先定义应用上下文
     */
    protected Context mContext = null;

    /**
     * Takes the application context from RunningEnvironment, which must already be set when this
     * runs.
     */
    public NetClient() {
        this(com.talrinor.maframe.are.RunningEnvironment.sAppContext);
    }

    /**
     * In mock mode every construction installs a new MockSSLSocketFactory on both shared clients,
     * so it affects all instances; a failure is passed to the uncaught-exception handler instead
     * of being thrown, and the previous factories stay in place.
     */
    public NetClient(final Context context) {
        mContext = context;
        // mock is read here, so it has to be set before the NetClient is constructed for the mock
        // socket factory to be installed.
        if (mock) {
            try {
                MockSSLSocketFactory socketFactory = new MockSSLSocketFactory(RunningEnvironment.sAppContext);
                asyncClient.setSSLSocketFactory(socketFactory);
                asyncImgClient.setSSLSocketFactory(socketFactory);
            } catch (Exception e) {
                new ThreadUncaughtExceptionHanlder().uncaughtException(e);
            }
        }
    }

    /**
     * 是否是测试方式
     */
    public static boolean mock = false;

    /**
     * Whether the server certificate is checked; the filter is told the outcome of each check.
     */
    public static boolean checkCertificate = false;

    protected static com.branorio.network.http.CertificateFilter certificateFilter = null;

    /**
     * Stored statically, so the last filter set applies to every instance.
     */
    public static void setCertificateFilter(com.branorio.network.http.CertificateFilter filter) {
        certificateFilter = filter;
    }

    /** Replaces the socket factory of the shared https clients. */
    public static void setSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
        // Both clients receive the same factory; this overrides any mock factory installed by the
        // constructor until another instance is constructed in mock mode.
        asyncClient.setSSLSocketFactory(factory);
        asyncImgClient.setSSLSocketFactory(factory);
    }

    /**
     * 添加一个异步协议<br>
     * 添加该协议到系统相应的协议列表中<br>
     * 在发送协议时，会根据action放置对应的outEntity，并收到所返回的JSON，放置到相应的inEntity中<br>
     *
     * @param p 新的协议实现，详见 CPProtocol
     * @see CPProtocol
     */
    public static void addProtocol(CPProtocol p) {
        // 为线程安全添加了同步锁
        synchronized (payProtocol) {
            // Each protocol loads its actions into the shared group; buildRequest, parseResult and
            // getAction elsewhere in this class do not take this lock.
            p.load(payProtocol);
        }
    }

    public static void addMockProtocol(String action,
                                       MockProtocol protocol, CPProtocol cpProtocol) {
        // Registering a mock protocol is only allowed in mock mode; otherwise a RuntimeException
        // is thrown and MockConfig is left unchanged.
        if (!mock) {
            throw new RuntimeException("NetClient.mock is false and don't support addMockProtocol");
        }
        MockConfig.addMockConfig(action, protocol, cpProtocol);
    }

    /**
     * 检查一个协议的action是否允许重复请求<br>
     *
     * @param rp 请求参数对象
     * @return true,如果action对应的协议允许重试<br>
     */
    public static boolean isRepeatableRequest(RequestParam rp) {
        // 得到action对应的协议实现
        CPProtocolAction p = payProtocol.getAction(rp);
        // An action with no registered protocol counts as not repeatable.
        return p != null && p.retry;
    }

    /**
     * Cancels both protocol requests and image downloads started with this context.
     */
    public static void cancelExecute(Context context) {
        asyncClient.cancelRequests(context);
        asyncImgClient.cancelRequests(context);
    }

    public static void setSynchronizeMode() {
        // There is no call in this class that switches back; after it, the callback-based
        // payExecute and rawPayExecute paths also send through a SyncHttpClient.
        asyncClient = new SyncHttpClient();
    }

    /**
     * Converts HTTP callbacks into exactly one Result callback per request: cancel gives code 12,
     * transport failure or empty body gives 11, a parse exception gives 13, each with 1 as second
     * argument, unless the onSuccess(TypedResult) hook returns true.
     */
    public static class ProtocolResponseHandler<DataType, MessageType, ControlType> extends
            AsyncHttpResponseHandler {
        final RequestParam requestParam;
        final Callbackable<Result<DataType>> responseCallback;

        public ProtocolResponseHandler(RequestParam rp,
                                       Callbackable<Result<DataType>> cb) {
            requestParam = rp;
            responseCallback = cb;
        }

        @Override
        protected void handleMessage(Message msg) {
            // 检测线程上下文
            ThreadContext.check();
            // The thread context is checked before the base class dispatches the message to the
            // on* callbacks.
            super.handleMessage(msg);
        }


        @Override
        public void onCancel() {
            super.onCancel();
            if (responseCallback != null) {
                // The cancel result carries a fresh exception, so callers see a cause even though
                // no error occurred.
                responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(12, 1, new Exception("process cancelled")));
            }
        }

        /**
         * Called when the request fails.
         *
         * @param error   the underlying cause of the failure
         * @param content the response body, if any
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (responseCallback != null) {
                // The transport error is passed through unchanged as the result's cause.
                responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(11, 1, error));
            }
        }

        /**
         * Returns when request succeeds
         *
         * @param content the body of the HTTP response from the server
         */
        @Override
        public void onSuccess(String content) {
            if (responseCallback != null) {
                TypedResult<DataType, MessageType, ControlType> result;
                // A null or empty body is not handed to the parser and is reported like a
                // transport failure.
                if (TextUtils.isEmpty(content)) {
                    result = new TypedResult<DataType, MessageType, ControlType>(11,
                            1, new Exception("content is null"));
                } else {
                    try {
                        // parseResult picks the protocol from requestParam; anything it throws,
                        // including from the hook below, ends up as a code 13 result.
                        result = payProtocol.parseResult(requestParam, content);
                        // Returning true from the hook suppresses the callback entirely, so an
                        // overriding subclass then owns delivery of the result.
                        if (onSuccess(result)) {
                            return;
                        }
                    } catch (Exception e) {
                        result = new TypedResult<DataType, MessageType, ControlType>(13, 1, e);
                    }
                }
                responseCallback.callback(result);
            }
        }

        /**
         * The default consumes nothing, so the callback always receives the parsed result.
         */
        protected boolean onSuccess(TypedResult<DataType, MessageType, ControlType> result) {
            return false;
        }

    }

    /**
     * Delivers the raw body; cancel and failure both deliver an empty string, so callers cannot
     * tell them from an empty successful body.
     */
    protected static class StringResponseHandler extends AsyncHttpResponseHandler {

        final Callbackable<String> responseCallback;

        public StringResponseHandler(Callbackable<String> cb) {
            responseCallback = cb;
        }

        @Override
        protected void handleMessage(Message msg) {
            // 检测线程上下文
            ThreadContext.check();
            super.handleMessage(msg);
        }


        @Override
        public void onCancel() {
            super.onCancel();
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }

        /**
         * Called when the request fails.
         *
         * @param error   the underlying cause of the failure
         * @param content the response body, if any
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }

        /**
         * Returns when request succeeds
         *
         * @param content the body of the HTTP response from the server
         */
        @Override
        public void onSuccess(String content) {
            if (responseCallback != null) {
                // The body is passed as received, which may itself be empty.
                responseCallback.callback(content);
            }
        }
    }

    /**
     * Pairs one RequestParam and callback with a response handler; subclasses change result
     * handling by overriding getResponseHandler.
     */
    public static class TypedProtocolTask<DataType, MessageType, ControlType> {
        final Context context;
        protected final RequestParam requestParam;
        protected final Callbackable<Result<DataType>> responseCallback;
        final ProtocolResponseHandler<DataType, MessageType, ControlType> responseHandler;

        public TypedProtocolTask(Context context, RequestParam rp,
                                 Callbackable<Result<DataType>> cb) {
            this.context = context;
            this.requestParam = rp;
            this.responseCallback = cb;
            // getResponseHandler is called from the constructor, so an override runs before the
            // subclass's own fields are assigned.
            this.responseHandler = getResponseHandler();
        }

        Request buildRequest() {
            return payProtocol.buildRequest(requestParam);
        }

        public void execute() {
            // The mock path hands the param and callback straight to the mock client, skipping
            // buildRequest and the response handler.
            if (mock) {
                MockAsyncHttpClient.getInstance().payExecute(requestParam,
                        responseCallback);
            } else {
                // Exceptions from building or sending the request are reported as code 11 instead
                // of being thrown to the caller.
                try {
                    // 构建http请求对象，包含了action,entity等请求参数的构造
                    Request req = buildRequest();
                    // 发送http请求
                    asyncClient.send(context, req.retry, req.httpRequest,
                            responseHandler);
                } catch (Exception e) {
                    if (responseCallback != null) {
                        responseCallback.callback(new TypedResult<DataType, MessageType, ControlType>(11,
                                1, e));
                    }
                }
            }
        }

        /**
         * Default handler passes parsed results to the callback without any extra processing.
         */
        protected ProtocolResponseHandler<DataType, MessageType, ControlType> getResponseHandler() {
            return new ProtocolResponseHandler<DataType, MessageType, ControlType>(requestParam,
                    responseCallback);
        }
    }

    /**
     * Fills the caller's Result in place and calls back once: code 0 with the bitmap after storing
     * it in both caches, 13 if decoding or caching throws or the download fails, and 12 if
     * cancelled.
     */
    private void loadStart(final String url, final Result<Bitmap> result,
                           final Callbackable<Result<Bitmap>> callback) {
        asyncImgClient.get(mContext, url, new BinaryHttpResponseHandler() {
            // override callback function
            @Override
            public void onSuccess(byte[] data) {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                    fileCache.setImageAsync(url, bitmap);
                    imageCache.saveBitmap(url, bitmap);
                    result.code = 0;
                    result.obj = bitmap;
                } catch (Exception e) {
                    result.setInternalError(13, e);
                }
                callback.callback(result);
            }


            @Override
            public void onCancel() {
                super.onCancel();
                result.setInternalError(12, "");
                callback.callback(result);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                result.setInternalError(13, error);
                callback.callback(result);
            }

        });
    }

    /**
     * Sends a cacheable request while reading the cached copy in parallel. The key is the MD5 of
     * the param's class name, "_" and its cache id, so params of the same class with the same id
     * share one entry. A non-zero code is passed through unchanged and does not touch the cache.
     */
    private <DataType> void startTaskCache(CacheRequestParam requestParam,
                                           final Callbackable<Result<DataType>> callback) {
        final String key = MD5.md5(requestParam.getClass().getName() + "_" + requestParam.getCacheId());
        // If a cached object exists, its file date is written into sysDataTime before the request
        // is built, so the request carries the age of the local copy.
        Date date = fileCache.getObjectDate(key);
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            requestParam.sysDataTime = format.format(date);
        }
        // Released once by the file-cache callback, whether or not an object was found.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Result resultCache = new Result();

        fileCache.getObjectAsync(key, new Callbackable<Object>() {
            @Override
            public void callback(Object obj) {
                resultCache.obj = obj;
                countDownLatch.countDown();
            }
        });

        final Callbackable<Result<DataType>> responseCallback = new Callbackable<Result<DataType>>() {

            @Override
            public void callback(Result<DataType> r) {
                // A null network result is replaced by a code 11 result so the caller always
                // receives a non-null Result.
                Result<DataType> result = r == null ? new Result<DataType>(11, 1, "") : r;
                Object data = null;
                if (result instanceof Result) {
                    if (result.code == 0) {
                        try {
                            if (result.obj == null) {
                                // 网络结果无数据时，等待并使用本地缓存数据
                                countDownLatch.await();
                                result.obj = (DataType) resultCache.obj;
                            } else {
                                data = result.obj;
                            }
                        } catch (InterruptedException e) {
                            result = new Result<DataType>(11, 1, e);
                        } catch (Exception e) {
                            result = new Result<DataType>(11, 1, e);
                        }
                    }
                    if (callback != null) {
                        callback.callback(result);
                    }
                }
                if (data != null) {
                    // Only fresh network data is written back, and only after the caller's
                    // callback has run.
                    fileCache.setObjectAsync(key, data);
                }
            }
        };
        // The task is given the wrapping callback, so every network outcome passes through the
        // cache logic above.
        TypedProtocolTask<DataType, Object, Object> task = new TypedProtocolTask<DataType, Object, Object>(
                mContext, requestParam, responseCallback);
        task.execute();
    }

    /**
     * 读取图片
     *
     * @param url
     * @param callback
     */
    public void loadImage(final String url,
                          final Callbackable<Result<Bitmap>> callback) {
        // The same Result object is filled by whichever path answers, and the callback is called
        // exactly once.
        final Result<Bitmap> result = new Result<>();
        if (TextUtils.isEmpty(url)) {
            result.setInternalError(11, "");
            // An empty url is reported as code 11 straight away on the caller's thread, without
            // touching any cache.
            callback.callback(result);
        } else {
            final String lastUrl = url.startsWith("http") ? url : "http://" + url;
            // A memory hit is delivered synchronously on the caller's thread.
            Bitmap bitmap = imageCache.getBitmap(lastUrl);
            if (bitmap != null) {
                // cache img
                result.code = 0;
                result.obj = bitmap;
                callback.callback(result);
            } else {
                bitmap = fileCache.getImage(lastUrl);
                if (bitmap != null) {
                    // file img
                    imageCache.saveBitmap(lastUrl, bitmap);
                    result.code = 0;
                    result.obj = bitmap;
                    callback.callback(result);
                } else {
                    try {
                        // Only exceptions thrown while starting the download are caught here; the
                        // download's outcome arrives through loadStart's handler.
                        loadStart(lastUrl, result, callback);
                    } catch (Exception e) {
                        result.setInternalError(11, "");
                        callback.callback(result);
                    }
                }
            }
        }
    }

    /**
     * Synchronous lookup with no network access: returns null for an empty url or a miss in both
     * caches, and promotes file hits into memory.
     */
    public Bitmap loadImageFromCache(final String url) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            bitmap = null;
        } else {
            final String lastUrl = url.startsWith("http") ? url : "http://" + url;
            bitmap = imageCache.getBitmap(lastUrl);
            if (bitmap == null) {
                // file img
                bitmap = fileCache.getImage(lastUrl);
                if (bitmap != null) {
                    imageCache.saveBitmap(lastUrl, bitmap);
                }
            }
        }
        return bitmap;
    }

    static {
        // getMemoryClass is in megabytes, so a class of 64 gives a 16 MB cache; if the lookup
        // throws, the default of 16 gives 4 MB.
        if (imageCache == null) {
            int MEM_CACHE_SIZE = 16;
            try {
                ActivityManager am = (ActivityManager) RunningEnvironment.sAppContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                MEM_CACHE_SIZE = am.getMemoryClass();
            } catch (Exception e) {
            }
            imageCache = new ImageMemoryCache(1024 * 1024 * MEM_CACHE_SIZE / 4);
        }
    }

    /**
     * 本地缓存对象
     */
    private static FileCache fileCache = null;

    static {
        // If the app context or its cache directory is unavailable, the exception is swallowed and
        // fileCache stays null.
        if (fileCache == null) {
            try {
                String mainPath = RunningEnvironment.sAppContext.getCacheDir().toString();
                fileCache = new FileCache(mainPath);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 支付通信方法(协议调用)
     *
     * @param requestParam
     * @return TypedResult<N, ML, CL>
     */
    public <N, ML, CL> TypedResult<N, ML, CL> payExecute(
            RequestParam requestParam) {
        // Blocking variant: build or send errors and an empty body return code 11, a parse
        // exception returns 13, and in mock mode the mock client's result is returned as is.
        final TypedResult<N, ML, CL> result;
        if (mock) {
            result = MockAsyncHttpClient.getInstance().payExecute(
                    requestParam);
        } else {
            final String respStr;
            try {
                // 构建http请求对象，包含了action,entity等请求参数的构造
                Request req = payProtocol.buildRequest(requestParam);
                // 发送http请求
                respStr = asyncClient.send(mContext, req.retry, req.httpRequest);
                if (TextUtils.isEmpty(respStr)) {
                    throw new Exception("content is null");
                }
            } catch (Exception e) {
                return new TypedResult<N, ML, CL>(11,
                        1, e);
            }
            try {
                result = payProtocol.parseResult(requestParam, respStr);
            } catch (Exception e) {
                return new TypedResult<N, ML, CL>(13,
                        1, e);
            }
        }
        return result;
    }

    /**
     * 异步支付通信
     *
     * @param requestParam
     * @param responseCallback
     */
    public <N, M, C> void payExecute(final RequestParam requestParam,
                                     final Callbackable<Result<N>> responseCallback) {
        // 如果requestParam是CacheRequestParam类型，走缓存流程
        if (requestParam instanceof CacheRequestParam) {
            // In mock mode cacheable requests bypass the file cache entirely.
            if (mock) {
                MockAsyncHttpClient.getInstance().payExecute(
                        requestParam, responseCallback);
            } else {
                startTaskCache((CacheRequestParam) requestParam, responseCallback);
            }
        } else {
            // Ordinary params go straight to a TypedProtocolTask, which reports failures through
            // the callback instead of throwing.
            TypedProtocolTask<N, M, C> task = new TypedProtocolTask<N, M, C>(
                    mContext, requestParam, responseCallback);
            task.execute();
        }
    }

    /**
     * 原始支付通信，返回响应字符串
     *
     * @return String
     */
    public String rawPayExecute(RequestParam requestParam) {
        // Returns the raw body, or an empty string when building, sending or reading the request
        // fails.
        String result;
        if (mock) {
            result = MockAsyncHttpClient.getInstance().rawPayExecute(
                    requestParam);
        } else {
            result = "";
            final Request req;
            try {
                // 构建http请求对象，包含了action,entity等请求参数的构造
                req = payProtocol.buildRequest(requestParam);
            } catch (Exception e) {
                return result;
            }
            // The private overload turns send exceptions and empty bodies into an empty string as
            // well.
            result = rawPayExecute(req);
        }
        return result;
    }

    /**
     * 异步原始支付通信，回调响应字符串
     */
    public void rawPayExecute(final RequestParam requestParam,
                              final Callbackable<String> responseCallback) {
        // A build failure is reported as an empty string before any request is sent.
        if (mock) {
            MockAsyncHttpClient.getInstance().rawPayExecute(requestParam,
                    responseCallback);
        } else {
            final Request req;
            try {
                // 构建http请求对象，包含了action,entity等请求参数的构造
                req = payProtocol.buildRequest(requestParam);
            } catch (Exception e) {
                if (responseCallback != null) {
                    responseCallback.callback("");
                }
                // Returning here keeps the request from being sent after the failure has already
                // been reported.
                return;
            }
            // 发送http请求
            rawPayExecute(req, responseCallback);
        }
    }

    // 同步发送http请求，失败时返回空字符串
    private String rawPayExecute(Request req) {
        // Uses the current shared client, which is a SyncHttpClient after setSynchronizeMode.
        String respStr;
        try {
            respStr = asyncClient.send(mContext, req.retry, req.httpRequest);
            if (TextUtils.isEmpty(respStr)) {
                throw new Exception("content is null");
            }
        } catch (Exception e) {
            // Every exception, including the empty-body one thrown above, collapses to an empty
            // string.
            respStr = "";
        }
        return respStr;
    }

    // 异步发送http请求，失败时回调空字符串
    private void rawPayExecute(final Request req,
                               final Callbackable<String> responseCallback) {
        final StringResponseHandler handler;
        try {
            // A send exception is reported as an empty string, the same value the handler gives on
            // cancel or failure.
            handler = new StringResponseHandler(responseCallback);
            // 发送http请求
            asyncClient.send(mContext, req.retry, req.httpRequest, handler);
        } catch (Exception e) {
            if (responseCallback != null) {
                responseCallback.callback("");
            }
        }
    }

}
