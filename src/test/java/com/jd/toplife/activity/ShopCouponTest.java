package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import view.StoneModel21;

@RunWith(RobolectricTestRunner.class)
public class ShopCouponTest {

    /** Opens the shop with the coupon floor and waits for its coupons' states. */
    static ShopActivity open() throws Exception {
        BaseActivity host = MineScreens.host();
        ShopActivity.launch(host, "1003");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The states come after the floor shows, so the wait is on the first card's text, not on
        // the floor alone.
        MineScreens.await(() -> status(shop, 1) != null && status(shop, 1).getText().length() > 0);
        return shop;
    }

    /** The status button of the shop's coupon card n (1 or 2), or null before the floor is there. */
    static TextView status(ShopActivity shop, int n) {
        StoneModel21 floor = find(shop.getWindow().getDecorView());
        View card = floor == null ? null : floor.findViewById(n == 1 ? R.id.coupon_1 : R.id.coupon_2);
        // A hidden card counts as absent, so the wait in open keeps going until it shows.
        return card == null || card.getVisibility() != View.VISIBLE ? null : card.findViewById(R.id.status_btn);
    }

    /**
     * Depth first through the window's views; the first floor found wins, or null.
     */
    static StoneModel21 find(View view) {
        if (view instanceof StoneModel21) {
            return (StoneModel21) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            StoneModel21 found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCouponTakenFromTheShopsFloorIsTakenAndShowsInTheUsersCoupons() throws Exception {
        MineScreens.servers(true);
        ShopActivity shop = open();
        // One request carries the keys and ids of both cards, card 2's first.
        assertEquals("sk602_9602,sk601_9601", ShopRun.last("/coupon/exist").params.get("KeysAndIds"));
        assertEquals("立即领取", status(shop, 1).getText().toString());
        assertEquals("已领完", status(shop, 2).getText().toString());
        assertTrue(!status(shop, 2).isEnabled());

        Taps.tap(status(shop, 1));
        MineScreens.await(() -> "已领取".equals(status(shop, 1).getText().toString()));
        // The take sends card 1's key and rule id.
        assertEquals("sk601", ShopRun.last("/coupon/receive").params.get("encryptedKey"));
        assertEquals("9601", ShopRun.last("/coupon/receive").params.get("ruleId"));
        assertEquals("领券成功", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
        assertEquals("已领取", status(shop, 1).getText().toString());

        MyCouponActivity.launch(shop);
        MyCouponActivity coupons = MineScreens.follow(shop);
        ListView list = coupons.findViewById(R.id.lv_coupon);
        MineScreens.await(() -> MineScreens.rows(list).contains("限 Aurel 店铺商品"));
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("限 Aurel 店铺商品"));
        // and the purse counts it among the coupons to use (the catalogue's two and this one)
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        MineScreens.await(() -> "3".contentEquals(((TextView) purse.findViewById(R.id.purse_coupon_num_tv)).getText()));
        assertEquals("3", ((TextView) purse.findViewById(R.id.purse_coupon_num_tv)).getText().toString());
    }

    @Test
    public void aSecondTakeOfTheSameCouponIsRefused() throws Exception {
        MineScreens.servers(true);
        ShopActivity first = open();
        // Both pages are opened before any take, so the second still shows the coupon as
        // available.
        ShopActivity second = open();
        Taps.tap(status(first, 1));
        MineScreens.await(() -> "已领取".equals(status(first, 1).getText().toString()));
        // the page opened before still offers it
        Taps.tap(status(second, 1));
        // A refused take also ends as 已领取; only the toast tells it apart from a success.
        MineScreens.await(() -> "已领取".equals(status(second, 1).getText().toString()));
        assertEquals("您已领取过该券", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
    }
}
