package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.toplife.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeCouponTest {

    /** Opens the main screen on its home tab and waits for the home's floors. */
    static MainActivity home() throws InterruptedException {
        // Waits on a floor's product text, so any coupon request has already been made.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineScreens.await(() -> MineScreens.texts(main.getWindow().getDecorView()).contains("Aurel Automatic 40mm"));
        return main;
    }

    @Test
    public void aSignedInUsersHomeAsksWhetherTheCouponsWereTakenBeforeItsFloors() throws Exception {
        MineScreens.servers(true);
        MainActivity main = home();
        // The coupon request carries the signed-in user's A2 as pt_key.
        assertEquals(UserManager.getLoginHelper().getA2(), ShopRun.last("/coupon/received").params.get("pt_key"));
        assertTrue(MineScreens.texts(main.getWindow().getDecorView()).contains("Aurel Automatic 40mm"));
    }

    @Test
    public void withoutAUserTheHomeLoadsItsFloorsAtOnce() throws Exception {
        MineScreens.servers(false);
        MainActivity main = home();
        // Signed out, no coupon request is made at all, so last finds none.
        assertNull(ShopRun.last("/coupon/received"));
        assertTrue(MineScreens.texts(main.getWindow().getDecorView()).contains("Aurel Automatic 40mm"));
    }
}
