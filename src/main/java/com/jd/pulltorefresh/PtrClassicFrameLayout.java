package com.jd.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link PtrFrameLayout} with the plain header: a line that tells to pull, to let go, that it
 * refreshes, and when the page it is tied to last refreshed.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** The last refresh time of each page the headers are tied to, by its class name. */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private final TextView mHeader;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // 16 dp of padding, so on a screen of density 2.0 each side gets 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mHeader.setPadding(pad, pad, pad, pad);
        mHeader.setText(headerText("下拉刷新"));
        setHeaderView(mHeader);
    }

    /** Ties the header's "last refreshed" time to the page of this object's class. */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Keyed by class name, so every object of one class shares one last-refresh time.
        mLastUpdateKey = object.getClass().getName();
        mHeader.setText(headerText("下拉刷新"));
    }

    @Override
    public void refreshComplete() {
        // Until setLastUpdateTimeRelateObject gives a key, no time is kept and the header shows
        // the state line alone.
        if (mLastUpdateKey != null) {
            LAST_UPDATE.put(mLastUpdateKey, System.currentTimeMillis());
        }
        // The text is set before super closes the header, so the new time is already shown while
        // it slides away.
        mHeader.setText(headerText("下拉刷新"));
        super.refreshComplete();
    }

    @Override
    public void setPtrHandler(final PtrHandler ptrHandler) {
        // Wraps the owner's handler so the header switches to the refreshing line before the
        // owner's refresh starts; the check passes straight through.
        super.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                return ptrHandler.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHeader.setText(headerText("正在刷新..."));
                ptrHandler.onRefreshBegin(frame);
            }
        });
    }

    private String headerText(String state) {
        Long last = mLastUpdateKey == null ? null : LAST_UPDATE.get(mLastUpdateKey);
        // Only hours and minutes in the default time zone, so a refresh from an earlier day shows
        // just its time of day, e.g. "09:05".
        return last == null ? state : state + "\n上次更新 " + new SimpleDateFormat("HH:mm").format(new Date(last));
    }
}
