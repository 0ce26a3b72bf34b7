package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.SessionUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Arrival notices of skus out of stock and the presale's reminder and buy limit, kept per user by the shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductNoticeTest {

    @Before
    public void servers() throws Exception {
        // The user is signed in here. The sign-in test calls servers(false) again itself.
        MineScreens.servers(true);
        // This is the same double-tap guard reset as in ProductDetailActivityTest.
        java.lang.reflect.Field lastClick = com.jd.toplife.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    static String toast() {
        // Without a toast this returns "", so the contains checks inside waitFor stay false
        // instead of throwing.
        return ShadowToast.getLatestToast() == null ? "" : ShopRun.texts(ShadowToast.getLatestToast().getView());
    }

    /** Waits for a toast other than the one shown before. */
    static String nextToast(final android.widget.Toast before) throws InterruptedException {
        ShopRun.waitFor(() -> ShadowToast.getLatestToast() != null && (ShadowToast.getLatestToast() != before || ShadowToast.shownToastCount() > 0));
        return toast();
    }

    @Test
    public void anArrivalNoticeIsKeptFromTheSheetAndFromThePage() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100003");
        final TextView add = page.findViewById(R.id.btn_add_shop_car);
        // The label is waited for because 100003's add button depends on stock as well as the
        // detail.
        ShopRun.waitFor(() -> "加入购物车".contentEquals(add.getText()));
        Taps.tap(add);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clearing toasts before the tap keeps toast() from matching one shown earlier.
        ShadowToast.reset();
        Taps.tap(sheet.findViewById(R.id.btn_add_shop_car_order_detail_arrive));
        ShopRun.waitFor(() -> toast().contains("到货后将第一时间通知您"));
        assertEquals("100003", new JSONObject(java.net.URLDecoder.decode(ShopRun.last("/stockNotify/subscribe").params.get("body"), "UTF-8")).getString("skuId"));

        // In Shanghai the Tan bag is out of stock too: its page offers the notice.
        AddressBean shanghai = new AddressBean();
        // Province 2 and city 2813 become the leading "2-2813" of the areas parameter in later
        // requests.
        shanghai.setProvinceId(2);
        shanghai.setCityId(2813);
        SessionUtils.saveAddress(shanghai);
        ProductDetailActivity tan = ProductDetailActivityTest.open("100004");
        final View arrive = tan.findViewById(R.id.btn_add_shop_car_order_detail_arrive);
        // The arrive button's visibility depends on the stock answer for the saved area, so the
        // wait covers both.
        ShopRun.waitFor(() -> ShopRun.last("/stock/spus") != null && arrive.getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        Taps.tap(arrive);
        ShopRun.waitFor(() -> toast().contains("到货后将第一时间通知您"));
        assertTrue(toast(), toast().contains("到货后将第一时间通知您"));
        JSONObject asked = new JSONObject(java.net.URLDecoder.decode(ShopRun.last("/stockNotify/subscribe").params.get("body"), "UTF-8"));
        assertEquals("100004", asked.getString("skuId"));
        assertTrue(ShopRun.last("/stockNotify/subscribe").params.get("areas"), ShopRun.last("/stockNotify/subscribe").params.get("areas").startsWith("2-2813"));
        // A second notice of the same sku is refused with the server's message.
        ShadowToast.reset();
        Taps.tap(arrive);
        ShopRun.waitFor(() -> toast().contains("已订阅到货通知"));
        assertTrue(toast(), toast().contains("已订阅到货通知"));
        // The refusal must replace the success text, not add to it.
        assertFalse(toast(), toast().contains("到货后将第一时间通知您"));
    }

    @Test
    public void withoutSignInTheArrivalNoticeOpensTheLogin() throws Exception {
        MineScreens.servers(false);
        ProductDetailActivity page = ProductDetailActivityTest.open("100003");
        final TextView add = page.findViewById(R.id.btn_add_shop_car);
        ShopRun.waitFor(() -> "加入购物车".contentEquals(add.getText()));
        Taps.tap(add);
        Taps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_add_shop_car_order_detail_arrive));
        // The login start is queued on the application's shadow, not the page's. peek leaves it
        // queued so the assertion below can take it.
        ShopRun.waitFor(() -> {
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPresaleReminderIsSetOnceAndTheDepositButtonSaysSo() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100005");
        final TextView notice = page.findViewById(R.id.pay_dingjin_notice);
        // 100005 is a presale that has not started, so its deposit button offers the reminder.
        ShopRun.waitFor(() -> "开售提醒".contentEquals(notice.getText()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.presell_firstpay_layout).getVisibility());
        Taps.tap(page.findViewById(R.id.pay_dingjin_layout));
        ShopRun.waitFor(() -> "已设置提醒".contentEquals(notice.getText()));
        assertEquals("100005", ShopRun.last("/shopRemind/setRemind").params.get("skuId"));
        // Once the reminder is set, the button stops taking taps, so the reminder is sent only
        // once.
        assertFalse(page.findViewById(R.id.pay_dingjin_layout).isClickable());
    }

    /** Taps the deposit button of a started presale and confirms the sheet: the buy rule is checked. */
    static ProductDetailActivity buyPresale() throws Exception {
        ProductDetailActivity page = ProductDetailActivityTest.open("100006");
        final TextView notice = page.findViewById(R.id.pay_dingjin_notice);
        // 100006 has started its presale, so the same button offers the deposit.
        ShopRun.waitFor(() -> "支付定金".contentEquals(notice.getText()));
        Taps.tap(page.findViewById(R.id.pay_dingjin_layout));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final TextView confirm = sheet.findViewById(R.id.btn_add_shop_car_order_detail);
        // The confirm label only reads as expected once the sheet has filled for the presale.
        ShopRun.waitFor(() -> "确定".contentEquals(confirm.getText()));
        Taps.tap(confirm);
        ShopRun.waitFor(() -> ShopRun.last("/buyrule/checkPreBuy") != null);
        assertEquals("100006", ShopRun.last("/buyrule/checkPreBuy").params.get("sku"));
        return page;
    }

    @Test
    public void aPresaleWithinItsLimitOpensThePresaleOrder() throws Exception {
        final ProductDetailActivity page = buyPresale();
        ShopRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        android.content.Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(RealOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("100006", order.getStringExtra("skuId"));
        // A deposit order is opened with isFirstPay set to true.
        assertTrue(order.getBooleanExtra("isFirstPay", false));
    }

    @Test
    public void aPresaleBoughtAlreadyIsRefusedWithTheRule() throws Exception {
        // These four posts place an order of 100006 for the signed-in user before the page opens.
        // The presale's one-per-person rule then refuses the next buy.
        ProductSpecTest.post("/address/get", "{\"operate\":16,\"name\":\"Li\",\"mobile\":\"13800000001\",\"provinceId\":1,\"cityId\":72,\"addressDetail\":\"1 Example Road\"}");
        ProductSpecTest.post("/cart/2/do", "{\"skus\":[{\"id\":\"100006\",\"num\":1}]}");
        ProductSpecTest.post("/balance/order", "{}");
        ProductSpecTest.post("/balance/order", "{\"operate\":2,\"addressId\":\"1\"}");
        buyPresale();
        ShopRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view carries the rule's refusal text.
        assertEquals("预售商品每人限购1件，您已购买过", ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.content)).getText().toString());
    }
}
