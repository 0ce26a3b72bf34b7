package com.jd.toplife.view.category;

import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

/**
 * The category list's layout animation: each row starts its animation a little after the row
 * before it, in the order set with setOrder (normal, reverse or random).
 */
public class CateLayoutAnimationController extends LayoutAnimationController {

    /**
     * Each row starts 0.1 of the animation's duration after the row before it.
     */
    public CateLayoutAnimationController(Animation animation) {
        super(animation, 0.1f);
    }
}
