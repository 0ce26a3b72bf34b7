package com.quanotor.payment.generalflow.widget.input;

import android.os.Build;
import android.view.View;

/**
 * The scale of a view, read through a proxy on platforms older than API 11 (which have no
 * View#getScaleX) and from the view itself otherwise.
 */
final class ScaleHelper {
    static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private final View view;

    private ScaleHelper(View view) {
        this.view = view;
    }

    static ScaleHelper wrap(View view) {
        return new ScaleHelper(view);
    }

    /** Older platforms do not scale views, so the proxy reports 1. */
    float getScaleX() {
        return NEEDS_PROXY ? 1f : view.getScaleX();
    }
}
