package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message settings from the message center and the account screen: the saved state shows and a change is kept. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    /**
     * Opens the settings the way the message center's setting button does.
     */
    static MessageSettingActivity fromMessageCenter() throws Exception {
        BaseActivity host = MineScreens.host();
        MessageCenterActivity.start(host);
        MessageCenterActivity center = MineScreens.follow(host);
        Taps.tap(center.findViewById(R.id.message_title_setting));
        return MineScreens.follow(center);
    }

    @Test
    public void theOrderSwitchShowsTheSavedStateAndAChangeIsKept() throws Exception {
        MineScreens.servers(true);
        MessageSettingActivity settings = fromMessageCenter();
        CheckBox deliver = (CheckBox) settings.findViewById(R.id.message_setting_deliver_checkbox);
        // The saved state from the server checks the box.
        MineScreens.await(() -> deliver.isChecked());
        assertTrue(deliver.isChecked());
        // the screen asks the settings on its start and its resume: the later answer may check the box again
        ShopRun.waitFor(500, () -> false);
        Taps.tap(deliver);
        // Waits for an update whose state is "0", not just any update.
        MineScreens.await(() -> ShopRun.last("/msg/settingUpdate") != null && MineScreens.asked("/msg/settingUpdate").optString("state").equals("0"));
        assertEquals("0", MineScreens.asked("/msg/settingUpdate").getString("state"));

        // the account screen's notice row opens the settings again, with the change kept
        MainActivity main = MineTabTest.mineTab();
        Taps.tap(main.findViewById(R.id.iv_mine_phone));
        AccountManagerActivity account = MineScreens.follow(main);
        Taps.tap(account.findViewById(R.id.notice_settings_rl));
        MessageSettingActivity again = MineScreens.follow(account);
        // Waits for the settings to be asked again, then lets any later answer land before
        // checking the box stays off.
        MineScreens.await(() -> MineTabTest.count("/msg/settings") >= 2);
        ShopRun.waitFor(500, () -> false);
        assertFalse(((CheckBox) again.findViewById(R.id.message_setting_deliver_checkbox)).isChecked());
    }

    @Test
    public void withTheAppsNotificationsOffTheSwitchIsOffOnTheServerToo() throws Exception {
        MineScreens.servers(true);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Turned off before the screen opens, so the screen sees it on its first start.
        shadowOf(notifications).setNotificationsEnabled(false);
        MessageSettingActivity settings = fromMessageCenter();
        // With notifications off, the screen sends an update on its own, without a tap.
        MineScreens.await(() -> ShopRun.last("/msg/settingUpdate") != null);

        assertEquals("已关闭", ((TextView) settings.findViewById(R.id.message_setting_state)).getText().toString());
        assertFalse(((CheckBox) settings.findViewById(R.id.message_setting_deliver_checkbox)).isChecked());
        assertEquals("0", MineScreens.asked("/msg/settingUpdate").getString("state"));
    }
}
