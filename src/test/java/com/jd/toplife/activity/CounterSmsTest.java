package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.input.CPPhoneInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayServer;

/** A card whose bank texts a code: the counter's SMS page, resending, the code that did not come. */
@RunWith(RobolectricTestRunner.class)
public class CounterSmsTest {

    @Before
    public void servers() throws Exception {
        CounterScreens.servers();
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    /** The counter of an order, paying with the debit card, on the SMS page that its answer opens. */
    private static CounterActivity smsPage() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        // Position 2 is the debit card, as the payChannelId asserted below confirms.
        CounterScreens.channel(counter, 2);
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        settle(() -> shown(counter, R.id.cp_checkcode_sms));
        assertTrue(asked("/jdpay/data/pay").contains("\"payChannelId\":\"JDP_CARD_6222\""));
        return counter;
    }

    private static void enter(CounterActivity counter, String code) throws InterruptedException {
        ((CPSmsCheckCode) counter.findViewById(R.id.cp_checkcode_sms)).setCheckCode(code);
        Taps.tap(counter.findViewById(R.id.jdpay_sms_sure_btn));
    }

    @Test
    public void theTextedCodePaysAndAWrongOneIsRefused() throws Exception {
        CounterActivity counter = smsPage();
        // The phone number is masked to its first three and last four digits.
        assertEquals("A code was texted to 138****0000", ((TextView) counter.findViewById(R.id.jdpay_sms_code_tip)).getText().toString());
        String first = PayServer.messageCode();
        // Choosing between two values means the code entered is never the texted one by chance.
        enter(counter, "000000".equals(first) ? "111111" : "000000");
        settle(() -> "wrong code".equals(CounterScreens.toast()));
        assertEquals("wrong code", CounterScreens.toast());
        assertFalse(counter.isFinishing());

        TextView resend = (TextView) counter.findViewById(R.id.btn_sms_send);
        // Resending must be allowed right after a wrong code.
        assertTrue(resend.isEnabled());
        Taps.tap(resend);
        // Waits until the server has issued a new code, which then replaces the first one.
        settle(() -> !first.equals(PayServer.messageCode()));
        assertNotEquals(first, PayServer.messageCode());

        // The order turns paid only now, so the wrong code above ran against an unpaid order.
        PayServer.setPaid(true);
        enter(counter, PayServer.messageCode());
        settle(counter::isFinishing);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void aCodeThatDoesNotComeIsTextedToTheNumberTheUserGives() throws Exception {
        CounterActivity counter = smsPage();
        Taps.tap(counter.findViewById(R.id.jdpay_can_not_receive_sms_code));
        // The can't-receive link opens a dialog whose rebinding button leads to the phone page.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.jdpay_can_not_receive_sms_code_rebinding));
        settle(() -> shown(counter, R.id.edit_phone));

        ((CPPhoneInput) counter.findViewById(R.id.edit_phone)).setText("13912345678");
        Taps.tap(counter.findViewById(R.id.btn_sure));
        // The tip can still show the old number, so the wait is for the new masked number as well
        // as the tip.
        settle(() -> shown(counter, R.id.jdpay_sms_code_tip)
                && ((TextView) counter.findViewById(R.id.jdpay_sms_code_tip)).getText().toString().contains("139****5678"));
        assertEquals("A code was texted to 139****5678", ((TextView) counter.findViewById(R.id.jdpay_sms_code_tip)).getText().toString());
    }
}
