/*
 * A RecyclerView that tells its parent not to intercept touches on down. It hands the gesture back
 * when a move is more vertical than horizontal, or when the finger lifts. lastX and lastY hold the
 * previous event's position so each move can be compared with the one before.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ConflictRecyclerView extends RecyclerView {

    private int lastX = 0;
    private int lastY = 0;

    public ConflictRecyclerView(Context context) {
        super(context);
    }

    public ConflictRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConflictRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dealtX = 0;
        int dealtY = 0;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: from (100,200) to (130,205) gives dx 30 and dy 5, so the parent stays
                // blocked. From (100,200) to (102,220) gives dx 2 and dy 20, so the parent may
                // intercept again.
                dealtX = x - lastX;
                dealtY = y - lastY;
                if (Math.abs(dealtY)>Math.abs(dealtX)){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Updated for every action, including down, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(event);
    }
}
