// Stands in for com.jude.rollviewpager's LoopPagerAdapter (a carousel library no registry serves):
// pages that wrap around, getRealCount() of them, starting in the middle so both ways swipe on.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.HintView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    private final RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mViewPager = viewPager;
        viewPager.setHintViewDelegate(new RollPagerView.HintViewDelegate() {
            @Override
            public void onItemSelected(int pos, HintView hintView) {
                if (hintView != null && getRealCount() > 0) {
                    hintView.setCurrent(pos % getRealCount());
                }
            }

            @Override
            public void onViewInit(int pos, int gravity, HintView hintView) {
                if (hintView != null) {
                    hintView.initView(getRealCount(), gravity);
                }
            }
        });
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        // The first layout starts in the middle, on a position that is item 0.
        if (getRealCount() > 1 && mViewPager.getViewPager().getCurrentItem() == 0) {
            int middle = Integer.MAX_VALUE / 2;
            mViewPager.getViewPager().setCurrentItem(middle - middle % getRealCount(), false);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
