package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.service.DownloadService;
import com.jd.toplife.utils.ToastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** About and upgrade: the version check against the shop's newest release, the upgrade screen and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @After
    public void unpublish() {
        System.clearProperty("shop.release");
    }

    @Test
    public void aForcedReleaseOpensTheUpgradeFromAboutAndItsFileDownloads() throws Exception {
        MineScreens.servers(true);
        System.setProperty("shop.release", "2.0.0");
        MainActivity main = MineTabTest.mineTab();
        Taps.tap(main.findViewById(R.id.iv_mine_phone));
        AccountManagerActivity account = MineScreens.follow(main);
        MineScreens.await(() -> ShopRun.last("/help/getVersionInfo") != null);
        ShopRun.waitFor(1000, () -> false);
        assertEquals(View.VISIBLE, account.findViewById(R.id.new_version_iv).getVisibility());
        Taps.tap(account.findViewById(R.id.rl_personal_about));
        AboutActivity about = MineScreens.follow(account);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_new_rl).getVisibility());
        assertEquals("新版本 2.0.0", ((TextView) about.findViewById(R.id.about_new_version_tv)).getText().toString());
        assertTrue(MineScreens.texts(about.findViewById(R.id.about_new_function_ll)).contains("支付安全升级"));

        Taps.tap(about.findViewById(R.id.about_update_tv));
        UpgradeActivity upgrade = MineScreens.follow(about);
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_later_tv).getVisibility());
        Taps.tap(upgrade.findViewById(R.id.upgrade_update_tv));
        Intent started = shadowOf(upgrade).getNextStartedService();
        while (!started.getComponent().getClassName().equals(DownloadService.class.getName())) {
            started = shadowOf(upgrade).getNextStartedService();
        }
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        MineScreens.await(() -> shadowOf(service).peekNextStartedActivity() != null);

        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(service.getExternalCacheDir(), "2.0.0.apk");
        assertEquals("TopLife 2.0.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("1.0.0", ShopRun.last("/help/getVersionInfo").params.get("version"));
    }

    /** What the splash opens, signed out, with the release published. */
    private static Intent splashOpens(String release) throws Exception {
        MineScreens.servers(false);
        System.setProperty("shop.release", release);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE");
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        MineScreens.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theSplashOpensTheUpgradeForAForcedRelease() throws Exception {
        Intent next = splashOpens("2.0.0");
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        assertEquals("发现新版本 2.0.0", ((TextView) upgrade.findViewById(R.id.upgrade_version_tv)).getText().toString());
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_later_tv).getVisibility());
    }

    @Test
    public void theSplashOpensTheMainScreenWithTheUpgradeForANewerRelease() throws Exception {
        Intent next = splashOpens("1.1.0");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        while (prompt != null && !prompt.getComponent().getClassName().equals(UpgradeActivity.class.getName())) {
            prompt = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(prompt);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        assertEquals("发现新版本 1.1.0", ((TextView) upgrade.findViewById(R.id.upgrade_version_tv)).getText().toString());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgrade_later_tv).getVisibility());
    }

    @Test
    public void withoutANewerReleaseAboutSaysTheAppIsTheLatest() throws Exception {
        MineScreens.servers(true);
        MainActivity main = MineTabTest.mineTab();
        Taps.tap(main.findViewById(R.id.iv_mine_phone));
        AccountManagerActivity account = MineScreens.follow(main);
        MineScreens.await(() -> ShopRun.last("/help/getVersionInfo") != null);
        ShopRun.waitFor(1000, () -> false);
        assertEquals(View.GONE, account.findViewById(R.id.new_version_iv).getVisibility());
        Taps.tap(account.findViewById(R.id.rl_personal_about));
        AboutActivity about = MineScreens.follow(account);
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_check_ll).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_new_rl).getVisibility());

        Taps.tap(about.findViewById(R.id.about_check_upgrade_tv));
        MineScreens.await(() -> ToastUtils.toastMessageView != null && "已是最新版本".contentEquals(ToastUtils.toastMessageView.getText()));
        assertEquals("已是最新版本", ToastUtils.toastMessageView.getText().toString());
    }
}
