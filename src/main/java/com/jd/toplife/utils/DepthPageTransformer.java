package com.jd.toplife.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that gives the guide pages depth: the page leaving to the left slides away as
 * usual, while the page coming from the right stays put beneath it, fading in and growing to full
 * size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1f || position > 1f) { // off screen
            view.setAlpha(0f);
        } else if (position <= 0f) { // [-1,0]: the default slide
            // Every property the (0,1] branch changes is reset here, because the same view may
            // have been faded or shrunk by that branch before.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else { // (0,1]: held in place, fading out and shrinking as it moves right
            view.setAlpha(1 - position);
            // Moving the page back by position widths cancels the pager's own scroll, so the page
            // stays in place.
            view.setTranslationX(view.getWidth() * -position);
            // For example, position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875. Position 0 gives full
            // size and position 1 gives MIN_SCALE.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
