/*
 * ViewPager whose height follows its first child rather than filling the parent. After the normal
 * measure pass, child 0 is measured again with the pager's own specs, and its height, limited by
 * the height spec, becomes the pager's height.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(final Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the child at index 0 decides the height, whatever its size compared with the other
        // pages.
        View pV = getChildAt(0);
        if (pV != null) {
            pV.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int height = measureHeight(heightMeasureSpec, pV);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, height);
    }

    /**
     * An EXACTLY spec returns its size. AT_MOST returns the smaller of the child height and the
     * spec, so a child of 800 under a limit of 600 gives 600. UNSPECIFIED returns the child
     * height, and with no child the result is 0.
     */
    private int measureHeight(int measureSpec, View pV) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (pV != null) {
                result = pV.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
