package com.jd.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;

/**
 * A ListView that refreshes when pulled down from its top and loads more from its footer: when the
 * footer is tapped, or, with auto load, when the list is scrolled to its end. The owner ends each
 * with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final XListViewFooter footer;
    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean showNoMore;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    /**
     * -1 until the first ACTION_DOWN sets it.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header grows only through its top and bottom padding, each half the pulled height;
        // it starts at 0.
        header = (TextView) View.inflate(context, R.layout.xlistview_header, null);
        header.setPadding(0, 0, 0, 0);
        // Not selectable, and it takes position 0, which the pull test in onTouchEvent relies on.
        addHeaderView(header, null, false);
        footer = new XListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // super is called because the override below only stores the owner's listener; this class
        // must stay the real listener to see scrolling.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, before the first adapter is set, so a second setAdapter
        // doesn't add it again.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
        showFooter();
    }

    public XListViewFooter getFooterView() {
        return footer;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Kept and called from onScroll and onScrollStateChanged, so auto load keeps working
        // alongside it.
        scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * Also clears the loading mark, so a later startLoadMore is not refused.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loading = false;
        showFooter();
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /** True shows "no more" in the footer while loading more is off; false hides the footer then. */
    public void setShowNoMore(boolean show) {
        showNoMore = show;
        showFooter();
    }

    /**
     * Visible while loading more is on or "no more" is asked for; the no-more text shows only
     * while loading more is off.
     */
    private void showFooter() {
        footer.setVisibility(pullLoadEnable || showNoMore ? VISIBLE : GONE);
        footer.showNoMore(!pullLoadEnable && showNoMore);
    }

    /**
     * refreshing is cleared first, so the header shows the pull text again.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Must be called after each onLoadMore; until then further loads are refused.
     */
    public void stopLoadMore() {
        loading = false;
        footer.setLoading(false);
    }

    private void startLoadMore() {
        // Refuses a second load while one runs, and any load without a listener.
        if (!pullLoadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footer.setLoading(true);
        listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        // Half above and half below, so the two add up to height; e.g. 120 gives 60 and 60. An odd
        // height loses 1.
        header.setPadding(0, height / 2, 0, height / 2);
        // Refreshing wins; otherwise "ready" shows once the pull reaches refreshHeight.
        header.setText(refreshing ? R.string.xlistview_header_refreshing
                : height >= refreshHeight() ? R.string.xlistview_header_ready : R.string.xlistview_header_pull);
    }

    private int refreshHeight() {
        // 60dp in pixels; e.g. density 3.0 gives 180.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnable || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Total pulled height, rebuilt from the top padding, which setHeaderHeight sets to
                // half.
                int pulled = header.getPaddingTop() * 2;
                // Only at the list's top; an upward move is handled too while the header is open,
                // so it can shrink back.
                if (getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                    // The header grows by half the finger's way.
                    setHeaderHeight(Math.max(0, pulled + (int) (dy / 2)));
                    // Consumed so the list doesn't scroll while the header changes.
                    return true;
                }
                break;
            // Up, cancel and any other action: refresh if pulled at least refreshHeight, otherwise
            // close the header.
            default:
                // Without a listener the header only closes.
                if (header.getPaddingTop() * 2 >= refreshHeight() && listener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight());
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Only when scrolling stops with the last row in view; getCount counts the header and
        // footer, so that row is the footer once it is added.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
