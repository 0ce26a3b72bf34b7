/*
 * An ExpandableListView that, while setFullState(true) is in effect, consumes every ACTION_MOVE
 * before the list handles it, so moves cannot scroll the list; down, up and cancel still reach
 * super.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {

    private final String tag = "FlipPageLayoutCustomExpandableListView";
    private boolean fullState = false;
    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the move as handled without passing it on. Any action other than
        // a move takes the normal path.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && fullState) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes effect from the next move event onward.
     */
    public void setFullState(boolean fullState) {
        this.fullState = fullState;
    }
}
