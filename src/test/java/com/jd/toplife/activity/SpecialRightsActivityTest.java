package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.ReceiveSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The special rights from the mine tab's rights entry: the rights coupon is received once. */
@RunWith(RobolectricTestRunner.class)
public class SpecialRightsActivityTest {

    @Test
    public void theRightsEntryOpensTheCouponWhichIsReceivedOnce() throws Exception {
        MineScreens.servers(true);
        MainActivity main = MineTabTest.mineTab();
        MineScreens.await(() -> main.findViewById(R.id.rights_half_iv).getVisibility() == View.VISIBLE);
        // The half image opens the full one, which opens the rights.
        Taps.tap(main.findViewById(R.id.rights_half_iv));
        Taps.tap(main.findViewById(R.id.rights_all_iv));
        SpecialRightsActivity rights = MineScreens.follow(main);
        // the coupon's box shows from the start; its words come with the rights
        MineScreens.await(() -> !text(rights, R.id.rights_coupon_discount_tv).isEmpty());
        assertEquals("300", text(rights, R.id.rights_coupon_discount_tv));
        assertEquals("2026-12-01/2027-01-31", text(rights, R.id.rights_coupon_term_tv));

        Taps.tap(rights.findViewById(R.id.rights_receive_btn));
        // Other popups may be the latest for a while, so the wait is on the content view's type.
        MineScreens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof ReceiveSuccessView);
        PopupWindow received = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String shown = MineScreens.texts(received.getContentView());
        assertTrue(shown, shown.contains("查看金卡会员权益") && shown.contains("300") && shown.contains("全品类可用"));
        received.dismiss();
        assertFalse(rights.findViewById(R.id.rights_receive_btn).isEnabled());

        // received once: the entry no longer shows and a second receive is refused
        MainActivity again = MineTabTest.mineTab();
        // The first mine tab already asked once, so the wait is for a second isShow request.
        MineScreens.await(() -> MineTabTest.count("/user/special/isShow") >= 2);
        assertEquals(View.GONE, again.findViewById(R.id.rights_half_iv).getVisibility());
        // Opened directly, since the entry no longer shows.
        SpecialRightsActivity second = Robolectric.buildActivity(SpecialRightsActivity.class).setup().get();
        MineScreens.await(() -> !text(second, R.id.rights_coupon_discount_tv).isEmpty());
        Taps.tap(second.findViewById(R.id.rights_receive_btn));
        // ToastUtils keeps its message view in a static field that may hold an earlier text, so
        // the text is compared too.
        MineScreens.await(() -> ToastUtils.toastMessageView != null && ToastUtils.toastMessageView.getText().toString().equals("您已领取过该权益"));
        assertEquals("您已领取过该权益", ToastUtils.toastMessageView.getText().toString());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
