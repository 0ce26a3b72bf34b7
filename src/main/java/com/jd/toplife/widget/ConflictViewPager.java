/*
 * A ViewPager that sizes its height from its first child view when it is not given an exact
 * height. It also coordinates touches with an optional nestedParent set through setNestedpParent.
 * On down, and on every intercept check, it asks nestedParent not to intercept. On a move whose
 * horizontal raw distance is at least the vertical one, it lifts that request. The deltas are
 * taken from raw screen coordinates kept in lastX and lastY.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.common.cache.LogUtil2;

public class ConflictViewPager extends ViewPager {

    private ViewGroup nestedParent;
    int lastX;
    int lastY;

    public ConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the width and measures the pages first. Then the first child is measured
        // again with the pager's own specs so its height can be read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The height follows getChildAt(0), the first child view, which need not be the page
        // currently shown.
        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, child));
    }

    private int resolveHeight(int measureSpec, View child) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY returns the spec size. AT_MOST returns the smaller of the child height and the
        // size, so an 800 px child under AT_MOST 600 gives 600. UNSPECIFIED returns the child
        // height, or 0 when there is no child.
        if (measureMode == MeasureSpec.EXACTLY) {
            return measureSize;
        } else {
            int result = (child == null) ? 0
                    : child.getMeasuredHeight();
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, measureSize);
            }
            return result;
        }
    }

    public void setNestedpParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no nested parent set, interception follows plain ViewPager behaviour.
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0;
        int dealtY = 0;
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (nestedParent != null) {
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dealtX = Math.abs(x - lastX);
                dealtY = Math.abs(y - lastY);
                LogUtil2.d("WrapContentHeightViewPager", "dealtX:=" + dealtX);
                LogUtil2.d("WrapContentHeightViewPager", "dealtY:=" + dealtY);
                // A tie counts as horizontal. With dx 12 and dy 12, the request on nestedParent is
                // lifted.
                if (dealtX >= dealtY) {
                    if (nestedParent != null) {
                        nestedParent.requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                break;
        }
        // Stored on every event, so the next move is compared with the event just before it.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
