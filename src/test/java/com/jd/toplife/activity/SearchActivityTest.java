package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() {
        // The server is started for every test and reset, so ShopRun.last never returns an earlier
        // test's request.
        ShopServer.start();
        ShopServer.reset();
    }

    /**
     * A grid row holds two product cells; cell picks the left or the right one.
     */
    private static String name(View row, int cell) {
        return ((TextView) row.findViewById(cell).findViewById(R.id.product_name_tv)).getText().toString();
    }

    @Test
    public void searchingAKeywordKeepsItInTheHistoryAndListsTheFoundProducts() throws Exception {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        EditText input = search.get().findViewById(R.id.et_pop_search);
        input.setText("aurel");
        // The keyboard's search action, not a button, runs the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent next = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, next).setup().get();
        ListView goods = list.findViewById(R.id.list_goods);
        // The list has header views, so the product adapter is unwrapped to count only product
        // rows.
        ListAdapter grid = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        ShopRun.waitFor(() -> grid.getCount() > 0);
        // The keyword reaches the search request unchanged.
        assertEquals("aurel", ShopRun.last("/s/wares").params.get("keyWords"));
        // One row of two: the catalogue's two products whose names hold the keyword.
        assertEquals(1, grid.getCount());
        View row = grid.getView(0, null, goods);
        assertEquals("Aurel Automatic 40mm", name(row, R.id.left_item));
        assertEquals("Aurel Quartz 36mm", name(row, R.id.right_item));
        // A tap on a product opens its page.
        Taps.tap(goods, "Aurel Quartz 36mm");
        assertEquals("100002", shadowOf(list).getNextStartedActivity().getStringExtra("sku"));

        input.setText("");
        // With the input empty, pausing and resuming brings the history list back on screen.
        search.pause().resume();
        ListView history = search.get().findViewById(R.id.lv_search_history);
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.ll_search_history).getVisibility());
        View first = history.getAdapter().getView(0, null, history);
        // The searched keyword is kept as a history entry.
        assertEquals("aurel", ((TextView) first.findViewById(R.id.tv_search_history)).getText().toString());
    }
}
