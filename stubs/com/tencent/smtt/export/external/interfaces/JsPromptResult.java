// Stands in for the X5 browser core's JsPromptResult (com.tencent.smtt.export.external.interfaces):
// the answer to a page's prompt dialog.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
