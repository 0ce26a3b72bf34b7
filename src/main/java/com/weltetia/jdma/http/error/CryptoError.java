package com.weltetia.jdma.http.error;

/**
 * https 所需的加密算法或密钥管理出错，调用方据此改用 http
 */
public class CryptoError extends RequestError {

    /**
     * This is a RequestError subclass, so onFailure handlers receive it unchanged along with its
     * cause.
     */
    public CryptoError(Exception exception) {
        super(exception);
    }
}
