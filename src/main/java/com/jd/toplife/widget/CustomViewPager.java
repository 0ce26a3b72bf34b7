package com.jd.toplife.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sizes its height to the tallest page, so every page gets the same height.
 */
public class CustomViewPager extends ViewPager {

    int measuredHeight = 0;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager adds its pages while it measures, so it measures once first; else the first
        // layout finds no page and leaves the pager 0 high.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i <getChildCount(); i++){
            View child = getChildAt(i);
            child.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
            // Each page's height is taken from its child view, as measured above at the
            // pager's width.
            if (getAdapter() != null){
                int h = child.getMeasuredHeight();
                if ( h > maxHeight){
                    maxHeight = h;
                }
            }
        }
        // If there are no children or no adapter, maxHeight stays 0 and the pager is measured
        // exactly 0 high.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int measureViewHeight(View view){
        int h = 0;
        if (view != null){
            // A zero spec is UNSPECIFIED in both directions, so this reports the view's natural
            // height whatever width the pager has.
            view.measure(0, 0);
            h = view.getMeasuredHeight();
        }
        return h;
    }
}
