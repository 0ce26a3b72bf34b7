package com.quanotor.payment.generalflow.widget.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows the user reorders by dragging: a row pressed and let go over another row is
 * dropped there ({@link DropListener#drop(int, int)}).
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Only dropListener is called in this class.
     */
    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * Row under the finger at ACTION_DOWN, or INVALID_POSITION when no press is in progress.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives INVALID_POSITION when the point is over no row, such as a divider or empty space.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = position;
                break;
            case MotionEvent.ACTION_UP:
                // No drop if the press began or ended outside a row, or ended on its own row. That
                // touch goes to the list as usual.
                if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragFrom
                        && dropListener != null) {
                    dropListener.drop(dragFrom, position);
                    dragFrom = INVALID_POSITION;
                    // Consumed, so the list does not also handle this release.
                    return true;
                }
                dragFrom = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture must not drop on a later ACTION_UP.
                dragFrom = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
