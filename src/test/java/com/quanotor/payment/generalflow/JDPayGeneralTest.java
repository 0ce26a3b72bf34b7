package com.quanotor.payment.generalflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.counter.entity.CardInfo;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.widget.dragsortlistview.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.GeneralPayServer;

@RunWith(RobolectricTestRunner.class)
public class JDPayGeneralTest {

    @Before
    public void startServer() {
        // Every test here talks to the stub server, so it is started before each one.
        GeneralPayServer.start();
    }

    /** Opens the pay-way order flow the way the pay settings do, and waits for its first page. */
    private GeneralFlowActivity openPaymentOrder() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The settings are set up before the entry is called, as the pay settings do.
        JDPayGeneralSetting.initWithBuryInfo(host, JDPayBury.getBuryInfoString());
        JDPQueryPaymentOrderParam param = new JDPQueryPaymentOrderParam();
        param.setMode("NATIVE");
        param.setSessionKey("session-1");
        param.appSource = "toplife";
        // The entry takes the request as JSON text.
        JDPayGeneral.paymentPriorityOrder(host, JsonUtil.objectToJson(param, JDPQueryPaymentOrderParam.class));

        // The entry starts the flow for a result. Robolectric does not launch it, so it is built
        // here from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GeneralFlowActivity.class.getName(), started.intent.getComponent().getClassName());
        GeneralFlowActivity flow = Robolectric.buildActivity(GeneralFlowActivity.class, started.intent).setup().get();
        // Polls for at most 100 × 50 ms = 5 s, idling the main looper so the server's answer is
        // handled. It stops early once the list shows or the flow finishes, as it does when
        // refused.
        for (int i = 0; i < 100 && flow.findViewById(R.id.list_show) == null && !flow.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return flow;
    }

    @Test
    public void payWayOrderOpensWithTheChannelsOfTheServer() throws InterruptedException {
        GeneralFlowActivity flow = openPaymentOrder();

        DragSortListView channels = (DragSortListView) flow.findViewById(R.id.list_show);
        assertNotNull("the pay-way order page shows", channels);
        ListAdapter adapter = channels.getAdapter();
        // The stub server offers three channels.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, channels);
        assertEquals("Wallet balance", ((TextView) first.findViewById(R.id.payment_order_item_text)).getText().toString());
        assertEquals("When one channel cannot pay, the next one is tried.",
                ((TextView) flow.findViewById(R.id.jdpay_general_payment_order_prompt)).getText().toString());
        assertEquals("Pay order", ((TextView) flow.findViewById(R.id.title_text)).getText().toString());

        String[] asked = lastRequest("/account/payway/getPayWays");
        // The query must carry the session key it was opened with.
        assertTrue(asked[1].contains("\"sessionKey\":\"session-1\""));
    }

    @Test
    public void leavingTheOrderPageSavesItAndAnswersTheCaller() throws InterruptedException {
        GeneralFlowActivity flow = openPaymentOrder();
        // the wallet balance dragged below the card
        DragSortListView channels = (DragSortListView) flow.findViewById(R.id.list_show);
        View from = channels.getChildAt(0);
        View to = channels.getChildAt(2);
        // Presses on the first row and lets go on the third, dragging the wallet balance below the
        // card.
        channels.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, from.getLeft() + 1, from.getTop() + 1, 0));
        channels.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, to.getLeft() + 1, to.getTop() + 1, 0));

        // Leaving the page is what saves the order and answers the caller.
        flow.onBackPressed();
        // Saving goes through the server, so the loop waits up to 5 s for the flow to finish.
        for (int i = 0; i < 100 && !flow.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] saved = lastRequest("/account/payway/setDefaultPayWay");
        assertTrue(saved[1].contains("\"bizData\":\"") && saved[1].contains("\"sessionKey\":\"session-1\""));
        // Both success and failure answer 7000. Only the JDPAY_ACCOUNT_RESULT text tells them
        // apart.
        assertEquals(7000, shadowOf(flow).getResultCode());
        assertTrue(shadowOf(flow).getResultIntent().getStringExtra("JDPAY_ACCOUNT_RESULT").contains("PAYMENT_ORDER_SUCCESS"));

        // the order saved is the order the page opens with next time
        DragSortListView again = (DragSortListView) openPaymentOrder().findViewById(R.id.list_show);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            order.append(((TextView) again.getAdapter().getView(i, null, again).findViewById(R.id.payment_order_item_text)).getText()).append('\n');
        }
        // The wallet balance, first before the drag, is now last.
        assertEquals("Credit account\nSavings card (6222)\nWallet balance\n", order.toString());
    }

    @Test
    public void aRefusedOrderPageEndsTheFlowAsFailed() throws InterruptedException {
        // Only the next getPayWays call is refused.
        GeneralPayServer.refuseNext("getPayWays", "session expired");
        GeneralFlowActivity flow = openPaymentOrder();

        assertTrue(flow.isFinishing());
        assertEquals(7000, shadowOf(flow).getResultCode());
        Intent result = shadowOf(flow).getResultIntent();
        assertTrue(result.getStringExtra("JDPAY_ACCOUNT_RESULT").contains("PAYMENT_ORDER_FAIL"));
    }

    @Test
    public void rebindingAChannelOpensItsCardFromTheCounter() throws InterruptedException {
        GeneralFlowActivity flow = openPaymentOrder();
        PayInfo payInfo = new PayInfo();
        payInfo.payChannel = new CardInfo();
        payInfo.payChannel.id = "JDP_CARD_6222";

        flow.startBankCardBinding(payInfo, false);
        // Polls for at most 5 s until the card page shows. If it never shows, the assertion below
        // fails.
        for (int i = 0; i < 100 && flow.findViewById(R.id.jdpay_cardinfo_cardnum) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(lastRequest("/service/queryPayResult")[1].contains("\"payChannelId\":\"JDP_CARD_6222\""));
        assertNotNull("the card page shows", flow.findViewById(R.id.jdpay_cardinfo_cardnum));
        assertEquals("card-token-6222", flow.payUIData.bankCardToken);
        assertEquals("Update card details", ((TextView) flow.findViewById(R.id.jdpay_verify_cardinfo_bin_title)
                .findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * Returns the newest request to the path as {path, body}. It fails the test with the path
     * named if none was sent.
     */
    private static String[] lastRequest(String path) {
        List<String[]> requests = GeneralPayServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request to " + path);
    }
}
