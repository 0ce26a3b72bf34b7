package com.jd.toplife.sort;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.activity.ShopRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchSortBarTest {

    /** The name in the first cell of the list once the search with sortType has answered. */
    private static String firstAfter(ListView goods, String sortType) throws InterruptedException {
        // The goods list has header views, so its adapter wraps the one that holds the goods
        // cells.
        ListAdapter grid = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        // Waits until the last search sent this sortType and its answer has filled the grid.
        // Otherwise the name could come from the previous answer.
        ShopRun.waitFor(() -> ShopRun.last("/s/wares") != null && sortType.equals(ShopRun.last("/s/wares").params.get("sortType"))
                && grid.getCount() > 0);
        return ShopRun.texts(grid.getView(0, null, goods).findViewById(R.id.left_item).findViewById(R.id.product_name_tv));
    }

    @Test
    public void thePriceButtonSortsRisingThenFalling() throws Exception {
        ShopServer.start();
        // Resets the stub data so the first names do not depend on earlier tests.
        ShopServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("keyword", "handbag");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ListView goods = list.findViewById(R.id.list_goods);
        // Opening the list searches with sortType 1. The first tap on price sends 2 and the second
        // sends 3.
        assertEquals("Belmont Leather Handbag", firstAfter(goods, "1"));

        Taps.tap(list.findViewById(R.id.sort_price));
        assertEquals("Belmont Travel Handbag", firstAfter(goods, "2"));
        Taps.tap(list.findViewById(R.id.sort_price));
        assertEquals("Belmont Leather Handbag", firstAfter(goods, "3"));
    }
}
