/*
 * Presents a finite list of views as a near-endless pager: it reports Integer.MAX_VALUE pages,
 * maps each page to a data index by modulo, and starts from a large multiple of the data count so
 * paging runs both ways. Subclasses supply the count and the views, which are cached per data
 * index. A delegate on the wrapping pager drives the page indicator.
 */
package view;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class NoLoopPagerAdapter extends PagerAdapter {
    private ArrayList<View> cachedViews = new ArrayList<>();
    private NoRollPagerView pagerView;

    public NoLoopPagerAdapter(NoRollPagerView viewPager) {
        pagerView = viewPager;
        viewPager.setHintViewDelegate(new PagerHintDelegate());
    }

    private class PagerHintDelegate implements NoRollPagerView.HintViewDelegate {
        @Override
        public void onItemSelected(int pos, com.jude.rollviewpager.HintView hintView) {
            if (hintView == null) {
                return;
            }
            if (getDataCount() > 0) {
                hintView.setCurrent(pos % getDataCount());
            }
        }

        @Override
        public void onViewInit(int pos, int gravity, com.jude.rollviewpager.HintView hintView) {
            if (hintView == null) {
                return;
            }
            hintView.initView(getDataCount(), gravity);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views belong to the old data, so they are dropped before POSITION_NONE makes the
        // pager rebuild every page.
        cachedViews.clear();
        recenterIfFirst();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        recenterIfFirst();
    }

    private void recenterIfFirst() {
        if (pagerView.getViewPager().getCurrentItem() == 0

                && getDataCount() > 0) {
            // This is a multiple of the count just below Integer.MAX_VALUE / 2, so the page maps
            // to index 0. For 4 items, 1073741823 % 4 is 3, giving 1073741820.
            setViewPagerItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2

                    % getDataCount());
        }
    }

    private void setViewPagerItem(int position) {
        try {
            // Writes ViewPager's private current-item field by reflection, which moves the
            // position without scrolling or page callbacks. Failures are only printed.
            Field f = ViewPager.class.getDeclaredField("mCurItem");
            f.setAccessible(true);
            f.set(pagerView.getViewPager(), Integer.valueOf(position));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainView(container, position % getDataCount());
        container.addView(view);

        return view;
    }

    private View obtainView(ViewGroup container, int position) {
        // 复用缓存中未挂载的 View
        for (View cachedView : cachedViews) {
            // Only a view with no parent is reused, because the pager may still hold one for a
            // neighbouring page with the same data index.
            if (position == (Integer) cachedView.getTag()) {
                if (cachedView.getParent() == null) {
                    return cachedView;
                }
            }
        }

        View view = createView(container, position);
        view.setTag(position);
        cachedViews.add(view);

        return view;
    }

    @Deprecated
    @Override
    public final int getCount() {
        // A count of 0 or less is returned as is, so no page is instantiated and the modulo in
        // instantiateItem is not reached with a zero divisor.
        return getDataCount() <= 0 ? getDataCount() : Integer.MAX_VALUE;
    }

    public abstract int getDataCount();

    public abstract View createView(ViewGroup container, int position);

}
