/*
 * Keeps touch scrolling inside the X5 web view or hands it to the parent, by deciding which
 * scrollable view owns each vertical drag. The ACTION_DOWN case in super_onTouchEvent claims the
 * gesture, and each move then checks whether the page sits at its top or bottom edge. That check
 * sets the shared intercepting flag, which super_onInterceptTouchEvent returns, and the parent's
 * interception is allowed or blocked to match.
 */
package com.quanotor.payment.generalflow.widget.web;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public class CPScrollWebView extends WebView {
    /**
     * Set only on ACTION_DOWN, so every move is compared with where the gesture started, not with
     * the previous move.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * Written by the touch handler and read back unchanged by the intercept callback; true means
     * the web view keeps the drag.
     */
    private boolean intercepting = true;

    @Override
    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return intercepting;
    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepting = true;
                lastTouchPoint.x = event.getX();
                lastTouchPoint.y = event.getY();
                // Blocks the parent from stealing the gesture before the first move has been
                // classified.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads y from the highest-index pointer; it is the only coordinate the edge
                // checks below compare against.
                final float nowY = event.getY(event.getPointerCount() - 1);
                // If neither edge is reached, the flag keeps its previous value, which is true
                // after ACTION_DOWN.
                if (isAtBottom() && isAtTop()) { /* 内容不填满 */
                    intercepting = false;
                } else if (isAtBottom()) {/* 到达底部 */
                    intercepting = false;
                    // At the bottom, a finger moving down (start 500, now 520 gives -20) scrolls
                    // content back up, so the web view keeps it.
                    if (lastTouchPoint.y - nowY < 0) {/* 向上滑动>>向下滑 */
                        intercepting = true;
                    }
                } else if (isAtTop()) {/* 到达顶部 */
                    intercepting = false;
                    // At the top, a finger moving up (start 500, now 480 gives 20) scrolls content
                    // down, so the web view keeps it.
                    if (lastTouchPoint.y - nowY > 0) {/* 下滑>>向上滑动 */
                        intercepting = true;
                    }
                }
                // Passing false lets the parent intercept and scroll itself once the page cannot
                // move that way.
                getParent().requestDisallowInterceptTouchEvent(intercepting);
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 判断是否到达最底部
     */
    private boolean isAtBottom() {
        // Scales content height to pixels and checks that under one pixel remains below the
        // viewport, e.g. 1000 × 2.0 - (800 + 1200) = 0.
        return (getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1;
    }

    /**
     * 判断是否到达顶部
     */
    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    public CPScrollWebView(Context context) {
        super(context);
    }

    public CPScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
