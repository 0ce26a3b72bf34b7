/*
 * Abstract base for AppBarLayout offset listeners; subclasses report one of three states:
 * expanded, collapsed or in between.
 */
package com.jd.toplife.utils;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,    //展开
        COLLAPSED,    //折叠
        IDLE    //中间状态
    }

}
