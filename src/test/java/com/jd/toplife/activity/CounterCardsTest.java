package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.input.CPXInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayServer;

/** Paying with a card the account has not used (its number, its details, the code its bank texts); the quick pay's cards. */
@RunWith(RobolectricTestRunner.class)
public class CounterCardsTest {

    @Before
    public void servers() throws Exception {
        CounterScreens.servers();
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    /** The counter's add-card page with a card number, the holder's name and ID filled, after Next. */
    private static CounterActivity addCard(String number) throws Exception {
        // The default holder is the one whose name matches the ID number that addCard fills in.
        return addCard(number, "Li Lei");
    }

    /** The same with the holder's name given. */
    private static CounterActivity addCard(String number, String name) throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        // Channel 3 is the one that opens the card-number page waited for below.
        CounterScreens.channel(counter, 3);
        settle(() -> shown(counter, R.id.jdpay_input_counter_cardnum));
        ((CPXInput) counter.findViewById(R.id.jdpay_input_counter_cardnum)).setText(number);
        ((CPXInput) counter.findViewById(R.id.jdpay_caounter_carinput_nameinput)).setText(name);
        ((CPXInput) counter.findViewById(R.id.jdpay_input_cert)).setText("110101900101001");
        // Next sends the number and holder to verifyCardBin.
        Taps.tap(counter.findViewById(R.id.btn_next));
        return counter;
    }

    @Test
    public void aNewCardPaysWithItsDetailsAndTheTextedCode() throws Exception {
        CounterActivity counter = addCard("6228480000000001");
        settle(() -> shown(counter, R.id.jdpay_input_mobile));
        assertTrue(asked("/jdpay/data/verifyCardBin").contains("\"cardNo\":\"6228480000000001\",\"cardHolder\":\"Li Lei\""));
        assertEquals("Savings Bank", ((TextView) counter.findViewById(R.id.jdpay_cardtype_txt_view)).getText().toString());

        ((CPXInput) counter.findViewById(R.id.jdpay_input_validdata)).setText("12/30");
        ((CPXInput) counter.findViewById(R.id.jdpay_input_cvv)).setText("123");
        ((CPXInput) counter.findViewById(R.id.jdpay_input_mobile)).setText("13912345678");
        // Next sends the card's details as a JDP_ADD_NEWCARD pay. The tip masks the mobile to its
        // first 3 and last 4 digits: 13912345678 becomes 139****5678.
        Taps.tap(counter.findViewById(R.id.btn_next));
        settle(() -> shown(counter, R.id.cp_checkcode_sms));
        assertTrue(asked("/jdpay/data/pay").contains("\"payChannelId\":\"JDP_ADD_NEWCARD\",\"bizData\""));
        assertEquals("A code was texted to 139****5678", ((TextView) counter.findViewById(R.id.jdpay_sms_code_tip)).getText().toString());

        // Set before the code is entered, so that confirming it completes the pay.
        PayServer.setPaid(true);
        ((CPSmsCheckCode) counter.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayServer.messageCode());
        Taps.tap(counter.findViewById(R.id.jdpay_sms_sure_btn));
        settle(counter::isFinishing);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void aCardOfNoBankTheCounterKnowsIsRefused() throws Exception {
        CounterActivity counter = addCard("9999000011112222");
        settle(() -> "this card is not supported".equals(CounterScreens.toast()));
        assertEquals("this card is not supported", CounterScreens.toast());
        // A refused card leaves the counter on the card-number page.
        assertTrue(shown(counter, R.id.jdpay_input_counter_cardnum));
    }

    @Test
    public void aCardInAnotherHoldersNameIsRefused() throws Exception {
        CounterActivity counter = addCard("6228480000000001", "Han Meimei");
        settle(() -> "the name and ID number do not match".equals(CounterScreens.toast()));
        assertEquals("the name and ID number do not match", CounterScreens.toast());
        assertTrue(asked("/jdpay/data/verifyCardBin").contains("\"cardHolder\":\"Han Meimei\""));
        assertTrue(shown(counter, R.id.jdpay_input_counter_cardnum));
    }

    @Test
    public void theQuickPayPageOffersTheAccountsCards() throws Exception {
        // With JDP_BTQUICK as the default channel, the counter opens on the quick pay page.
        PayServer.setDefaultChannel("JDP_BTQUICK");
        CounterActivity counter = CounterScreens.open("80000002", R.id.receipt_loan_short_cut_next);
        assertTrue(asked("/jdpay/sdk/btQuickQuery").contains("\"payChannelId\":\"JDP_BTQUICK\""));
        assertEquals("Merchant Bank debit card (6222)", ((TextView) counter.findViewById(R.id.receipt_loan_short_cut_card_desc)).getText().toString());

        Taps.tap(counter.findViewById(R.id.receipt_loan_short_cut_weak_real_name));
        settle(() -> shown(counter, R.id.user_bank_channel_list_view));
        ListView cards = (ListView) counter.findViewById(R.id.user_bank_channel_list_view);
        // rows ends each row with a newline, the last one included.
        assertEquals("Merchant Bank debit card (6222)\nSavings Bank credit card (6228)\n", MineScreens.rows(cards));
        // Row 1 is the second card. Picking it changes the card line and the mobile shown.
        Taps.tapItem(cards, 1);
        settle(() -> shown(counter, R.id.receipt_loan_short_cut_card_desc));
        assertEquals("Savings Bank credit card (6228)", ((TextView) counter.findViewById(R.id.receipt_loan_short_cut_card_desc)).getText().toString());
        assertEquals("139****5678", ((TextView) counter.findViewById(R.id.receipt_loan_short_cut_mobile_mask)).getText().toString());
    }
}
