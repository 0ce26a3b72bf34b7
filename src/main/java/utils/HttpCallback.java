package utils;

/**
 * Http异步返回接口
 *
 */
public interface HttpCallback {

    /**
     * http请求成功，服务器返回信息
     * @param async_response 服务器返回信息
     */
    void onSuccess(String async_response);

    /**
     * http请求失败
     * @param errorCode 失败码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);

    /**
     * http访问失败
     * @param errorCode 失败码
     * @param errorMessage 失败原因
     */
    void onFailure(int errorCode, String errorMessage);



}
