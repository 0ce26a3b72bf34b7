package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayServer;

/** An account without a pay password pays, then the counter guides it to set one. */
@RunWith(RobolectricTestRunner.class)
public class CounterPasswordTest {

    @Before
    public void anAccountWithoutPassword() throws Exception {
        CounterScreens.servers();
        PayServer.setPasswordSet(false);
        PayServer.setPaid(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    /** Pays the order without a password and opens the set-password page from the guide that follows. */
    private static CounterActivity passwordPage() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        settle(() -> shown(counter, R.id.jdpay_paysuccess_setpwd_guid_btn));
        assertTrue(asked("/jdpay/data/pay").contains("\"payChannelId\":\"JDP_BALANCE\""));
        assertEquals("Your account has no pay password yet: set one to keep your payments safe.",
                ((TextView) counter.findViewById(R.id.jdpay_paysuccess_setpwd_guid_remark)).getText().toString());
        Taps.tap(counter.findViewById(R.id.jdpay_paysuccess_setpwd_guid_btn));
        settle(() -> shown(counter, R.id.jdpay_set_mobile_paypwd));
        return counter;
    }

    private static void type(CounterActivity counter, String password) {
        ((TextView) counter.findViewById(R.id.jdpay_set_mobile_paypwd)).setText(password);
    }

    @Test
    public void thePasswordSetAfterPayingEndsThePaidCounter() throws Exception {
        CounterActivity counter = passwordPage();
        type(counter, "135790");
        assertEquals("Enter the pay password again", ((TextView) counter.findViewById(R.id.txt_tip)).getText().toString());
        type(counter, "135790");
        settle(counter::isFinishing);
        String set = asked("/jdpay/sdk/setPayPassword");
        assertTrue(set, set.contains("\"bizTokenKey\":\"set-pwd-toplife\"") && set.contains("\"mobilePwd\":\"135790\""));
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void aConfirmationThatDiffersStartsAgain() throws Exception {
        CounterActivity counter = passwordPage();
        type(counter, "135790");
        type(counter, "135791");
        assertTrue(shown(counter, R.id.txt_tip_hidden_bottom_error));
        assertFalse(counter.isFinishing());
        assertNull(asked("/jdpay/sdk/setPayPassword"));
    }

    @Test
    public void aPasswordPageLeftAndReturnedToStillTakesThePasswordTwice() throws Exception {
        CounterActivity counter = passwordPage();
        CounterScreens.leaveAndReturn();
        type(counter, "135790");
        assertEquals("Enter the pay password again", ((TextView) counter.findViewById(R.id.txt_tip)).getText().toString());
        assertFalse(shown(counter, R.id.txt_tip_hidden_bottom_error));
        type(counter, "135790");
        settle(counter::isFinishing);
        assertTrue(asked("/jdpay/sdk/setPayPassword").contains("\"mobilePwd\":\"135790\""));
    }
}
