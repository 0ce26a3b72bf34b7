package com.jd.toplife.widget;

import android.view.View;

import com.jd.toplife.base.BaseActivity;

/**
 * The overflow menu of the after-sale pages' title bar: the plain page menu (contact, cart,
 * search, home) dropped from the bar's right button.
 */
public class RightMenuPopup extends OrderDetailPopup {

    public RightMenuPopup(BaseActivity activity) {
        super(activity);
    }

    /** Shows the menu under the anchor, or closes it when it is open. */
    public void show(View anchor) {
        toggleAnchored(anchor);
    }
}
