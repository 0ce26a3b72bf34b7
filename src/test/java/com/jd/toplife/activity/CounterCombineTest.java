package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayServer;

/**
 * Combined pay: a wallet balance short of the order's amount (4600.00) pays its part, a channel the user picks the rest;
 * a rest that its channel declines leaves the order part paid, and continuing pays what is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterCombineTest {

    @Before
    public void servers() throws Exception {
        CounterScreens.servers();
        // A balance of 1000.00 is below the order's 4600.00, so the balance alone cannot pay.
        PayServer.setBalance("1000.00");
        PayServer.setPaid(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    private static String text(CounterActivity counter, int id) {
        return ((TextView) counter.findViewById(id)).getText().toString();
    }

    /** The order's counter on the combined pay page that picking the short balance on the channel list opens. */
    private static CounterActivity combinePage() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        Taps.tap(counter.findViewById(R.id.layout_change_mode));
        settle(() -> counter.findViewById(R.id.list_option) != null);
        ListView list = (ListView) counter.findViewById(R.id.list_option);
        // Row 0 is the balance. Picking it while short opens the combined pay page instead of
        // returning to pay info.
        assertTrue(MineScreens.texts(list.getAdapter().getView(0, null, list)).contains("Balance 1000.00"));
        Taps.tapItem(list, 0);
        settle(() -> shown(counter, R.id.jdpay_combination_pay_btn));
        return counter;
    }

    /** Pays the combined pay page's channel with the pay password. */
    private static void pay(CounterActivity counter) throws InterruptedException {
        Taps.tap(counter.findViewById(R.id.jdpay_combination_pay_btn));
        settle(() -> shown(counter, R.id.input_mobile_paypwd));
        ((TextView) counter.findViewById(R.id.input_mobile_paypwd)).setText("112233");
    }

    @Test
    public void theBalancePaysItsPartAndTheCreditAccountTheRest() throws Exception {
        CounterActivity counter = combinePage();
        // The rest is 4600.00 - 1000.00 = 3600.00.
        assertEquals("Wallet balance pays 1000.00 of 4600.00; pay the remaining 3600.00 with another channel",
                text(counter, R.id.jdpay_combination_by_promotion));
        assertEquals("Wallet balance 1000.00", text(counter, R.id.jdpay_text_combination_payment_channel_name) + " "
                + text(counter, R.id.jdpay_text_combination_payment_price));
        assertEquals("Credit account 3600.00", text(counter, R.id.jdpay_text_combination_payment_channel_name_passive) + " "
                + text(counter, R.id.jdpay_text_combination_payment_price_passive));

        pay(counter);
        settle(counter::isFinishing);
        String request = asked("/jdpay/data/pay");
        // The pay names the rest's channel as payChannelId and the balance as combinId.
        assertTrue(request, request.contains("\"payChannelId\":\"JDP_BAITIAO\"") && request.contains("\"combinId\":\"JDP_BALANCE\""));
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void theShortBalanceAloneIsRefused() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        // Confirming on the default balance channel, without the combined page, is refused and the
        // counter stays open.
        CounterScreens.confirm(counter, "112233");
        settle(() -> CounterScreens.toast() != null);
        assertEquals("the balance is short of the amount", CounterScreens.toast());
        assertFalse(counter.isFinishing());
    }

    /** Taps the button of the counter's confirm dialog that leaves, once back has asked. */
    private static void leave(CounterActivity counter) throws InterruptedException {
        // Back does not leave at once: it shows a confirm dialog whose cancel button leaves.
        counter.onBackPressed();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View leave = ShadowDialog.getLatestDialog().findViewById(R.id.jdpay_cpdialog_btn_cancel);
        assertEquals("Cancel it", ((TextView) leave).getText().toString());
        Taps.tap(leave);
        settle(counter::isFinishing);
    }

    @Test
    public void leavingTheCombinedPayAsksFirstAndCancelsIt() throws Exception {
        CounterActivity counter = combinePage();
        leave(counter);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_CANCEL\"}", CounterScreens.result(counter));
    }

    @Test
    public void aDeclinedRestLeavesThePartPaidAndContinuingPaysIt() throws Exception {
        // The credit account declines, so the rest fails after the balance part has been paid.
        PayServer.setDeclined("JDP_BAITIAO");
        CounterActivity counter = combinePage();
        pay(counter);
        settle(() -> shown(counter, R.id.jdpay_combin_continu_pay_btn));
        assertEquals("Wallet balance paid 1000.00\n\nCredit account did not pay 3600.00\nDeclined by the channel\nStill to pay 3600.00\n",
                text(counter, R.id.jdpay_combin_result_top_info) + "\n" + text(counter, R.id.jdpay_combin_result_top_remark) + "\n"
                        + text(counter, R.id.jdpay_combin_result_bottom_info) + "\n" + text(counter, R.id.jdpay_combin_result_bottom_remark) + "\n"
                        + text(counter, R.id.jdpay_combin_result_orderDesc) + "\n");

        Taps.tap(counter.findViewById(R.id.jdpay_combin_continu_pay_btn));
        settle(() -> shown(counter, R.id.jdpay_combination_listview));
        assertEquals("Wallet balance Paid 1000.00", text(counter, R.id.jdpay_text_combination_payment_channel_name) + " "
                + text(counter, R.id.jdpay_text_combination_payment_remark) + " " + text(counter, R.id.jdpay_text_combination_payment_price));
        ListView rest = (ListView) counter.findViewById(R.id.jdpay_combination_listview);
        assertEquals("Credit account\nUp to 24 instalments\n\n\nMerchant Bank debit card (6222)\nDaily limit 5000.00\n\n\n", MineScreens.rows(rest));
        // Row 0 is the declined credit account. The tap picks nothing, so the pay goes to the
        // card, which asks for a texted code.
        Taps.tapItem(rest, 0); // the declined channel cannot be picked
        Taps.tap(counter.findViewById(R.id.jdpay_combination_pay_btn));
        settle(() -> shown(counter, R.id.cp_checkcode_sms));
        ((CPSmsCheckCode) counter.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayServer.messageCode());
        Taps.tap(counter.findViewById(R.id.jdpay_sms_sure_btn));
        settle(counter::isFinishing);
        String request = asked("/jdpay/data/pay");
        assertTrue(request, request.contains("\"payChannelId\":\"JDP_CARD_6222\"") && request.contains("\"combinId\":\"JDP_BALANCE\""));
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void backOnThePartPaidPageEndsTheCounterPartPaid() throws Exception {
        PayServer.setDeclined("JDP_BAITIAO");
        CounterActivity counter = combinePage();
        pay(counter);
        settle(() -> shown(counter, R.id.jdpay_combin_continu_pay_btn));
        leave(counter);
        // Leaving after the balance part was paid ends as partial success, not cancel.
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_PARTIAL_SUCCESS\"}", CounterScreens.result(counter));
    }
}
