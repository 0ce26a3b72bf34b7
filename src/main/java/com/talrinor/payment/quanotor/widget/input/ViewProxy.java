package com.talrinor.payment.quanotor.widget.input;

import android.os.Build;
import android.view.View;

/**
 * Reads a view's transform where the platform has no view properties for it (before API 11);
 * later platforms read the view itself.
 */
public final class ViewProxy {
    /**
     * Checked once, when the class loads.
     */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private final View view;
    private float scaleX = 1f;

    private ViewProxy(View view) {
        this.view = view;
    }

    public static ViewProxy wrap(View view) {
        return new ViewProxy(view);
    }

    public float getScaleX() {
        // Before API 11 the value kept here is returned; it starts at 1.
        return NEEDS_PROXY ? scaleX : view.getScaleX();
    }
}
