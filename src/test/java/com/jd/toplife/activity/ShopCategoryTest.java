package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        return goods(list);
    }

    /** The names on a goods list's page, once its first page is in. */
    static String goods(GoodsListActivity list) throws Exception {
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
        Taps.tap(shop.findViewById(R.id.shopcategory));
        MStoneShopCategoryActivity cats = Robolectric.buildActivity(MStoneShopCategoryActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        RecyclerView list = cats.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        Taps.tap(list, "腕表");
        String goods = goodsOf(cats);
        assertEquals("111", ShopRun.last("/s/wares").params.get("shopVisualId"));
        assertTrue(goods, goods.contains("Aurel Automatic 40mm") && !goods.contains("Aurel Quartz 36mm"));
    }

    @Test
    public void aShopCategoryDeepLinkListsTheShopsCategoriesFromTheServer() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "openapp.toplife://virtual?params={\"des\":\"shopcategory\",\"params\":{\"venderId\":\"1001\",\"shopId\":\"3001\"}}"));
        com.jd.toplife.deeplink.DeeplinkActivity deeplink = Robolectric.buildActivity(com.jd.toplife.deeplink.DeeplinkActivity.class, link).setup().get();
        ShopCategoryActivity cats = Robolectric.buildActivity(ShopCategoryActivity.class, shadowOf(deeplink).getNextStartedActivity()).setup().get();
        final RecyclerView list = cats.findViewById(R.id.category_list);
        ShopRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("1001", ShopRun.last("/shop/category").params.get("venderId"));
        // the catalogue's categories that hold the shop's goods, with their sub-categories
        assertEquals(2, list.getAdapter().getItemCount());
        ShopRun.waitFor(() -> ProductSpecTest.find(list, "Bags") != null);
        Taps.tap(list, "Bags");
        String goods = goodsOf(cats);
        assertTrue(goods, goods.contains("Belmont Travel Handbag") && !goods.contains("Aurel"));
    }

    /** Opens the filter sheet of a goods list and taps its category row; answers the sheet it opened. */
    static android.support.v4.app.DialogFragment classification(GoodsListActivity list, String tag) throws Exception {
        java.lang.reflect.Field lastClick = com.jd.toplife.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        Taps.tap(list.findViewById(R.id.item4));
        ShopRun.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment") != null);
        final android.support.v4.app.Fragment filter = list.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment");
        ShopRun.waitFor(() -> filter.getView() != null);
        // a fresh tap, not a double one (the rows share one double-tap guard)
        lastClick.set(null, 0L);
        Taps.tap(filter.getView().findViewById(R.id.classification_layout));
        ShopRun.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag(tag) != null
                && list.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (android.support.v4.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the list's rows and taps the one that shows name. */
    static void pick(final ListView rows, String name) throws Exception {
        ShopRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (MineScreens.texts(rows.getAdapter().getView(i, null, rows)).contains(name)) {
                Taps.tapItem(rows, i);
                return;
            }
        }
        throw new AssertionError(name + " not in " + MineScreens.rows(rows));
    }

    /** The goods list of a search for "Belmont" in shop 1001, once it has asked for its goods. */
    static ActivityController<GoodsListActivity> shopSearch() throws Exception {
        ShopActivity shop = ShopActivityTest.open("1001");
        SearchActivity.startWithShop(shop, "3001", "1001", "Aurel");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        android.widget.EditText input = search.findViewById(R.id.et_pop_search);
        input.setText("Belmont");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ActivityController<GoodsListActivity> list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        ShopRun.waitFor(() -> ShopRun.last("/s/wares") != null);
        return list;
    }

    @Test
    public void aShopSearchsCategorySheetNarrowsItsGoods() throws Exception {
        GoodsListActivity list = shopSearch().get();
        android.support.v4.app.DialogFragment sheet = classification(list, "ShopCateDialogFragment");
        ListView rows = sheet.getView().findViewById(R.id.listview);
        pick(rows, "Quartz");
        assertEquals("1001", ShopRun.last("/shop/category").params.get("venderId"));
        android.support.v4.app.Fragment filter = list.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment");
        assertEquals("Quartz", ((android.widget.TextView) filter.getView().findViewById(R.id.classification_name)).getText().toString());
        int asked = stubserver.ShopServer.received.size();
        Taps.tap(filter.getView().findViewById(R.id.search_filter_confirm_btn));
        ShopRun.waitFor(() -> stubserver.ShopServer.received.indexOf(ShopRun.last("/s/wares")) >= asked);
        assertEquals("12", ShopRun.last("/s/wares").params.get("shopVisualId"));
    }

    @Test
    public void theShopCategorySheetMarksTheCategoryChosenBefore() throws Exception {
        GoodsListActivity list = shopSearch().get();
        pick((ListView) classification(list, "ShopCateDialogFragment").getView().findViewById(R.id.listview), "Quartz");
        Taps.tap(list.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment").getView().findViewById(R.id.search_filter_confirm_btn));
        ListView rows = classification(list, "ShopCateDialogFragment").getView().findViewById(R.id.listview);
        ShopRun.waitFor(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.widget.TextView row = rows.getAdapter().getView(i, null, rows).findViewById(R.id.text);
            assertEquals(row.getText().toString(), "Quartz".contentEquals(row.getText()), row.getPaint().isFakeBoldText());
        }
    }

    @Test
    public void theShopCategorySheetClosesWhenItsScreenIsMadeAgain() throws Exception {
        ActivityController<GoodsListActivity> list = shopSearch();
        classification(list.get(), "ShopCateDialogFragment");
        list.recreate();
        ShopRun.waitFor(() -> list.get().getSupportFragmentManager().findFragmentByTag("ShopCateDialogFragment") == null);
        assertNull(list.get().getSupportFragmentManager().findFragmentByTag("ShopCateDialogFragment"));
        assertTrue(list.get().getSupportFragmentManager().findFragmentByTag("FilterDialogFragment").isAdded());
    }

    @Test
    public void theCategoryListsSheetOffersTheThirdLevelAndTheVirtualCategories() throws Exception {
        com.jd.toplife.base.BaseActivity host = MineScreens.host();
        com.jd.toplife.utils.GoodsListLauncher.startCategory(host, "1", "11", "11", "1", "Mechanical");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShopRun.waitFor(() -> ShopRun.last("/list/wares") != null);
        android.support.v4.app.DialogFragment sheet = classification(list, "ClassificationDialogFragment");
        pick((ListView) sheet.getView().findViewById(R.id.classification_list), "Automatic");
        assertEquals("11", new org.json.JSONObject(java.net.URLDecoder.decode(ShopRun.last("/list/category.action").params.get("body"), "UTF-8")).getString("parentId"));
        android.support.v4.app.Fragment filter = list.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment");
        assertEquals("Automatic", ((android.widget.TextView) filter.getView().findViewById(R.id.classification_name)).getText().toString());
        Taps.tap(filter.getView().findViewById(R.id.search_filter_confirm_btn));
        ShopRun.waitFor(() -> "111".equals(ShopRun.last("/list/wares").params.get("cid3")));
        assertEquals("111", ShopRun.last("/list/wares").params.get("cid3"));

        // a virtual category page (fid -1) lists the virtual categories of its second level
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "openapp.toplife://virtual?params={\"des\":\"search\",\"params\":{\"from\":\"category\",\"cid2\":\"11\",\"fid\":\"-1\"}}"));
        com.jd.toplife.deeplink.DeeplinkActivity deeplink = Robolectric.buildActivity(com.jd.toplife.deeplink.DeeplinkActivity.class, link).setup().get();
        GoodsListActivity virtual = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(deeplink).getNextStartedActivity()).setup().get();
        ListView rows = classification(virtual, "ClassificationDialogFragment").getView().findViewById(R.id.classification_list);
        ShopRun.waitFor(() -> rows.getAdapter().getCount() > 1);
        assertEquals("11", new org.json.JSONObject(java.net.URLDecoder.decode(ShopRun.last("/list/virtualCategory").params.get("body"), "UTF-8")).getString("parentId"));
        String shown = MineScreens.rows(rows);
        assertTrue(shown, shown.contains("新品腕表") && shown.contains("限量典藏"));
        // it lists the goods the catalogue gives the virtual categories of its second level; one of them narrows to its own
        String all = goods(virtual);
        assertEquals("11", ShopRun.last("/list/virtualWares").params.get("cat2"));
        assertTrue(all, all.contains("Belmont Pocket Watch") && all.contains("Belmont Moon Phase 39mm") && all.contains("Aurel Automatic 40mm")
                && !all.contains("Aurel Quartz 36mm"));
        pick(rows, "限量典藏");
        Taps.tap(virtual.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment").getView().findViewById(R.id.search_filter_confirm_btn));
        ShopRun.waitFor(() -> "902".equals(ShopRun.last("/list/virtualWares").params.get("sub")));
        ShopRun.waitFor(() -> {
            try {
                return !goods(virtual).contains("Belmont");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("902", ShopRun.last("/list/virtualWares").params.get("sub"));
        assertTrue(goods(virtual), goods(virtual).contains("Aurel Automatic 40mm") && !goods(virtual).contains("Belmont"));
    }
}
