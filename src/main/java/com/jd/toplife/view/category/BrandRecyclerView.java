package com.jd.toplife.view.category;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brand lists' RecyclerView: it replays its rows' entry animation when asked, unless the flag
 * is turned off (lists of mixed floors keep still).
 */
public class BrandRecyclerView extends AnimRecyclerView {

    private boolean flagEnabled = true;

    public BrandRecyclerView(Context context) {
        super(context);
    }

    public BrandRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getFlagEnabled() {
        return flagEnabled;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    @Override
    public void startLayoutAnimation() {
        // While the flag is off, calls to start the layout animation do nothing, so the rows
        // appear without their entry animation.
        if (flagEnabled) {
            super.startLayoutAnimation();
        }
    }
}
