package com.jd.toplife.widget;

import android.content.Context;

/**
 * The dialog along the screen's bottom: built with a context alone it picks an address level by
 * level; built with a theme it shows the content its caller sets.
 */
public class BottomDialog extends chihane.jdaddressselector.BottomDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
