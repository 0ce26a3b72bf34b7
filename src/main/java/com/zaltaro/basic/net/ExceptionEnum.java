/*
 * Negative string codes for network failures: socket timeout, general exception, no HTTP response,
 * no network, cancellation and SSL errors.
 */
package com.zaltaro.basic.net;

public abstract class ExceptionEnum {
    public static final String SocketTimeout = "-1001";
    public static final String GeneralException = "-1002";
    public static final String HTTP_STATUS_ZERO = "-1003";//请求网络无响应
    public static final String NoNetwork = "-1004";
    public static final String CANCELLED = "-1005";
    public static final String SSLEXCEPTION = "-1200";
}
