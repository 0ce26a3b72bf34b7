// Stands in for the X5 browser core's JsResult (com.tencent.smtt.export.external.interfaces): the
// answer to a page's alert/confirm dialog, passed on to the system WebView's JsResult.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
