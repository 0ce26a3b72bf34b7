package view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jude.rollviewpager.RollPagerView;

/**
 * A RollPagerView whose pager can be kept from swiping (a single page of items needs no swipe).
 */
public class NoRollPagerView extends RollPagerView {

    /** Tells the indicator about pages; a NoLoopPagerAdapter maps its positions onto items. */
    public interface HintViewDelegate extends RollPagerView.HintViewDelegate {
    }

    public NoRollPagerView(Context context) {
        super(context);
    }

    public NoRollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createViewPager(Context context) {
        // RollPagerView builds its pager through this method; the cast in getViewPager holds only
        // while this returns a NoScrollViewPager.
        return new NoScrollViewPager(context);
    }

    @Override
    public NoScrollViewPager getViewPager() {
        return (NoScrollViewPager) super.getViewPager();
    }

    /** Sets the indicator's padding: left, top, right, bottom. */
    public void a(int left, int top, int right, int bottom) {
        setHintPadding(left, top, right, bottom);
    }

    /** A ViewPager that ignores touches while noScroll is set. */
    public static class NoScrollViewPager extends ViewPager {

        /**
         * Starts false, so the pager swipes until setNoScroll(true) is called.
         */
        private boolean noScroll;

        public NoScrollViewPager(Context context) {
            super(context);
        }

        public void setNoScroll(boolean noScroll) {
            this.noScroll = noScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false leaves the gesture to the page's children, so taps on an item still
            // reach it while only the swipe is lost.
            return !noScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Declining the event also stops the pager from dragging a gesture it is handed
            // directly.
            return !noScroll && super.onTouchEvent(ev);
        }
    }
}
