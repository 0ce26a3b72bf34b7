package com.jd.toplife.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * A grid shown whole inside a scrolling list row; with needRequestLayout set, each change of its
 * adapter's data lays it out again, so the row takes the grid's new height.
 */
public class MyGridView extends WrapGridView {

    private boolean needRequestLayout;

    /**
     * A single instance, so it can be unregistered from the old adapter when a new one is set.
     */
    private final DataSetObserver relayout = new DataSetObserver() {
        @Override
        public void onChanged() {
            // With the flag off, data changes leave the layout as it is.
            if (needRequestLayout) {
                requestLayout();
            }
        }
    };

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedRequestLayout(boolean needRequestLayout) {
        this.needRequestLayout = needRequestLayout;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister from the old adapter first; otherwise its changes would keep laying out this
        // grid after it was replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(relayout);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(relayout);
        }
    }
}
