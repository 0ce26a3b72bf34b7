/*
 * Lets a horizontally paging RollPagerView inside a vertical parent share touches. The parent is
 * blocked from intercepting on touch down, and the block is lifted again on a mostly vertical move
 * or on release.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jude.rollviewpager.RollPagerView;

/**
 * 重写了dispatchTouchEvent()，竖直滑动时交还父控件处理
 */

public class MyRollPagerView extends RollPagerView {

	private int lastX = 0;
	private int lastY = 0;

	public MyRollPagerView(Context context) {
		this(context, null);
	}

	public MyRollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyRollPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
            int deltaY = y - lastY;
             // For example, a move from (100, 200) to (103, 210) gives deltaX 3 and deltaY 10, so
             // the parent may take the vertical scroll.
             if (Math.abs(deltaY) > Math.abs(deltaX)) {
                 getParent().requestDisallowInterceptTouchEvent(false);
             }
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Updated after every event, so the deltas compare consecutive events rather than the
		// distance from the down point.
		lastX = x;
		lastY = y;
		return super.dispatchTouchEvent(ev);
	}
}
