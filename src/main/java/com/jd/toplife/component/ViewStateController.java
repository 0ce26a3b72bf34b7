package com.jd.toplife.component;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.activity.SearchActivity;
import com.jd.toplife.adapter.SearchHistoryAdapter;
import com.jd.toplife.database.HistoryStore;

import java.util.List;

/**
 * The search page's history area: the keywords searched before, the newest first, shown while
 * nothing is typed and only when there are some.
 */
public class ViewStateController {
    private final SearchActivity activity;
    private final View historyLayout;
    private final ListView historyList;
    /**
     * True while the history is hidden for typing; refreshHistory then keeps the area gone even
     * when there are keywords.
     */
    private boolean hidden;

    public ViewStateController(SearchActivity activity) {
        this.activity = activity;
        historyLayout = activity.findViewById(R.id.ll_search_history);
        historyList = (ListView) activity.findViewById(R.id.lv_search_history);
    }

    /** Reads the history again and shows it, unless it is hidden for typing. */
    public void refreshHistory() {
        List<String> words = HistoryStore.loadKeywords();
        // A new adapter is built on each refresh from the activity's current search fields.
        historyList.setAdapter(new SearchHistoryAdapter(activity, 2, "", words, activity.shopId,
                activity.venderId, activity.keywords, activity.skuId, activity.activityId));
        // The area is shown only when not hidden and at least one keyword exists; an empty history
        // leaves it gone.
        historyLayout.setVisibility(!hidden && !words.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void hideHistory(boolean animate) {
        hidden = true;
        setVisible(View.GONE, animate);
    }

    public void showHistory(boolean animate) {
        hidden = false;
        // The area is shown only if the last loaded history had words. Before any refresh the
        // adapter is null and the area stays gone.
        setVisible(historyList.getAdapter() != null && !historyList.getAdapter().isEmpty() ? View.VISIBLE : View.GONE, animate);
    }

    private void setVisible(int visibility, boolean animate) {
        // Only an actual change is animated, so repeated calls don't replay the fade.
        if (historyLayout.getVisibility() != visibility && animate) {
            historyLayout.startAnimation(AnimationUtils.loadAnimation(activity,
                    visibility == View.VISIBLE ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        historyLayout.setVisibility(visibility);
    }
}
