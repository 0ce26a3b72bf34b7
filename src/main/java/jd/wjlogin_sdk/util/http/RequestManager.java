package jd.wjlogin_sdk.util.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager
{
    static final ExecutorService executor = Executors.newCachedThreadPool();

    HttpRequest request;

    RequestAsyncTask task;

    private Context context;

    private ErrorCallback errorCallback;

    private String body;

    private boolean useBeta = false;

    private boolean useSecure = false;

    private boolean useSsl = false;

    private int retryCount = 1;

    private int mode = 1;

    private String url;

    private ResultCallback successCallback;

    public RequestManager(int mode, String url, Context context)
    {
        this.url = url;
        this.context = context;
    }

    private void notifyError(String errorMessage)
    {
        if (successCallback != null)
        {
            successCallback.onCallback(errorMessage);
        }
    }

    private void notifySuccess(String resultMessage)
    {
        if (errorCallback != null)
        {
            errorCallback.onCallback(resultMessage);
        }
    }

    private boolean isUseSsl()
    {
        return useSsl;
    }

    private int getRetryCount()
    {
        return retryCount;
    }

    private boolean isUseBeta()
    {
        return useBeta;
    }

    private boolean isUseSecure()
    {
        return useSecure;
    }

    /**
     * 运行请求
     */
    public final void start()
    {
        task = new RequestAsyncTask(this);
        if (mode == 1)
        {
            request = new HttpTask(context, retryCount, useBeta, useSecure, useSsl);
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
        if (response.isError() || TextUtils.isEmpty(response.getContent()))
        {
            notifyError(response.getErrorMessage());
        }
        else
        {
            try
            {
                String result = response.getContent();
                if (errorCallback != null)
                {
                    errorCallback.onCallback(result);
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
        this.successCallback = callback;
    }

    /**
     * 请求成功后的回调方法
     */
    public final void setErrorCallback(ErrorCallback callback)
    {
        this.errorCallback = callback;
    }

    /**
     * 启用短超时(1秒)
     */
    public final void enableSsl(boolean useSsl)
    {
        this.useSsl = true;
    }

    /**
     * 启用重试时降级为http
     */
    public final void enableBeta(boolean useBeta)
    {
        this.useBeta = true;
    }

    /**
     * 强制使用http请求
     */
    public final void enableSecure(boolean useSecure)
    {
        this.useSecure = useSecure;
    }

}
