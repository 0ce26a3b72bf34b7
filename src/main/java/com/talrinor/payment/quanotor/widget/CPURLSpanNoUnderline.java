package com.talrinor.payment.quanotor.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without the underline.
 */
public class CPURLSpanNoUnderline extends URLSpan {

    public CPURLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after super, so the link colour stays and only the underline goes.
        ds.setUnderlineText(false);
    }
}
