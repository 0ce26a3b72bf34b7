// Stands in for com.jcodecraeer.xrecyclerview's LoadingMoreFooter (a list library no registry
// serves): the row under an XRecyclerView's items that tells a page is loading or that no more come.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LoadingMoreFooter extends TextView {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private String noMoreHint = "没有更多了";

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setState(STATE_COMPLETE);
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    void setState(int state) {
        if (state == STATE_LOADING) {
            setText("正在加载...");
            setVisibility(View.VISIBLE);
        } else if (state == STATE_NOMORE) {
            setText(noMoreHint);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
