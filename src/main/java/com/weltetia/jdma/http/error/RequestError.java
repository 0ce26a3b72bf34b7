package com.weltetia.jdma.http.error;

/**
 * 请求失败：连接、读写或 http 状态码出错
 */
public class RequestError {
    private final Exception exception;

    /**
     * The cause is kept as given, so getException returns null if null was passed.
     */
    public RequestError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
