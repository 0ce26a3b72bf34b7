package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.asked;
import static com.jd.toplife.activity.CounterScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jd.toplife.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Password-free small payments from the pay settings: the row asks the device's risk check first, whose native part
 * is absent here, so the counter says the security check failed and asks no limits.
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
        // The check's failure shows as a dialog, waited for until it is showing.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The security check failed, please try again", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The pay way list was fetched, but the failed check stops the counter before it queries
        // any status.
        assertTrue(asked("/jdpay/sdk/showPayWayList") != null);
        assertNull(asked("/jdpay/sdk/queryPayWayStatus"));
    }
}
