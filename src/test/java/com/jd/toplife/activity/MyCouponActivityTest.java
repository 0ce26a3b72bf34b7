package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/**
 * Coupon screen tests. The first needs a signed-in stub server and the second a server without a
 * user; both read the list's rows as text.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Test
    public void listsTheUsableCouponsAndOpensTheUnusableOnes() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyCouponActivity.launch(host);
        MyCouponActivity coupons = MineScreens.follow(host);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        MineScreens.await(() -> MineScreens.rows(list).contains("已过期") || ShopServer.received.size() > 3 && divider(list) > 0);

        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("全品类可用") && rows.contains("限腕表") && !rows.contains("已过期"));
        int divider = divider(list);
        Taps.tapItem(list, divider);
        rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("已过期"));
        // Only the first /user/coupons request is checked. It must ask for usable coupons, with
        // the unusable ones shown only after the tap.
        assertEquals("1", ShopServer.received.stream().filter(r -> r.path.equals("/user/coupons")).findFirst().get().params.get("usable"));
    }

    /** The list position of the row that folds the unusable coupons, or -1. */
    private static int divider(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            // The instanceof guard skips items of other types. An appCouponType of 1 marks the
            // folding row.
            if (list.getItemAtPosition(i) instanceof CouponBean && ((CouponBean) list.getItemAtPosition(i)).getAppCouponType() == 1) {
                return i;
            }
        }
        // Returns -1 when no row has type 1; the test then taps position -1.
        return -1;
    }

    @Test
    public void withoutASignedInUserTheCouponsAnswerAsksForTheLogin() throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        MyCouponActivity.launch(host);
        MyCouponActivity coupons = MineScreens.follow(host);
        MineScreens.await(() -> shadowOf(coupons).peekNextStartedActivity() != null);

        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("LoginActivity"));
        // The login redirect comes instead of the list, so no usable coupon row is shown.
        assertFalse(MineScreens.rows((ListView) coupons.findViewById(R.id.lv_coupon)).contains("全品类可用"));
    }
}
