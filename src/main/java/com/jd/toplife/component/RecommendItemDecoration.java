package com.jd.toplife.component;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the two-column grid of recommended goods: space at the outer edges and under each cell,
 * half of it on each side between the columns; rows that fill the width (headers, the footer)
 * get none.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RecommendItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only grid cells carry span index and span size; any other view gets no offsets.
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // A cell spanning every column gets no space at all.
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        // The first column has the full space on its left and every other column has it on its
        // right. With space 20 that gives 20/10 and 10/20, so 20 between the columns.
        boolean left = lp.getSpanIndex() == 0;
        outRect.left = left ? space : space / 2;
        outRect.right = left ? space / 2 : space;
        outRect.bottom = space;
    }
}
