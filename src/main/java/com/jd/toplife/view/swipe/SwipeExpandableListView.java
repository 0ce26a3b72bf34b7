package com.jd.toplife.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that leaves sideways swipes to its rows: a drag that moves more across than
 * down is not taken for scrolling the list.
 */
public class SwipeExpandableListView extends ExpandableListView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() is not masked, so secondary-pointer events fall to the default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture's start point; every move is measured against it.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Past the touch slop and more across than down, the list declines the gesture, so
                // the row under the finger keeps the events for its swipe.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
