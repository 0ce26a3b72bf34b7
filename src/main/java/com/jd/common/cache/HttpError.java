package com.jd.common.cache;

/**
 * Why a request failed: a code (2 no address, 3 login needed, 4 network or empty answer), the
 * request's tag as message, the HTTP status and the answer received so far.
 */
public class HttpError {
    /**
     * Stays 0 until set.
     */
    private int code;
    private String type;
    private String message;
    private int statusCode;
    private boolean retryable;
    private DownloadInfo downloadInfo;
    private Throwable exception;

    public HttpError() {
    }

    public HttpError(Throwable exception) {
        this.exception = exception;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The tag and the request id are the message under other names, so setMessage changes all
     * three.
     */
    public String getTag() {
        return message;
    }

    public String getRequestId() {
        return message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Null fields print as "null". The exception part appears only when one was given.
     */
    public void printError() {
        LogUtil2.log("HttpError", "code:" + code + " type:" + type + " status:" + statusCode + " message:" + message
                + (exception == null ? "" : " exception:" + exception));
    }
}
