package com.jd.toplife.view.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;

/**
 * A RecyclerView that runs its layout animation over the rows it shows: each child gets its index
 * among the adapter's items, as a ListView's children do.
 */
public class AnimRecyclerView extends RecyclerView {

    public AnimRecyclerView(Context context) {
        super(context);
    }

    public AnimRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // With both an adapter and a layout manager, the index and count handed in are stored on
        // the child's params for the layout animation; otherwise the base class decides.
        if (getAdapter() != null && getLayoutManager() != null) {
            LayoutAnimationController.AnimationParameters animationParams = params.layoutAnimationParameters;
            // Made once per LayoutParams and reused on later layouts, which only update index and
            // count.
            if (animationParams == null) {
                animationParams = new LayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            animationParams.count = count;
            animationParams.index = index;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
