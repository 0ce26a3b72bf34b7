package com.jd.pulltorefresh;

import android.view.View;

/**
 * What a {@link PtrFrameLayout} asks of its owner: whether a pull may start, and the refresh itself.
 */
public interface PtrHandler {

    /**
     * Asked each time a downward move passes the slop; false leaves the gesture to the content.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called when a refresh starts; the owner ends it with refreshComplete.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
