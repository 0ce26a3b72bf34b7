package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.toplife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shop's categories: from the shop page, a deep link and the goods list's filter; the category tab's classification sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopCategoryTest {

    @Before
    public void servers() throws Exception {
        MineScreens.servers(false);
    }

    /** The goods list that from started, once its first page is in. */
    static String goodsOf(android.app.Activity from) throws Exception {
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView goods = list.findViewById(R.id.list_goods);
        final ListAdapter grid = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        ShopRun.waitFor(() -> grid.getCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            names.append(MineScreens.texts(grid.getView(i, null, goods)));
        }
        return names.toString();
    }

    @Test
    public void theShopPagesCategoryOpensItsGoods() throws Exception {
        ShopActivity shop = ShopActivityTest.open("1001");
        shop.findViewById(R.id.shopcategory).performClick();
        MStoneShopCategoryActivity cats = Robolectric.buildActivity(MStoneShopCategoryActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        RecyclerView list = cats.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        ((View) ProductSpecTest.find(list, "腕表").getParent()).performClick();
        String goods = goodsOf(cats);
        assertEquals("111", ShopRun.last("/s/wares").params.get("shopVisualId"));
        assertTrue(goods, goods.contains("Aurel Automatic 40mm") && !goods.contains("Aurel Quartz 36mm"));
    }
}
