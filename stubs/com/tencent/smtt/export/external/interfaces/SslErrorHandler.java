// Stands in for the X5 browser core's SslErrorHandler (com.tencent.smtt.export.external.interfaces):
// goes on with or cancels a load that met a certificate error.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
