package com.jd.toplife.activity;

import static com.jd.toplife.login.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.login.LoginActivityTest;
import com.jd.toplife.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LoginServer;
import stubserver.Loopback;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Loopback.start();
        LoginServer.start();
        LoginActivityTest.signedOut();
    }

    /** Signed in, the settings offer the sign-out; confirming it signs out at the server and closes. */
    @Test
    public void exitLoginSignsOutAfterConfirmation() throws Exception {
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.btn_exit_login).getVisibility());
        UserManager.getLoginHelper().loginWithPassword("13800000002", "second2026", new OnCommonCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFail(FailResult failResult) {
            }
        });
        await(() -> UserManager.getLoginHelper().isExistsA2());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View exit = setting.findViewById(R.id.btn_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());

        Taps.tap(exit);
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        await(setting::isFinishing);

        assertFalse(UserManager.getLoginHelper().isExistsA2() || UserManager.getLoginHelper().isExistsUserInfo());
        List<LoginServer.Request> requests = LoginServer.requests();
        assertEquals(WJLoginHelper.SUB_CMD_EXIT_LOGIN, requests.get(requests.size() - 1).subCmd);
        assertTrue(requests.get(requests.size() - 1).values.size() > 0);
    }

    /** Clearing the cache empties the app's folders, a folder of pictures within its files with its pictures too. */
    @Test
    public void clearingTheCacheDeletesAFolderWithinTheFilesFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File pictures = new File(app.getFilesDir(), "pictures");
        assertTrue(pictures.mkdirs());
        write(new File(pictures, "p100001.jpg"));
        write(new File(app.getCacheDir(), "p100002.jpg"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_setting_cache);
        await(() -> "2KB".equals(size.getText().toString()));

        Taps.tap(setting.findViewById(R.id.rl_personal_clear_cache));
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        await(() -> "0KB".equals(size.getText().toString()));

        assertFalse(new File(pictures, "p100001.jpg").exists());
        assertFalse(pictures.exists());
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }
}
