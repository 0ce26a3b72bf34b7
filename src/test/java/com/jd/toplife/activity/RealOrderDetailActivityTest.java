package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.AddressRequests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import stubserver.ShopServer;

/** The checkout: the order confirmation page made from the cart, and placing the order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealOrderDetailActivityTest {

    /**
     * A signed-in user with a cart line of two of sku 100002 and, when withAddress, one saved address;
     * the confirmation page opened from the cart's settle button (or on nowBuySku bought now).
     */
    static RealOrderDetailActivity confirm(boolean withAddress, String nowBuySku) throws Exception {
        // By default the cart has one line: two of sku 100002.
        return confirm(withAddress, nowBuySku, "{\"skus\":[{\"id\":\"100002\",\"num\":2}]}");
    }

    /** The same with the cart's lines cartSkus (the cart's add body, two items in all). */
    static RealOrderDetailActivity confirm(boolean withAddress, String nowBuySku, String cartSkus) throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        // The cart is filled by posting straight to the stub server rather than through the app,
        // so the cart screen finds the lines on its first load.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("toplife.server") + "/cart/2/do").openConnection();
        post.setDoOutput(true);
        // Form-encoded: the JSON goes URL-encoded as the single "body" field.
        post.getOutputStream().write(("body=" + URLEncoder.encode(cartSkus, "UTF-8")).getBytes("UTF-8"));
        // If this post fails, the cart stays empty and the wait for the settle button's count
        // below never ends.
        assertEquals(200, post.getResponseCode());
        if (withAddress) {
            HashMap<String, Object> saved = new HashMap<String, Object>();
            saved.put("operate", "16");
            saved.put("name", "Li Lei");
            saved.put("mobile", "13800000001");
            saved.put("provinceId", 2);
            saved.put("addressDetail", "8 Example Lane");
            // The address is saved through the app's own request, so the server keeps it for this
            // user. The wait only confirms the server saw the request.
            AddressRequests.sendRequest(host, null, 1, "address/get", saved, true);
            MineScreens.await(() -> MineScreens.asked("/address/get") != null);
        }
        if (nowBuySku == null) {
            ShoppingCartActivity.launch(host);
            ShoppingCartActivity cart = MineScreens.follow(host);
            // The settle button's label carries the item count. Waiting for "(2)" means the lines
            // have loaded before the tap, so cartSkus must total two items.
            MineScreens.await(() -> "去结算 (2)".contentEquals(((TextView) cart.findViewById(R.id.jiesuan)).getText()));
            Taps.tap(cart.findViewById(R.id.jiesuan));
            // The confirmation page is started from the cart, so it is followed from there.
            host = cart;
        } else {
            RealOrderDetailActivity.startNowBuyOrder(host, nowBuySku);
        }
        RealOrderDetailActivity page = MineScreens.follow(host);
        // The page counts as ready once a product name is on screen.
        MineScreens.await(() -> MineScreens.texts(page.getWindow().getDecorView()).contains("Aurel"));
        return page;
    }

    @Test
    public void theCartsLinesAreConfirmedAndTheSubmittedOrderGoesToTheCashier() throws Exception {
        RealOrderDetailActivity page = confirm(true, null);
        String texts = MineScreens.texts(page.getWindow().getDecorView());
        // The amount is what the stub server gives for the cart's two items of sku 100002.
        assertTrue(texts, texts.contains("Aurel Quartz 36mm") && texts.contains("9200.00") && texts.contains("8 Example Lane"));

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(() -> shadowOf(page).peekNextStartedActivity() != null);

        // The submit's body as the server received it. Operate 2 is the order submit that the
        // refused-submit test also checks.
        JSONObject sent = MineScreens.asked("/balance/order");
        assertEquals(2, sent.getInt("operate"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // A placed order finishes the confirmation page, so Back does not return to it.
        assertTrue(page.isFinishing());
        // The server keeps it as an order to pay.
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "1");
        ListView list = (ListView) MineScreens.follow(host).findViewById(R.id.lv_my_order);
        // The order list loads asynchronously, so the test waits for the row before asserting.
        MineScreens.await(() -> MineScreens.rows(list).contains("9200.00"));
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("9200.00"));
    }

    @Test
    public void aProductBoughtNowIsOrderedWithoutTheCartsLines() throws Exception {
        RealOrderDetailActivity page = confirm(true, "100001");
        String texts = MineScreens.texts(page.getWindow().getDecorView());
        // When buying now, only sku 100001 shows; the cart's 100002 line does not.
        assertTrue(texts, texts.contains("Aurel Automatic 40mm") && !texts.contains("Aurel Quartz 36mm"));

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "1");
        ListView list = (ListView) MineScreens.follow(host).findViewById(R.id.lv_my_order);
        MineScreens.await(() -> MineScreens.rows(list).contains("12800.00"));
        // Only 12800.00 is listed: the order holds the bought-now product alone, and no order for
        // the cart's amount was made.
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("12800.00") && !MineScreens.rows(list).contains("9200.00"));
    }

    @Test
    public void cashOnDeliveryChosenInThePayPickerEndsOnTheSuccessPage() throws Exception {
        RealOrderDetailActivity page = confirm(true, null);
        // The pay-way row is found by its label text, not by id.
        Taps.tap(page.getWindow().getDecorView(), "支付方式");
        ListView ways = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pay_type_list);
        // Item 1 of the picker's list is the way whose label then shows in the paytext view.
        Taps.tapItem(ways, 1);
        MineScreens.await(() -> "货到付款".contentEquals(((TextView) page.findViewById(R.id.paytext)).getText()));
        // Picking a pay way asks the server again, with paymentType 1, before any submit.
        assertEquals(1, MineScreens.asked("/balance/order").getInt("paymentType"));

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(() -> shadowOf(page).peekNextStartedActivity() != null);

        // This pay way ends on the success page instead of the cashier web page.
        OrderSuccessActivity success = MineScreens.follow(page);
        assertTrue(MineScreens.texts(success.getWindow().getDecorView()), MineScreens.texts(success.getWindow().getDecorView()).contains("货到付款"));
    }

    @Test
    public void withoutAnAddressTheSubmitAsksForOneAndSendsNothing() throws Exception {
        RealOrderDetailActivity page = confirm(false, null);
        assertTrue(MineScreens.texts(page.findViewById(R.id.address_tips)).contains("请添加收货地址"));
        // This counts the requests the stub server has received so far. The submit must add none.
        int asked = ShopServer.received.size();

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        // A missing address is caught on the device: a dialog opens, with no request and no next
        // screen.
        MineScreens.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(MineScreens.texts(dialog.getWindow().getDecorView()).contains("请先填写收货地址"));
        assertEquals(asked, ShopServer.received.size());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aRefusedSubmitShowsTheServersMessageAndStays() throws Exception {
        RealOrderDetailActivity page = confirm(true, null);
        // The address is deleted elsewhere before the submit: the server refuses the order.
        HashMap<String, Object> gone = new HashMap<String, Object>();
        gone.put("operate", "12");
        gone.put("id", 1);
        AddressRequests.sendRequest(MineScreens.host(), null, 1, "address/get", gone, true);
        // The test waits until the server has seen this request, so the refusal below follows from
        // it.
        MineScreens.await(() -> "12".equals(MineScreens.asked("/address/get").optString("operate")));

        Taps.tap(page.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(() -> ShadowToast.getLatestToast() != null
                && MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("请选择收货地址"));

        assertTrue(MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("请选择收货地址"));
        // The submit did reach the server (operate 2), and the refusal came back from it.
        assertEquals("2", MineScreens.asked("/balance/order").optString("operate"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // A refused order leaves the page open for another try.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void buyingNowWithoutASignedInUserOpensTheLogin() throws Exception {
        // servers(false) means no user is signed in.
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        RealOrderDetailActivity.startNowBuyOrder(host, "100001");

        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The login opens before any order request is sent.
        assertEquals(null, MineScreens.asked("/balance/order"));
    }
}
