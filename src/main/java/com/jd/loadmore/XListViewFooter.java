package com.jd.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;

/**
 * The row under an {@link XListView}'s items: tap or scroll to it to load more; it tells when a
 * page is loading and, once told so, that no more come.
 */
public class XListViewFooter extends LinearLayout {

    private final View progress;
    private final TextView hint;
    private boolean noMore;

    public XListViewFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, true);
        progress = findViewById(R.id.footer_progressbar);
        hint = (TextView) findViewById(R.id.footer_hint_text);
        // Starts with the progress hidden and the "more" text.
        setLoading(false);
    }

    void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // "No more" wins over the loading text, so a later setLoading(true) can't replace it,
        // though the progress can still show.
        hint.setText(noMore ? R.string.xlistview_footer_no_more
                : loading ? R.string.xlistview_footer_loading : R.string.xlistview_footer_more);
    }

    /** True tells that no more items come; false offers more again. */
    public void showNoMore(boolean noMore) {
        this.noMore = noMore;
        // Resets to not loading, so the text matches the new state at once.
        setLoading(false);
    }
}
