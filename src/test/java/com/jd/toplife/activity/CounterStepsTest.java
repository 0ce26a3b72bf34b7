package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;
import com.talrinor.payment.quanotor.widget.input.CPBirthDayInput;
import com.talrinor.payment.quanotor.widget.input.CPPhoneInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.PayServer;

/**
 * The counter's steps that only its open-platform entry (JDPay.openPay, the merchant's order) reaches: the app's own
 * screens open the counter with JDPay.pay, whose pays never take the step navigator's birthday and login routes.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterStepsTest {
    /**
     * Kept so close() can tear down the counter a test opened; the second test points it at a new
     * counter after destroying the first.
     */
    private ActivityController<CounterActivity> controller;

    @Before
    public void servers() throws Exception {
        CounterScreens.servers();
    }

    @After
    public void close() {
        // Null when a test failed before openPay built a counter.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CounterScreens.close();
    }

    /** The counter of the shop order payId as a merchant's open-platform pay opens it, once its first page shows firstView. */
    private CounterActivity openPay(String payId, int firstView) throws Exception {
        // openPay needs a started host activity. It only records the counter's intent on the
        // host's shadow, and the next lines launch it by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JDPOpenPayParam param = new JDPOpenPayParam();
        param.merchant = "toplife";
        param.orderId = payId;
        param.source = "toplife";
        JDPay.openPay(host, param);
        // Built from the intent openPay started, and kept in controller for close().
        controller = Robolectric.buildActivity(CounterActivity.class, shadowOf(host).getNextStartedActivity());
        CounterActivity counter = controller.setup().get();
        // Returns only once the first page's view shows, so callers act on a settled page.
        settle(() -> shown(counter, firstView));
        return counter;
    }

    /**
     * Types the birthday and taps confirm. Both the refused try and the accepted one go through
     * here.
     */
    private static void birthday(CounterActivity counter, String birthday) {
        ((CPBirthDayInput) counter.findViewById(R.id.edit_birthday)).setText(birthday);
        Taps.tap(counter.findViewById(R.id.btn_sure));
    }

    @Test
    public void theHoldersBirthdayGoesOnWithThePayAndAnotherIsRefused() throws Exception {
        // Both flags are set before openPay, so the server answers this counter's first requests
        // with them.
        PayServer.setBirthdayCheckNeeded(true);
        PayServer.setPaid(true);
        CounterActivity counter = openPay("80000002", R.id.jdpay_payinfo_btn_sure);
        // With the birthday check on, confirming leads to the birthday input instead of finishing
        // the pay.
        CounterScreens.confirm(counter, "112233");
        settle(() -> shown(counter, R.id.edit_birthday));
        assertEquals("Enter the card holder's birthday (as on the ID card)", ((TextView) counter.findViewById(R.id.txt_tip)).getText().toString());

        birthday(counter, "19900102");
        settle(() -> CounterScreens.toast() != null);
        assertEquals("the birthday does not match the card holder's", CounterScreens.toast());
        // A wrong birthday leaves the counter open so the user can try again.
        assertFalse(counter.isFinishing());

        birthday(counter, "19900101");
        settle(counter::isFinishing);
        // The accepted birthday goes in the pay request's body exactly as typed.
        assertTrue(asked("/jdpay/data/pay").contains("\"birthDay\":\"19900101\""));
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void anExpiredSessionSignsInAgainWithTheTextedCodeAndGoesOnToPay() throws Exception {
        PayServer.setSessionExpired(true);
        // a phone that is not the account's gets no code (its page then waits on the code: the user leaves it)
        CounterActivity other = openPay("80000002", R.id.login_cp_sure_btn);
        ((CPPhoneInput) other.findViewById(R.id.jdpay_input_mobile)).setText("13912345678");
        Taps.tap(other.findViewById(R.id.jdpay_sms_send_btn));
        // Waits for the request to be sent, then lets a second of main-looper time pass so its
        // answer lands before no code is asserted.
        settle(() -> PayServer.requests().stream().anyMatch(r -> r[0].equals("/jdpay/sdk/repeatActiveCode")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(asked("/jdpay/sdk/repeatActiveCode").contains("\"phone\":\"13912345678\""));
        assertTrue(PayServer.messageCode().isEmpty());
        // Torn down by hand. openPay then points controller at the second counter, which close()
        // tears down.
        controller.pause().stop().destroy();

        CounterActivity counter = openPay("80000002", R.id.login_cp_sure_btn);
        ((CPPhoneInput) counter.findViewById(R.id.jdpay_input_mobile)).setText("13800000000");
        Taps.tap(counter.findViewById(R.id.jdpay_sms_send_btn));
        // The code is non-empty only once the server has texted one.
        settle(() -> !PayServer.messageCode().isEmpty());
        assertTrue(asked("/jdpay/sdk/repeatActiveCode").contains("\"phone\":\"13800000000\""));

        CPCheckCodeEdit code = (CPCheckCodeEdit) counter.findViewById(R.id.jdpay_sms_edit);
        // Always differs from the texted code: "111111" if that is "000000", else "000000".
        code.setText("000000".equals(PayServer.messageCode()) ? "111111" : "000000");
        Taps.tap(counter.findViewById(R.id.login_cp_sure_btn));
        settle(() -> "wrong code".equals(CounterScreens.toast()));
        assertEquals("wrong code", CounterScreens.toast());
        assertTrue(shown(counter, R.id.login_cp_sure_btn));

        // the texted code does not sign in another phone than the account's
        ((CPPhoneInput) counter.findViewById(R.id.jdpay_input_mobile)).setText("13912345678");
        // The right code with the wrong phone shows that the code is bound to the account's phone.
        code.setText(PayServer.messageCode());
        Taps.tap(counter.findViewById(R.id.login_cp_sure_btn));
        settle(() -> "this phone is not the account's".equals(CounterScreens.toast()));
        assertEquals("this phone is not the account's", CounterScreens.toast());
        assertTrue(shown(counter, R.id.login_cp_sure_btn));
        ((CPPhoneInput) counter.findViewById(R.id.jdpay_input_mobile)).setText("13800000000");

        code.setText(PayServer.messageCode());
        Taps.tap(counter.findViewById(R.id.login_cp_sure_btn));
        // The right phone and code sign in, and the counter goes on to the pay info page.
        settle(() -> shown(counter, R.id.jdpay_payinfo_btn_sure));
        assertTrue(asked("/jdpay/sdk/login").contains("\"phoneNum\":\"13800000000\""));
        assertTrue(CounterScreens.rowFound(counter, "Order 80000002"));
    }
}
