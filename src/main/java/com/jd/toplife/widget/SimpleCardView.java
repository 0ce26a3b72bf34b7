/*
 * LinearLayout with a fixed card background whose border sizes are folded into its margins. The
 * borders come from the scv_* XML attributes or from setBorder. Whenever layout params are
 * applied, each margin becomes its current value plus that side's border minus 20.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.toplife.R;

public class SimpleCardView extends LinearLayout {
    /**
     * 每个item的边框
     */
    private int leftBorder;
    private int rightBorder;
    private int topBorder;
    private int bottomBorder;

    public SimpleCardView(Context context) {
        super(context);
        init(null);
    }

    public SimpleCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SimpleCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Without attrs, as with the one-argument constructor, all borders stay 0.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            Resources.Theme theme = getContext().getTheme();
            // The attribute array is read from the theme and recycled once the four dimensions are
            // taken.
            TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.SimpleCardView, 0, 0);
            // A missing attribute gives 0.
            leftBorder = ta.getDimensionPixelSize(R.styleable.SimpleCardView_scv_leftBorder, 0);
            rightBorder = ta.getDimensionPixelSize(R.styleable.SimpleCardView_scv_rightBorder, 0);
            topBorder = ta.getDimensionPixelSize(R.styleable.SimpleCardView_scv_topBorder, 0);
            bottomBorder = ta.getDimensionPixelSize(R.styleable.SimpleCardView_scv_bottomBorder, 0);
            ta.recycle();
        }
        setBackgroundResource(R.drawable.bg_real_order_detail_card_9);
        // This only stores the borders again; they take effect when layout params are next set.
        setBorder(leftBorder, topBorder, rightBorder, bottomBorder);
    }

    /**
     * setBorder only stores the values and triggers no layout. New borders apply on the next
     * setLayoutParams call.
     */
    public void setBorder(int left, int top, int right, int bottom) {
        leftBorder = left;
        topBorder = top;
        rightBorder = right;
        bottomBorder = bottom;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) params;
            // Each side becomes margin + border - 20. A leftMargin of 10 with a leftBorder of 30
            // gives 20, while a border of 0 gives -10.
            p.setMargins(p.leftMargin + leftBorder - 20, p.topMargin + topBorder - 20, p.rightMargin + rightBorder - 20, p.bottomMargin + bottomBorder - 20);
        }
        super.setLayoutParams(params);
    }
}
