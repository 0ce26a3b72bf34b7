package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jd.toplife.R;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.smallfree2.SmallFreeSuccessFragment;
import com.talrinor.payment.quanotor.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Password-free small payments from the pay settings: the row asks the device's risk check first, whose native part
 * is absent here, so the counter says the security check failed and asks no limits. A password-free pay's success
 * page hands its result on also when the system recreates the counter meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterSmallFreeTest {

    @Before
    public void servers() throws Exception {
        CounterScreens.servers();
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    @Test
    public void thePasswordFreeRowNeedsTheDevicesRiskCheck() throws Exception {
        CounterActivity counter = CounterScreens.settings();
        CounterScreens.tap(counter, "Password-free payment");
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The security check failed, please try again", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(asked("/jdpay/sdk/showPayWayList") != null);
        assertNull(asked("/jdpay/sdk/queryPayWayStatus"));
    }

    @Test
    public void aPasswordFreePaysResultIsHandedOnWhenTheCounterIsRecreated() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        // the counter's answer to a paid password-free pay (CounterActivity.submitPay opens this page with the paid
        // result as it does here; the stand-in's order has no password-free channel that pays at once)
        PayResultData2 paid = JsonUtil.jsonToObject("{\"fullSuccess\":true,\"displayData\":{}}", PayResultData2.class);
        SmallFreeSuccessFragment success = SmallFreeSuccessFragment.newInstance(paid);
        counter.startFirstFragment(success);
        settle(success::isResumed);

        CounterActivity recreated = CounterScreens.recreate();
        settle(recreated::isFinishing);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(recreated));
    }
}
