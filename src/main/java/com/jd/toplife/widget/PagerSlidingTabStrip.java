package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jd.toplife.component.TabPageIndicator;

/**
 * The tab strip over a floor's pager: a tab for each page, titled with the page titles, with a
 * line under the current one.
 */
public class PagerSlidingTabStrip extends TabPageIndicator {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the tabs for the pager's pages. */
    public void initTabs() {
        // Same call as refreshTabs; the two differ only in name.
        notifyDataSetChanged();
    }

    /** Builds the tabs again after the pages changed. */
    public void refreshTabs() {
        notifyDataSetChanged();
    }
}
