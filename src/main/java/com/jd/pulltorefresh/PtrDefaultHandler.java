package com.jd.pulltorefresh;

import android.view.View;

/**
 * The usual answer to {@link PtrHandler#checkCanDoRefresh}: a pull may start once the content is
 * scrolled to its top.
 */
public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false once nothing lies above the visible top, so a pull
        // starts only there; without content it never starts.
        return content != null && !content.canScrollVertically(-1);
    }
}
