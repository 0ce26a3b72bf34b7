package com.jd.toplife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.activity.LoadingActivity;
import com.jd.toplife.activity.MainActivity;

import kale.bottomtab.view.BottomTab;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The home's late answers (its advert dialog) are shown within the test that asked for them. */
    @After
    public void showLateAnswers() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The splash leads to the main screen; each bottom tab then shows what the stand-in server
     * serves from shop-catalogue.json: the home and T-class pages' products, the brands, the
     * category tree and the mine tab's tip.
     */
    @Test
    public void startsAtTheSplashAndFillsTheFiveTabsFromTheServer() throws Exception {
        stubserver.ShopServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE");
        int asked = stubserver.ShopServer.received.size();
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null
                    || (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                next = started.getComponent() != null ? started : next;
            }
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        String[] shown = {"Aurel Automatic 40mm", "Belmont Travel Handbag", "Belmont", "Mechanical", "Belmont 新品上架"};
        int[] tabs = {R.id.tab_01, R.id.tab_02, R.id.tab_03, R.id.tab_04, R.id.tab_05};
        for (int i = 0; i < tabs.length; i++) {
            Taps.tap(main.findViewById(tabs[i]));
            boolean found = false;
            for (long end = System.currentTimeMillis() + 3000; !found && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                found = shows(main.getWindow().getDecorView(), shown[i]);
            }
            assertTrue("tab " + (i + 1) + " shows " + shown[i], found);
            // the main screen's requests are answered as the app expects: no toast ("您的网络在开小差哦" came of the
            // home floors' related products); the mine tab, signed out, is not among them
            if (tabs[i] != R.id.tab_05) {
                assertEquals("toasts by tab " + (i + 1), toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
            }
        }
        assertTrue(new java.util.ArrayList<>(stubserver.ShopServer.received).subList(asked, stubserver.ShopServer.received.size()).stream()
                .anyMatch(r -> "qryBabelRelatedProducts".equals(r.params.get("functionId"))));
    }

    /** The tab that the user chose stays when the main screen comes back from another screen. */
    @Test
    public void theChosenTabStaysWhenTheMainScreenComesBack() throws Exception {
        stubserver.ShopServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Taps.tap(controller.get().findViewById(R.id.tab_04));
        controller.pause().stop().restart().start().resume();

        assertTrue(((BottomTab) controller.get().findViewById(R.id.tab_04)).isChecked());
        assertFalse(((BottomTab) controller.get().findViewById(R.id.tab_01)).isChecked());
    }

    /** A T-class page floor of one picture that comes without a height is laid out with none, as the other floors are. */
    @Test
    public void aTClassPictureFloorWithoutAHeightIsLaidOutWithNone() throws Exception {
        stubserver.ShopServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Taps.tap(main.findViewById(R.id.tab_02));
        for (long end = System.currentTimeMillis() + 3000; !shows(main.getWindow().getDecorView(), "Belmont Travel Handbag")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        com.jd.common.cache.DownloadInfo reply = new com.jd.common.cache.DownloadInfo();
        reply.setUrl("{\"floorList\":[{\"template\":\"custom_material\",\"flexibleFloor\":{\"elementList\":[{\"type\":\"1\"}],"
                + "\"flexibleData\":{\"imgData1\":{\"pictureUrl\":\"//img/aurel.png\"}}}}]}");
        ((com.jd.toplife.tclass.ActiveFragment) main.getSupportFragmentManager().findFragmentByTag("1")).onEnd(reply);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View picture = main.findViewById(R.id.custome_material_single);
        assertTrue(picture != null && picture.getVisibility() == View.VISIBLE);
        assertEquals(0, picture.getLayoutParams().height);
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
