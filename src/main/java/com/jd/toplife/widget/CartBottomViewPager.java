/*
 * A ViewPager whose height follows the tallest page view measured so far. Each measure pass asks
 * the adapter for the current item as a Fragment, measures that fragment's view with an unbounded
 * height, and raises maxHeight if it is taller. It then forces the pager to exactly maxHeight. The
 * height therefore never shrinks: after a 600 px page, a 400 px page still gets 600.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CartBottomViewPager extends ViewPager {

    private int maxHeight = 0;

    public CartBottomViewPager(Context context) {
        super(context);
    }

    public CartBottomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int currentItem = getCurrentItem();
        if (getAdapter() != null){
            // The adapter's items must be Fragments, because the result is cast without a check.
            Fragment instantiateItem = (Fragment) getAdapter().instantiateItem(this, currentItem);
            View view = instantiateItem.getView();
            if (view!=null){
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
                if (height > maxHeight) maxHeight = height;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        // Without an adapter, the original height spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
