package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a scroll starts, each change of position, and its
 * scroll state as a list tells it: touch scrolling while the finger is down, flinging after it is
 * lifted while the view still moves, idle once it stops.
 */
public class ListenedScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollStateChanged(ListenedScrollView v, int scrollState);

        void onScrollStart();

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /** How long the position must stay still after the finger is lifted to count as stopped. */
    private static final int IDLE_CHECK_MS = 50;

    private ScrollListener listener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean touching;
    private boolean scrollEnable = true;
    private int lastCheckedY;

    /**
     * Polls the position every 50ms; two equal readings in a row mean the motion stopped, and the
     * state turns idle.
     */
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastCheckedY) {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                lastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    /** When false, touches no longer scroll the view. */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the view neither takes touches from its children nor handles its
        // own.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A new touch cancels any pending idle check, so a fling caught by the finger is
                // not reported idle.
                removeCallbacks(idleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A lift after movement switches to fling and starts polling; a tap that never
                // scrolled leaves the state idle and posts nothing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                    lastCheckedY = getScrollY();
                    postDelayed(idleCheck, IDLE_CHECK_MS);
                }
                break;
            default:
                break;
        }
        // Bookkeeping only; the touch still scrolls through ScrollView.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The first position change while idle starts a scroll: onScrollStart, then touch scroll
        // if a finger is down, otherwise fling, which is then polled until it goes idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listener != null) {
                listener.onScrollStart();
            }
            setScrollState(touching ? AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    : AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            if (!touching) {
                lastCheckedY = t;
                postDelayed(idleCheck, IDLE_CHECK_MS);
            }
        }
        // Every position change is passed on, the first one included.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void setScrollState(int state) {
        // Repeated states are dropped; the listener hears only real changes.
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }
}
