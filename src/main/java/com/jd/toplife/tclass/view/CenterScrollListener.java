/*
 * Snaps a list that uses CompressLayoutManager: when a drag or fling comes to rest, it
 * smooth-scrolls by the manager's center offset along the manager's orientation. With other layout
 * managers it only resets its flag.
 */
package com.jd.toplife.tclass.view;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    /**
     * False while motion is waiting for a snap; DRAGGING or SETTLING sets it false, and issuing
     * the snap sets it true again.
     */
    private boolean snapReady = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (!(lm instanceof CompressLayoutManager)) {
            snapReady = true;
            return;
        }

        CompressLayoutManager cm = (CompressLayoutManager) lm;
        if (!snapReady && newState == RecyclerView.SCROLL_STATE_IDLE) {
            //RecyclerView move to center position
            int scrollDis = cm.getCenterOffset();
            int orientation = cm.getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                recyclerView.smoothScrollBy(scrollDis, 0);
            } else {
                recyclerView.smoothScrollBy(0, scrollDis);
            }
            snapReady = true;
        }
        // The snap scroll itself passes through SETTLING, so another centering pass runs when it
        // stops.
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState ||
                RecyclerView.SCROLL_STATE_SETTLING == newState) {
            snapReady = false;
        }
    }
}
