package com.jd.toplife.activity;

import static com.jd.toplife.activity.CounterScreens.settle;
import static com.jd.toplife.activity.CounterScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.talrinor.payment.quanotor.counter.ui.free.SmallMoneyFreeActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PayServer;

/** The counter's result pages: the full success page of a pay with a coupon, the face-pay guide where it is offered. */
@RunWith(RobolectricTestRunner.class)
public class CounterResultTest {

    @Before
    public void servers() throws Exception {
        // servers() marks the order unpaid, so setPaid(true) must follow it.
        CounterScreens.servers();
        PayServer.setPaid(true);
    }

    @After
    public void close() {
        CounterScreens.close();
    }

    @Test
    public void aPayWithACouponEndsOnTheSuccessPageWithTheOrdersItems() throws Exception {
        CounterActivity counter = CounterScreens.open("80000002");
        // The coupon row is tapped on the pay page of the channel at position 1.
        CounterScreens.channel(counter, 1);
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_coupon_layout));
        // Waits only for the coupon list to exist, before tapping its first coupon.
        settle(() -> counter.findViewById(R.id.jdpay_pay_coupon_listview) != null);
        ListView coupons = (ListView) counter.findViewById(R.id.jdpay_pay_coupon_listview);
        Taps.tapItem(coupons, 0);
        settle(() -> shown(counter, R.id.jdpay_payinfo_btn_sure));
        CounterScreens.confirm(counter, "112233");
        settle(() -> shown(counter, R.id.jdpay_pay_success_amount));

        // The 4600.00 item less the 10.00 coupon leaves 4590.00 to pay.
        assertEquals("4590.00", ((TextView) counter.findViewById(R.id.jdpay_pay_success_amount)).getText().toString());
        assertEquals("Aurel Quartz 36mm\n¥4600.00 x1\nCoupon\n10.00 off\n", MineScreens.texts(counter.findViewById(R.id.order_listview)));
        // Back on the success page ends the counter with the plain paid result.
        counter.onBackPressed();
        settle(counter::isFinishing);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }

    @Test
    public void aPaidResultOffersFacePayToAnAccountThatMayTurnItOn() throws Exception {
        // Set before open, so the counter's paid result already offers face pay.
        PayServer.setFacePayOffered(true);
        CounterActivity counter = CounterScreens.open("80000002");
        CounterScreens.confirm(counter, "112233");
        settle(() -> shown(counter, R.id.jdpay_face_pay_guide_open_btn));
        assertEquals("Look at the camera instead of typing the password.",
                ((TextView) counter.findViewById(R.id.jdpay_pay_guide_face_pay_main_desc)).getText().toString());

        Taps.tap(counter.findViewById(R.id.jdpay_face_pay_guide_open_btn));
        // The started face-pay page is only checked, not built: its intent must name
        // SmallMoneyFreeActivity and ask to open.
        Intent face = shadowOf(counter).getNextStartedActivityForResult().intent;
        assertEquals(SmallMoneyFreeActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("open", face.getStringExtra("identityType"));

        // Declining the guide still ends the counter as paid.
        CounterScreens.tap(counter, "Not now");
        settle(counter::isFinishing);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}", CounterScreens.result(counter));
    }
}
