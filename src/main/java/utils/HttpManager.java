/*
 * Runs HTTP requests off the caller's thread and reports results through HttpCallback. Callers use
 * the eagerly created singleton. requestWithTimeout checks its arguments, then hands a new
 * RequestTask to a shared thread pool. There doInBackground fetches bytes with NetUtil.request,
 * and onPostExecute passes the decoded text to deliverResult on the UI thread. deliverResult maps
 * that text to onSuccess, or to onError with code 901 or 911, while bad arguments yield 902 at
 * once. The executor is static but assigned in the private constructor, so it exists once the
 * class has loaded.
 */
package utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static Executor executor;
    private static HttpManager instance = new HttpManager();
    private int nullResultCode = 901;//FAIL_NULL_RESULT 901
    private int paramErrorCode = 902;  //FAIL_ERROR_PARAM 902
    private int exceptionCode = 911; //FAIL_HTTP_EXCEPTION 911

    /**
     * 实例化初始化线程池
     */
    private HttpManager() {
        // Because this queue never fills, ThreadPoolExecutor adds no threads beyond the 15 core
        // ones, and further tasks wait in the queue.
        executor = new ThreadPoolExecutor(15, 50, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());//无界等待队列，空闲线程超时30s回收
    }

    /**
     * 获取静态对象
     *
     * @return 获取静态对象
     */
    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * 异步http访问
     *
     * @param body     请求参数
     * @param url      请求地址
     * @param callback 回调接口
     */

    public void request(String body, String url, HttpCallback callback) {
        // Uses 30000 ms for both the connect and read timeouts.
        requestWithTimeout(body, url, 30000, 30000, callback);
    }

    /**
     * 设置超时时间异步http访问
     *
     * @param body           请求参数
     * @param url            请求地址
     * @param connectTimeout 连接超时时间
     * @param readTimeout    访问时间
     * @param callback       回调接口
     */

    public void requestWithTimeout(String body, String url, int connectTimeout, int readTimeout, HttpCallback callback) {
        // A null callback makes the call do nothing. A null or empty url or body is reported as
        // 902 on the calling thread, before any task starts.
        if (callback != null) {
            if (url != null && url.length() >= 1) {
                if (body != null && body.length() >= 1) {
                    // Each call builds a new task because an AsyncTask instance can be executed
                    // only once.
                    new RequestTask(body, url, connectTimeout, readTimeout, callback).executeOnExecutor(executor);
                } else {
                    callback.onError(paramErrorCode, "FAIL_ERROR_PARAM");
                }
            } else {
                callback.onError(paramErrorCode, "FAIL_ERROR_PARAM");
            }
        }
    }

    /**
     * 异步http请求任务
     */
    private class RequestTask extends AsyncTask<Void, Void, String> { //协议 后台传输传递数据类型 数据类型 返回数据类型
        private final String url;
        private final String body;
        private HttpCallback callback;
        private final int connectTimeout;
        private final int readTimeout;

        public RequestTask(String body, String url, int connectTimeout, int readTimeout, HttpCallback callback) {
            this.callback = callback;
            this.url = url;
            this.body = body;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        /**
         * 准备工作,异步前ui线程执行
         */
        @Override
        protected void onPreExecute() {

        }

        /**
         * 后台运行的方法，可以运行非ui线程,可以调用publishProgress()方法触发onProgressUpdate对ui进行操作
         * @param voids 无
         * @return  返回值
         */
        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            byte[] responseData = null;

            responseData = NetUtil.request(url, body, connectTimeout, readTimeout);

            // A null response leaves the result empty, which onPostExecute reports as 901.
            if (responseData != null) {
                // Decodes with the platform default charset.
                result = new String(responseData);
            }


            return result;
        }

        /**
         * 异步执行完成后执行
         * @param body 返回值
         */
        protected void deliverResult(String body) {
            // A null body and an empty body both count as length 0 and lead to 901.
            int length = body!=null? body.length():0;
            if (length > 0 ) {
                // A non-empty body containing this marker string is reported as 911, with the
                // whole body appended to the message. Any other non-empty body goes to onSuccess,
                // so "{}" succeeds.
                if (body.contains("LorasNetUtilError")) {
                    callback.onError(exceptionCode, "FAIL_HTTP_EXCEPTION:" + body);
                } else {
                    callback.onSuccess(body);
                }
            } else {
                callback.onError(nullResultCode, "FAIL_NULL_RESULT");
            }
        }

        /**
         * http请求完成回调方法，ui线程执行
         * @param body 返回值
         */
        @Override
        protected void onPostExecute(String body) {
            // This runs on the UI thread, so every callback from a finished request arrives there.
            deliverResult(body);
        }
    }

}
