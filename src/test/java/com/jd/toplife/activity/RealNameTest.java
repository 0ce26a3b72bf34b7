package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Real-name verification from the account screen: its state, and its page once the user goes on. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void anUnverifiedUserGoesOnToTheVerificationPage() throws Exception {
        MineScreens.servers(true);
        MainActivity main = MineTabTest.mineTab();
        Taps.tap(main.findViewById(R.id.iv_mine_phone));
        AccountManagerActivity account = MineScreens.follow(main);
        TextView state = (TextView) account.findViewById(R.id.tv_real_name_authentication);
        // The state label is filled only after the account screen's request returns, so the test
        // waits for the text before asserting it.
        MineScreens.await(() -> account.getString(R.string.no_verify_name).equals(state.getText().toString()));
        assertEquals(account.getString(R.string.no_verify_name), state.getText().toString());

        Taps.tap(account.findViewById(R.id.rl_real_name_authentication));
        // The row first opens a confirming dialog, and only its positive button goes on to the
        // page.
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        MineScreens.await(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent page = shadowOf(account).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is looked for in the extras' string form, so the extra's key is left open; it
        // must sit under the loopback server's address.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains(stubserver.Loopback.url() + "/user/realName.html"));
    }
}
