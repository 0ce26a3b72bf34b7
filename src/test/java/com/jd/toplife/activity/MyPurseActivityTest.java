package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purse from the mine tab: its counts and credit bill; its taste coupons and one's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyPurseActivityTest {

    /**
     * The view at id has to be a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The purse as the mine tab opens it, once its bill has come. */
    static MyPurseActivity purse() throws Exception {
        // This needs a signed-in server, with the purse opened by the mine tab's tap as a user
        // would.
        MineScreens.servers(true);
        MainActivity main = MineTabTest.mineTab();
        Taps.tap(main.findViewById(R.id.my_purse_layout));
        MyPurseActivity purse = MineScreens.follow(main);
        // Both fields must match before returning, so the bill and the points have both arrived.
        // Any other text fails the patterns, an empty one too, since `+` needs at least one
        // character.
        MineScreens.await(() -> text(purse, R.id.purse_repayment_tv).matches("[0-9.]+") && text(purse, R.id.purse_score_num_tv).matches("[0-9]+"));
        return purse;
    }

    @Test
    public void showsThePointsTheCouponsToUseTheCardsAndTheCreditBill() throws Exception {
        MyPurseActivity purse = purse();

        assertEquals("1280", text(purse, R.id.purse_score_num_tv));
        assertEquals("2", text(purse, R.id.purse_coupon_num_tv));
        assertEquals("2", text(purse, R.id.purse_bank_card_num_tv));
        // The quota and repayment show with two decimals, e.g. "2000.00", not "2000".
        assertEquals("48000.00", text(purse, R.id.purse_quota_tv));
        assertEquals("2000.00", text(purse, R.id.purse_repayment_tv));
        // the account's credit is open (its data), and the answer that decides it says so: the bill is asked (only
        // for an open account) and the open offer stays hidden
        assertTrue(ShopRun.last("/user/asset/checkBtAuth") != null && ShopRun.last("/user/asset/queryBtBill") != null);
        assertEquals(android.view.View.GONE, purse.findViewById(R.id.purse_open_ll).getVisibility());
        assertEquals(android.view.View.VISIBLE, purse.findViewById(R.id.purse_normal_ll).getVisibility());
    }

    @Test
    public void theTasteCouponsListAndOneOpensItsReceivers() throws Exception {
        MyPurseActivity purse = purse();
        // the screen's code hides the taste row, so only a tap from code reaches it (README)
        purse.findViewById(R.id.rl_taste).performClick();
        MemberTasteActivity tastes = MineScreens.follow(purse);
        ListView list = (ListView) tastes.findViewById(R.id.taste_lv);
        // Exactly two taste coupons come back: the first can be shared and the second is expired.
        MineScreens.await(() -> list.getAdapter().getCount() == 2);
        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("2027-01-31") && rows.contains("邀请好友") && rows.contains("已过期"));

        Taps.tap(list.getChildAt(0));
        TasteDetailActivity detail = MineScreens.follow(tastes);
        MineScreens.await(() -> ((ListView) detail.findViewById(R.id.taste_member_lv)).getAdapter().getCount() == 1);
        // The share text must match exactly, slashes included.
        assertEquals("/与好友分享尝鲜/", text(detail, R.id.taste_share_tv));
        assertTrue(text(detail, R.id.taste_num_tv), text(detail, R.id.taste_num_tv).contains("2"));
        assertTrue(MineScreens.rows((ListView) detail.findViewById(R.id.taste_member_lv)).contains("Ann"));
        assertEquals(tastes.getString(R.string.member_taste_share_friends_text), ((Button) detail.findViewById(R.id.taste_share_btn)).getText().toString());
        // The detail asks for the tapped coupon by its id.
        assertEquals("7001", MineScreens.asked("/member/getCouponInfo").getString("id"));
    }

    @Test
    public void anExpiredTasteCouponCannotBeShared() throws Exception {
        MyPurseActivity purse = purse();
        // the screen's code hides the taste row, so only a tap from code reaches it (README)
        purse.findViewById(R.id.rl_taste).performClick();
        MemberTasteActivity tastes = MineScreens.follow(purse);
        ListView list = (ListView) tastes.findViewById(R.id.taste_lv);
        MineScreens.await(() -> list.getAdapter().getCount() == 2);
        // The second shown coupon is the expired one.
        Taps.tap(list.getChildAt(1));
        TasteDetailActivity detail = MineScreens.follow(tastes);
        Button share = (Button) detail.findViewById(R.id.taste_share_btn);
        // The overdue text takes the place of the share text once the detail has loaded.
        MineScreens.await(() -> share.getText().toString().equals(tastes.getString(R.string.member_taste_overdue_text)));

        assertEquals(tastes.getString(R.string.member_taste_overdue_text), share.getText().toString());
        // Without a click listener, a tap on the expired coupon's button does nothing.
        assertFalse(share.hasOnClickListeners());
    }
}
