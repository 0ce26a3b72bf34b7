package com.jd.toplife.widget;

import android.view.View;

import com.jd.toplife.base.BaseActivity;

/**
 * The product page's "more" menu: the plain page menu (contact, cart, search, home) dropped below
 * the more button.
 */
public class MorePopup extends OrderDetailPopup {

    public MorePopup(BaseActivity activity) {
        super(activity);
    }

    /** Shows the menu below the anchor, or closes it when it is open. */
    public void showBelow(View anchor) {
        // Placement and the open or closed toggle come from OrderDetailPopup's toggleAnchored.
        toggleAnchored(anchor);
    }
}
