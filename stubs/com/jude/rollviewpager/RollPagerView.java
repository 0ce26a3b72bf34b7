// Stands in for com.jude.rollviewpager's RollPagerView (a carousel library no registry serves): a
// ViewPager with a page indicator along its bottom that turns the pages every play delay.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {

    /** Tells the indicator about pages; a loop adapter maps its positions onto real items. */
    public interface HintViewDelegate {
        void onItemSelected(int pos, HintView hintView);

        void onViewInit(int pos, int gravity, HintView hintView);
    }

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HintView mHintView;
    private int[] mHintPadding = new int[4];
    private int mDelay;
    private HintViewDelegate mDelegate = new HintViewDelegate() {
        @Override
        public void onItemSelected(int pos, HintView hintView) {
            if (hintView != null) {
                hintView.setCurrent(pos);
            }
        }

        @Override
        public void onViewInit(int pos, int gravity, HintView hintView) {
            if (hintView != null && mViewPager.getAdapter() != null) {
                hintView.initView(mViewPager.getAdapter().getCount(), gravity);
            }
        }
    };

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = createViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mDelegate.onItemSelected(position, mHintView);
            }
        });
    }

    protected ViewPager createViewPager(Context context) {
        return new ViewPager(context);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setHintViewDelegate(HintViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        initHint();
        schedule();
    }

    /** Shows hintView (a View) along the bottom in place of the one before; null shows none. */
    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        if (hintView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView((View) hintView, lp);
            applyHintPadding();
            initHint();
        }
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        mHintPadding = new int[]{left, top, right, bottom};
        applyHintPadding();
    }

    /** Turns to the next page every delay ms while an adapter holds more than one page. */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        schedule();
    }

    private void applyHintPadding() {
        if (mHintView != null) {
            ((View) mHintView).setPadding(mHintPadding[0], mHintPadding[1], mHintPadding[2], mHintPadding[3]);
        }
    }

    private void initHint() {
        if (mHintView != null && mViewPager.getAdapter() != null) {
            mDelegate.onViewInit(mViewPager.getCurrentItem(), 1, mHintView);
            mDelegate.onItemSelected(mViewPager.getCurrentItem(), mHintView);
        }
    }

    private void schedule() {
        mHandler.removeCallbacks(mTurn);
        if (mDelay > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mTurn, mDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
