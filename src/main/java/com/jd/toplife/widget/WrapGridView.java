/*
 * GridView that measures its height with no practical limit so every row is laid out instead of
 * scrolling.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapGridView  extends GridView {
    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 高度以 AT_MOST 和最大尺寸测量，使网格完整展开
         */
        int measureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is the largest size that fits next to the MeasureSpec's two mode bits.
        // The height spec passed in is ignored.
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
