/*
 * Serves a caller-supplied list of ProductRecommendFragment pages to a ViewPager. The overrides of
 * notifyDataSetChanged and getItemPosition work together to make the pager rebuild its pages after
 * each data change.
 */
package com.jd.toplife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.toplife.fragment.ProductRecommendFragment;

import java.util.List;

/**
 * 商品推荐
 * */

public class ProductRecommendAdapter extends FragmentPagerAdapter {
    /**
     * The number of upcoming getItemPosition calls that will still answer POSITION_NONE.
     */
    private int pendingRefreshCount = 0;
    private List<ProductRecommendFragment> fragments;

    public ProductRecommendAdapter(FragmentManager fm, List<ProductRecommendFragment> items) {
        super(fm);
        this.fragments = items;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // every page reports POSITION_NONE once after a data change
        pendingRefreshCount = getCount();
        // The counter is set before super runs, so position checks made during the refresh already
        // see it.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with 3 fragments the counter is 3; the first three queries answer
        // POSITION_NONE, and after that the default answer, POSITION_UNCHANGED, returns.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
