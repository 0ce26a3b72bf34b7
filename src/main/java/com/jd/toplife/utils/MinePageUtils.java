package com.jd.toplife.utils;

import android.view.View;

/**
 * Holds a two-value tab type and a listener interface for product and tab clicks.
 */
public class MinePageUtils {

    public enum TabType {
        RECOMMEND,
        FOOT_MARK
    }

    public interface OnMineActionListener {

        void onProductClick();

        void onTabClick(View v);
    }
}
