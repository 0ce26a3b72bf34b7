package com.jd.toplife.tclass.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * The list layout CenterScrollListener snaps: when a scroll settles, the child nearest the middle
 * is brought to the middle.
 */
public class CompressLayoutManager extends LinearLayoutManager {

    public CompressLayoutManager(Context context) {
        super(context);
    }

    /** How far to scroll (along the orientation) to centre the child nearest the middle; 0 with no children. */
    public int getCenterOffset() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        // The middle of the space inside the padding, e.g. width 1080 with no padding gives 540.
        int center = horizontal ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        int nearest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            int offset = childCenter - center;
            // The first child seeds the result, and ties keep the earlier child. A positive result
            // means the child sits past the middle; scrolling by it centres the child.
            if (i == 0 || Math.abs(offset) < Math.abs(nearest)) {
                nearest = offset;
            }
        }
        return nearest;
    }
}
