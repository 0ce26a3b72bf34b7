package com.jd.common.http;

/**
 * Why a request failed (see com.jd.common.cache.HttpError).
 */
public class HttpError extends com.jd.common.cache.HttpError {

    /**
     * Copies code, type, message and download info, so listeners of this package see the same
     * failure.
     */
    public HttpError(com.jd.common.cache.HttpError error) {
        setCode(error.getCode());
        setType(error.getType());
        setMessage(error.getMessage());
        setDownloadInfo(error.getDownloadInfo());
    }
}
