package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** Checkout's pickers, opened from the order confirmation page: invoice, greeting card, coupons, delivery, product list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutPickersTest {

    private static final String TWO_OF_ONE = "{\"skus\":[{\"id\":\"100002\",\"num\":2}]}";

    private static String texts(Activity screen) {
        return MineScreens.texts(screen.getWindow().getDecorView());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts have their own view), "" for none. */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : MineScreens.texts(ShadowToast.getLatestToast().getView());
    }

    /** The views of type in root's tree, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }


    /** Hands the picker's result back to the page that started it, as the system would. */
    private static void back(RealOrderDetailActivity page, Activity picker) {
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Places the page's order and opens the placed order's detail (the catalogue's four orders come first, so it is 80000104). */
    private static OrderDetailActivity placeAndOpen(RealOrderDetailActivity page) throws Exception {
        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(page::isFinishing);
        BaseActivity host = MineScreens.host();
        OrderDetailActivity.start(host, 80000104L);
        OrderDetailActivity detail = MineScreens.follow(host);
        MineScreens.await(() -> detail.findViewById(R.id.sv_order_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void aCompanyInvoiceAddedInThePickerShowsOnThePageAndGoesWithTheOrder() throws Exception {
        RealOrderDetailActivity page = RealOrderDetailActivityTest.confirm(true, null, TWO_OF_ONE);
        assertEquals("电子发票 - 个人 - 商品明细", text(page, R.id.invoicetext));
        Taps.tap(page.getWindow().getDecorView(), "发票");
        InvoicePageActivity picker = MineScreens.follow(page);
        MineScreens.await(() -> ShopRun.last("/invoice/list") != null);

        Taps.tap(picker.findViewById(R.id.add_company_invoice));
        // the company editor: the last dialog shown with its name and tax number fields (a loading dialog may come after it)
        View editor = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            editor = views(shown.getWindow().getDecorView(), EditText.class).size() >= 2 ? shown.getWindow().getDecorView() : editor;
        }
        views(editor, EditText.class).get(0).setText("Example Trading Co.");
        views(editor, EditText.class).get(1).setText("91110000000000000X");
        Taps.tap(views(editor, android.widget.Button.class).get(0));
        MineScreens.await(() -> texts(picker).contains("Example Trading Co."));
        assertEquals("91110000000000000X", MineScreens.asked("/invoice/add").getString("taxNum"));

        // the electronic invoice needs a phone: without one the picker stays
        Taps.tap(picker.findViewById(R.id.btn_add_shop_car_order_detail));
        assertTrue(!picker.isFinishing());
        ((EditText) picker.findViewById(R.id.invoice_phone_edit)).setText("13800000001");
        Taps.tap(picker.findViewById(R.id.btn_add_shop_car_order_detail));
        back(page, picker);
        MineScreens.await(() -> text(page, R.id.invoicetext).contains("Example Trading Co."));
        JSONObject sent = MineScreens.asked("/balance/order").getJSONObject("invoiceParam");
        assertEquals(5, sent.getInt("invoiceTitleId"));
        assertEquals("Example Trading Co.", sent.getJSONObject("invoiceCompany").getString("name"));

        OrderDetailActivity detail = placeAndOpen(page);
        assertTrue(texts(detail), texts(detail).contains("发票抬头：Example Trading Co."));
    }

    @Test
    public void aSecondCompanyInvoiceAddedIsTheOneChosen() throws Exception {
        RealOrderDetailActivity page = RealOrderDetailActivityTest.confirm(true, null, TWO_OF_ONE);
        Taps.tap(page.getWindow().getDecorView(), "发票");
        InvoicePageActivity picker = MineScreens.follow(page);
        MineScreens.await(() -> ShopRun.last("/invoice/list") != null);
        for (String name : new String[] {"First Trading Co.", "Second Trading Co."}) {
            Taps.tap(picker.findViewById(R.id.add_company_invoice));
            View editor = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                editor = views(shown.getWindow().getDecorView(), EditText.class).size() >= 2 ? shown.getWindow().getDecorView() : editor;
            }
            views(editor, EditText.class).get(0).setText(name);
            Taps.tap(views(editor, android.widget.Button.class).get(0));
            MineScreens.await(() -> texts(picker).contains(name));
        }
        ((EditText) picker.findViewById(R.id.invoice_phone_edit)).setText("13800000001");
        Taps.tap(picker.findViewById(R.id.btn_add_shop_car_order_detail));
        back(page, picker);
        MineScreens.await(() -> text(page, R.id.invoicetext).contains("Trading Co."));
        assertTrue(text(page, R.id.invoicetext), text(page, R.id.invoicetext).contains("Second Trading Co."));
    }

    @Test
    public void aSavedGreetingCardShowsOnThePageAndGoesWithTheOrder() throws Exception {
        RealOrderDetailActivity page = RealOrderDetailActivityTest.confirm(true, null, TWO_OF_ONE);
        Taps.tap(page.findViewById(R.id.gift_card_layout));
        assertEquals("填写贺卡", text(page, R.id.fill_card_num_btn));
        Taps.tap(page.getWindow().getDecorView(), "填写贺卡");
        GreetingCardActivity cards = MineScreens.follow(page);
        MineScreens.await(() -> ShopRun.last("/balance/getGiftCards") != null && cards.pagerAdapter != null);
        assertEquals(2, cards.pagerAdapter.getCount());

        // empty cards are refused and the page stays
        Taps.tap(cards.findViewById(R.id.card_finish_tv));
        MineScreens.await(() -> toast().contains("请填写贺卡内容"));
        assertTrue(toast(), toast().contains("请填写贺卡内容") && !cards.isFinishing());

        View first = cards.pagerAdapter.views.get(0);
        ((EditText) first.findViewById(R.id.card_to_personer)).setText("Han Meimei");
        ((EditText) first.findViewById(R.id.card_from_personer)).setText("Li Lei");
        ((EditText) first.findViewById(R.id.card_content_edittext)).setText("Happy birthday");
        Taps.tap(cards.findViewById(R.id.card_finish_tv));
        MineScreens.await(cards::isFinishing);
        assertEquals("Han Meimei", MineScreens.asked("/balance/saveGiftCards").getJSONArray("giftcardInfoList").getJSONObject(0).getString("to"));
        back(page, cards);
        // the next recalculation (the pay way chosen again) shows the card's text
        Taps.tap(page.getWindow().getDecorView(), "支付方式");
        ListView ways = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pay_type_list);
        Taps.tapItem(ways, 0);
        MineScreens.await(() -> text(page, R.id.gift_card_content_tv).equals("Happy birthday"));
        assertEquals("Happy birthday", text(page, R.id.gift_card_content_tv));

        // the placed order keeps the card: its detail's 查看贺卡 shows it
        OrderDetailActivity detail = placeAndOpen(page);
        assertTrue(MineScreens.asked("/balance/order").getBoolean("needGiftCard"));
        Taps.tap(detail.findViewById(R.id.orderdetail_view_cardnum_tv));
        GreetingCardActivity shown = MineScreens.follow(detail);
        View card = shown.pagerAdapter.views.get(0);
        assertEquals("Happy birthday", ((EditText) card.findViewById(R.id.card_content_edittext)).getText().toString());
        assertEquals("Li Lei", ((EditText) card.findViewById(R.id.card_from_personer)).getText().toString());
    }

    @Test
    public void theChosenCouponTakesItsAmountOffTheTotal() throws Exception {
        RealOrderDetailActivity page = RealOrderDetailActivityTest.confirm(true, null, TWO_OF_ONE);
        assertEquals("9200.00", text(page, R.id.tv_real_order_detail_total_fee));
        assertEquals("2张可用", text(page, R.id.couponselected));
        // a coupon the user takes at a shop is the user's at checkout too
        new java.net.URL(System.getProperty("toplife.server") + "/coupon/receive?encryptedKey=sk601&ruleId=9601&pt_key="
                + com.jd.toplife.utils.UserManager.getLoginHelper().getA2()).openStream().close();
        Taps.tap(page.getWindow().getDecorView(), "优惠券");
        CouponOrderActivity picker = MineScreens.follow(page);
        ListView list = (ListView) picker.findViewById(R.id.lv_coupon);
        MineScreens.await(() -> MineScreens.rows(list).contains("限腕表"));
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("限 Aurel 店铺商品"));

        int found = 0;
        while (!(list.getItemAtPosition(found) instanceof com.jd.toplife.bean.CouponBean)
                || !"u2".equals(((com.jd.toplife.bean.CouponBean) list.getItemAtPosition(found)).getCouponId())) {
            found++;
        }
        final int u2 = found;
        Taps.tap(Taps.shownRow(list, u2).findViewById(R.id.controlimg));
        MineScreens.await(() -> ShopRun.last("/balance/check_coupon") != null);
        assertEquals("u2", MineScreens.asked("/balance/check_coupon").getString("selectedCouponKey"));
        MineScreens.await(() -> ((com.jd.toplife.bean.CouponBean) list.getItemAtPosition(u2)).isSelected());

        // the other coupon is read-only while one is chosen: tapping it sends nothing
        int asked = ShopServer.received.size();
        int other = u2 == 1 ? 2 : 1;
        Taps.tap(Taps.shownRow(list, other).findViewById(R.id.controlimg));
        MineScreens.await(() -> toast().contains("请先取消选中的优惠券"));
        assertTrue(toast(), toast().contains("请先取消选中的优惠券"));
        assertEquals(asked, ShopServer.received.size());

        Taps.tap(picker.findViewById(R.id.btn_sure));
        back(page, picker);
        MineScreens.await(() -> "8700.00".equals(text(page, R.id.tv_real_order_detail_total_fee)));
        assertEquals("-¥500.00", text(page, R.id.coupontext));
        assertTrue(MineScreens.asked("/balance/order").getJSONObject("selectedCoupons").has("u2"));

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(page::isFinishing);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "1");
        ListView orders = (ListView) MineScreens.follow(host).findViewById(R.id.lv_my_order);
        MineScreens.await(() -> MineScreens.rows(orders).contains("8700.00"));
        assertTrue(MineScreens.rows(orders), MineScreens.rows(orders).contains("8700.00"));

        // the order used its coupon up: the next checkout offers the other two only
        ProductSpecTest.post("/cart/2/do", TWO_OF_ONE);
        ShoppingCartActivity.launch(host);
        ShoppingCartActivity cart = MineScreens.follow(host);
        MineScreens.await(() -> "去结算 (2)".contentEquals(((TextView) cart.findViewById(R.id.jiesuan)).getText()));
        Taps.tap(cart.findViewById(R.id.jiesuan));
        RealOrderDetailActivity next = MineScreens.follow(cart);
        MineScreens.await(() -> "2张可用".equals(text(next, R.id.couponselected)));
        assertEquals("2张可用", text(next, R.id.couponselected));
    }

    @Test
    public void theDeliveryDetailAndTheProductListShowTheOrdersLines() throws Exception {
        RealOrderDetailActivity page = RealOrderDetailActivityTest.confirm(true, null,
                "{\"skus\":[{\"id\":\"100001\",\"num\":1},{\"id\":\"100002\",\"num\":1}]}");
        Taps.tap(page.getWindow().getDecorView(), "配送");
        DeliveryDetailActivity delivery = MineScreens.follow(page);
        String shown = texts(delivery);
        assertTrue(shown, shown.contains("次日达"));
        Taps.tap(delivery.findViewById(R.id.btn_add_shop_car_order_detail));
        assertTrue(delivery.isFinishing());
        shadowOf(page).getNextStartedActivityForResult();

        Taps.tap(((ViewGroup) page.findViewById(R.id.prolist)).getChildAt(0));
        RealProductListActivity products = MineScreens.follow(page);
        ListView list = (ListView) products.findViewById(R.id.listview);
        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("Aurel Automatic 40mm") && rows.contains("Aurel Quartz 36mm") && rows.contains("4600.00"));
        assertTrue(texts(products), texts(products).contains("2"));
    }
}
