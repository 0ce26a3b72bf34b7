package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling page: it is as tall as all its rows.
 */
public class CPNestGridView extends GridView {
    public CPNestGridView(Context context) {
        super(context);
    }

    public CPNestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits.
        // MAX_VALUE >> 2 is 536870911. AT_MOST with that size makes the grid measure every row.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
