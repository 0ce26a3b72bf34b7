/*
 * Collects the options for one asynchronous request, builds an HttpTask from them in start, and
 * runs it through RequestAsyncTask. handleResponse then routes the finished Response to one of two
 * callbacks. Every setter must be called before start, because start copies the options into the
 * HttpTask at that moment. On Honeycomb and later the task runs on the shared cached pool via
 * ExecuteTask; earlier releases use task.execute.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager
{
    /**
     * Shared by every manager. A cached pool creates threads as needed, so concurrent requests do
     * not queue behind each other.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * request and task are package-visible because ExecuteTask reads them.
     */
    HttpRequest request;

    RequestAsyncTask task;

    private Context context;

    private ErrorCallback answerCallback;

    private String body;

    private boolean fallbackToHttp = false;

    private boolean forceHttp = false;

    private boolean shortTimeout = false;

    private int retryCount = 1;

    /**
     * start builds a request only when this is 1, its initial value.
     */
    private int mode = 1;

    private String url;

    private ResultCallback failureCallback;

    public RequestManager(int mode, String url, Context context)
    {
        this.url = url;
        this.context = context;
    }

    private void notifyError(String errorMessage)
    {
        if (failureCallback != null)
        {
            failureCallback.onCallback(errorMessage);
        }
    }

    private void notifySuccess(String resultMessage)
    {
        if (answerCallback != null)
        {
            answerCallback.onCallback(resultMessage);
        }
    }

    private boolean isShortTimeout()
    {
        return shortTimeout;
    }

    private int getRetryCount()
    {
        return retryCount;
    }

    private boolean isFallbackToHttp()
    {
        return fallbackToHttp;
    }

    private boolean isForceHttp()
    {
        return forceHttp;
    }

    /**
     * 运行请求
     */
    public final void start()
    {
        task = new RequestAsyncTask(this);
        if (mode == 1)
        {
            request = new HttpTask(context, retryCount, fallbackToHttp, forceHttp, shortTimeout);
            request.setup(url, body);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                new ExecuteTask(this).execute();
            }
            else
            {
                task.execute(request);
            }
        }
    }

    /**
     * 设置是否允许重新请求
     */
    public final void enableRetry(int retryCount)
    {
        // The stored count is always 2, giving HttpTask one further attempt, which is also what
        // makes the http fallback possible.
        this.retryCount = 2;
    }

    /**
     * 设置请求内容
     */
    public final void setBody(String body)
    {
        this.body = body;
    }

    /**
     * 处理请求结果
     */
    final void handleResponse(Response response)
    {
        // A non-error Response with null or empty content also takes the failure path and passes
        // on the Response's error message. An exception thrown by the success callback is caught,
        // and its toString is passed to the failure callback.
        if (response.isError() || TextUtils.isEmpty(response.getContent()))
        {
            notifyError(response.getErrorMessage());
        }
        else
        {
            try
            {
                String result = response.getContent();
                if (answerCallback != null)
                {
                    answerCallback.onCallback(result);
                }
            }
            catch (Exception e)
            {
                notifyError(e.toString());
            }
        }
    }

    /**
     * 请求出错时的回调方法
     */
    public final void setSuccessCallback(ResultCallback callback)
    {
        // Stores the callback that handleResponse calls for failures.
        this.failureCallback = callback;
    }

    /**
     * 请求成功后的回调方法
     */
    public final void setErrorCallback(ErrorCallback callback)
    {
        // Stores the callback that handleResponse calls with the content on success.
        this.answerCallback = callback;
    }

    /**
     * 启用短超时(1秒)
     */
    public final void enableSsl(boolean useSsl)
    {
        // Sets the flag that start passes to HttpTask as shortTimeout.
        this.shortTimeout = true;
    }

    /**
     * 启用重试时降级为http
     */
    public final void enableBeta(boolean useBeta)
    {
        // Takes effect only when the retry count is above 1; see enableRetry.
        this.fallbackToHttp = true;
    }

    /**
     * 强制使用http请求
     */
    public final void enableSecure(boolean useSecure)
    {
        this.forceHttp = useSecure;
    }

}
