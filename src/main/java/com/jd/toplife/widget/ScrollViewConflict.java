/*
 * ScrollView that tells a listener when scrolling reaches the top or bottom edge. On Gingerbread
 * and later, onOverScrolled derives the atTop and atBottom flags from whether the vertical scroll
 * was clamped. Below Gingerbread, onScrollChanged works them out from the scroll offset instead.
 * The listener fires on every callback that finds the view at an edge, not only on the first
 * arrival.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewConflict extends ScrollView{
    private boolean atTop = true;
    private boolean atBottom = false;
    private ScrollListener scrollListener;

    public ScrollViewConflict(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollListener {
        void onReachTop();
        void onReachBottom();
    }

    public void setScanScrollChangedListener(final ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At scrollY 0 a clamped scroll means the view is pinned at the top. At any other offset a
        // clamped scroll means it is pinned at the bottom.
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollListener();
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // for compatibility on pre gingerbread devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (this.getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if ((this.getScrollY() + this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) == this.getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollListener();
        }
    }

    /**
     * The top flag wins over the bottom flag. Nothing is sent when neither is set or no listener
     * is attached.
     */
    private void notifyScrollListener() {
        if (atTop) {
            if (scrollListener != null) {
                scrollListener.onReachTop();
            }
        } else if (atBottom) {
            if (scrollListener != null) {
                scrollListener.onReachBottom();
            }
        }
    }
}
