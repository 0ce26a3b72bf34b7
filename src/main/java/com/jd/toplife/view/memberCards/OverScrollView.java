/*
 * Adds a rubber-band effect to a ScrollView: while the content sits at its top or bottom scroll
 * limit, finger moves shift the single child by a quarter of the drag, and lifting the finger
 * animates it back. The child is captured in onFinishInflate; without one, touches get plain
 * ScrollView handling. mOriginalBounds holds the child's resting bounds during a drag and also
 * flags whether the child has been moved, so handleTouch, hasOverScrolled and restorePosition all
 * depend on it being emptied after each restore.
 */
package com.jd.toplife.view.memberCards;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {
    private View mChildView;
    private Rect mOriginalBounds = new Rect();
    /**
     * Y of the previous touch event, updated on every move so that each deltaY covers only the
     * latest step.
     */
    private float mLastTouchY;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            mChildView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mChildView == null) {
            return super.onTouchEvent(ev);
        } else {
            handleTouch(ev);
            // Normal scrolling still runs after the displacement step, so edge dragging and
            // ordinary scrolling share one event stream.
            return super.onTouchEvent(ev);
        }
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (hasOverScrolled()) {
                    restorePosition();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentTouchY = ev.getY();
                // The cast applies before the division, and integer division truncates toward
                // zero: a 10.6 px downward move gives (int) -10.6 = -10, then -10 / 4 = -2, which
                // shifts the child 2 px down.
                int deltaY = (int) (mLastTouchY - currentTouchY) / 4;
                mLastTouchY = currentTouchY;

                if (isAtEdge()) {
                    // The first move at an edge only records the resting bounds without shifting;
                    // later moves offset the child from its current top.
                    if (mOriginalBounds.isEmpty()) {
                        mOriginalBounds.set(mChildView.getLeft(), mChildView.getTop(),
                                mChildView.getRight(), mChildView.getBottom());
                    } else {
                        int top = mChildView.getTop() - deltaY;
                        int bottom = mChildView.getBottom() - deltaY;
                        mChildView.layout(mChildView.getLeft(), top, mChildView.getRight(), bottom);
                    }
                }
                break;
        }
    }

    public void restorePosition() {
        // The animation starts at the dragged offset and ends at zero while the layout jumps
        // straight back to the original bounds, so the child appears to slide home over 200 ms;
        // clearing the bounds lets the next drag record them anew.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                mChildView.getTop() - mOriginalBounds.top, 0);
        animation.setDuration(200);
        mChildView.startAnimation(animation);
        mChildView.layout(mOriginalBounds.left, mOriginalBounds.top,
                mOriginalBounds.right, mOriginalBounds.bottom);
        mOriginalBounds.setEmpty();
    }

    public boolean hasOverScrolled() {
        return !mOriginalBounds.isEmpty();
    }

    public boolean isAtEdge() {
        boolean isAtEdge = false;
        ViewGroup.LayoutParams lp = mChildView.getLayoutParams();
        int margin = 0;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            margin = mlp.topMargin + mlp.bottomMargin;
        }
        // maxScroll is the furthest scrollY the content allows: for a 1000 px child with no
        // margins or padding in an 800 px view it is 200, so only scrollY 0 or 200 counts as an
        // edge.
        int maxScroll = mChildView.getMeasuredHeight() + margin - getHeight()
                + getPaddingTop() + getPaddingBottom();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == maxScroll) {
            isAtEdge = true;
        }
        return isAtEdge;
    }
}
