package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.detail.combine.CombineActivity;
import com.jd.toplife.detail.gallery.DetailGalleryActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product page's other parts: its online service entry, the gallery, the combine and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ProductPartsTest {

    @Before
    public void servers() throws Exception {
        // These tests run without sign-in.
        MineScreens.servers(false);
        java.lang.reflect.Field lastClick = com.jd.toplife.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @After
    public void drain() throws Exception {
        // Background work is drained after each test so none of it runs on into the next test.
        ShopRun.drainBackground();
    }

    @Test
    public void theShopsServiceGateShowsTheOnlineContact() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100002");
        // The service gate request comes first; the contact button only shows after its answer.
        ShopRun.waitFor(() -> ShopRun.last("/service/isHaveServiceGate") != null);
        final View online = page.findViewById(R.id.btn_contact_online);
        ShopRun.waitFor(() -> online.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, online.getVisibility());
        // For sku 100002, the service gate request's body carries 1001.
        assertTrue(ShopRun.last("/service/isHaveServiceGate").params.get("body").contains("1001"));
    }

    @Test
    public void theGalleryPagesTheSkusPicturesAfterIts360View() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100001");
        final ViewPager head = page.findViewById(R.id.vp_product_detail);
        // the 360° frames (sku/overAllPath) take the first page, the three pictures the others
        ShopRun.waitFor(() -> head.getAdapter().getCount() == 4 && head.getChildCount() > 0);
        assertEquals("100001", ShopRun.last("/sku/overAllPath").params.get("sku"));
        // Tapping the first page opens the gallery with all four paths: one for the 360° view and
        // three pictures.
        Taps.tap(head.getChildAt(0));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailGalleryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getStringArrayListExtra("overAllPaths").size());
        DetailGalleryActivity gallery = Robolectric.buildActivity(DetailGalleryActivity.class, open).setup().get();
        ViewPager pages = gallery.findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // The 360° icon shows on the first page only. On page 2 it is gone.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.over_all_icon).getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.GONE, gallery.findViewById(R.id.over_all_icon).getVisibility());
    }

    @Test
    public void theCombineChoosesAWatchAndAStrapAndAddsTheWatch() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100001");
        final View custom = page.findViewById(R.id.zt_btn_customized);
        ShopRun.waitFor(() -> custom.isShown());
        Taps.tap(custom);
        Intent open = shadowOf(page).getNextStartedActivity();
        final CombineActivity combine = Robolectric.buildActivity(CombineActivity.class, open).setup().get();
        final TextView price = combine.findViewById(R.id.price);
        final TextView step = combine.findViewById(R.id.unit_name);
        // Before a watch is chosen the price reads 12800.00, written without grouping, unlike the
        // cart's "4,600.00".
        ShopRun.waitFor(() -> "12800.00".contentEquals(price.getText()));
        assertEquals("1. 选择表款", step.getText().toString());
        // each step says whether it has stock, from the catalogue: the watch of the page, a strap (one of the two)
        assertEquals("100001", ShopRun.last("/zt/show").params.get("sku"));
        assertTrue(combine.getCombineState().getSteps().get(0).getHasStock() && combine.getCombineState().getSteps().get(1).getHasStock());
        final RecyclerView units = combine.findViewById(R.id.unit_recycler_view);
        ShopRun.waitFor(() -> ProductSpecTest.find(units, "Aurel Quartz 36mm") != null);
        // a choice with a picture shows the picture (its name hides): the user taps it
        Taps.tap(((View) ProductSpecTest.find(units, "Aurel Quartz 36mm").getParent()).findViewById(R.id.component_img));
        // Choosing the watch sets the price to that watch's own, 4600.00.
        ShopRun.waitFor(() -> "4600.00".contentEquals(price.getText()));

        Taps.tap(combine.findViewById(R.id.next_step));
        // the step's first option comes chosen
        ShopRun.waitFor(() -> ProductSpecTest.find(units, "黑色鳄鱼皮表带") != null && "100002,700201".equals(ShopRun.last("/zt/select").params.get("selected")));
        assertEquals("2. 选择表带", step.getText().toString());
        // selected lists the chosen skus in step order: the watch 100002, then the strap 700201.
        assertEquals("100002,700201", ShopRun.last("/zt/select").params.get("selected"));
        final TextView complete = combine.findViewById(R.id.complete);
        assertEquals("加入购物车", complete.getText().toString());
        Taps.tap(complete);
        ShopRun.waitFor(() -> ShopRun.last("/cart/2/do") != null);
        assertTrue(ShopRun.last("/cart/2/do").params.get("body").contains("100002"));
        // The combine hands the chosen watch back to the page in its result intent.
        assertEquals("100002", shadowOf(combine).getResultIntent().getStringExtra("skuId"));
    }

    @Test
    public void sharingHandsTheLinkToQqAndShowsItsAnswer() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100002");
        Taps.tap(page.findViewById(R.id.iv_order_detail_classfiy));
        Intent open = shadowOf(page).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        // WeChat is not installed here.
        Taps.tap(share.getWindow().getDecorView(), "微信好友");
        ShopRun.waitFor(() -> ProductNoticeTest.toast().contains("抱歉，您尚未安装微信"));
        assertTrue(ProductNoticeTest.toast().contains("抱歉，您尚未安装微信"));

        // Installing a package under QQ's name makes QQ count as installed, and the share intent
        // targets that package.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Taps.tap(share.getWindow().getDecorView(), "QQ");
        Intent handed = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", handed.getPackage());
        // The title is "Aurel", then the product name, then "#LUXMALL".
        assertEquals("AurelAurel Quartz 36mm#LUXMALL", handed.getStringExtra("title"));
        assertTrue(handed.getStringExtra("imageUrl").endsWith("/img/s1080x1080_p100002.jpg"));
        assertTrue(handed.getStringExtra("targetUrl").endsWith("100002"));
        // An answer with ret 0 is taken as a completed share and brings the success toast.
        shadowOf(share).receiveResult(handed, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        ShopRun.waitFor(() -> ProductNoticeTest.toast().contains("分享成功"));
        assertTrue(ProductNoticeTest.toast().contains("分享成功"));
    }

    @Test
    public void aSkuOutOfStockOpensTheMoreSimilarList() throws Exception {
        com.jd.toplife.bean.AddressBean shanghai = new com.jd.toplife.bean.AddressBean();
        // Only the province is set. In province 2, 100004 has no stock, so the page's button turns
        // to the similar list.
        shanghai.setProvinceId(2);
        com.jd.toplife.utils.SessionUtils.saveAddress(shanghai);
        ProductDetailActivity page = ProductDetailActivityTest.open("100004");
        final TextView add = page.findViewById(R.id.btn_add_shop_car);
        ShopRun.waitFor(() -> ShopRun.last("/stock/spus") != null && "查看相似".contentEquals(add.getText()));
        Taps.tap(add);
        Intent open = shadowOf(page).getNextStartedActivity();
        MoreSimilarActivity similar = Robolectric.buildActivity(MoreSimilarActivity.class, open).setup().get();
        final android.widget.ListView list = similar.findViewById(R.id.more_similar_list_goods);
        // The list carries header views, so its adapter is unwrapped and only product rows are
        // counted.
        final android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ShopRun.waitFor(() -> rows.getCount() > 0);
        assertEquals("100004", ShopRun.last("/diviner").params.get("skuId"));
        assertEquals("Belmont Travel Handbag", ((TextView) similar.findViewById(R.id.more_similar_product_title)).getText().toString());
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            all.append(MineScreens.texts(rows.getView(i, null, list)));
        }
        String shown = all.toString();
        // the other products, the same brand first
        assertTrue(shown, shown.indexOf("Belmont Leather Handbag") >= 0 && shown.indexOf("Belmont Leather Handbag") < shown.indexOf("Aurel Automatic 40mm"));
        // The sku being viewed never appears among its own similar products.
        assertTrue(shown, !shown.contains("Belmont Travel Handbag"));
    }
}
