package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** No network on the main screen, and the error page that a failed request opens. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Before
    public void startTheServers() throws Exception {
        // Every test here runs against a server without a signed-in user.
        MineScreens.servers(false);
    }

    /** The system tells of the network's state, as it does on a change. */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // valueOf(state.name()) works because DetailedState has constants named CONNECTED and
        // DISCONNECTED. The network is wifi, subtype 0, marked available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The app hears of the change only through this broadcast. Setting the active network
        // alone would not touch the banner.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers on the main looper, so the banner has changed before network
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreensNoSignalBannerOpensTheNoNetworkScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.rl_tips_nosignal);
        // The banner starts hidden while the network counts as connected.
        assertEquals(View.GONE, banner.getVisibility());
        network(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Taps.tap(banner);
        NoNetworkActivity none = MineScreens.follow(main);
        assertEquals("无网络连接", ((TextView) none.findViewById(R.id.navigation_title_tv)).getText().toString());
        network(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The error page counts 3, 2, 1 down, then opens the main screen's first tab. */
    private static void countsDownToTheMainScreen(NetErrorActivity error) {
        TextView time = error.findViewById(R.id.tv_net_error_time);
        for (int left = 3; left > 0; left--) {
            // Each tick shows the format string with the seconds left: 3, then 2, then 1.
            assertEquals(error.getString(R.string.go_to_main_page_str, left), time.getText().toString());
            // idleFor moves the looper clock one second and runs the delayed tick with no real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent main = shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with "index" 0; -1 would mean the extra is missing.
        assertEquals(0, main.getIntExtra("index", -1));
    }

    @Test
    public void aShopTheServerDoesNotHoldOpensTheErrorPageThatLeadsToTheMainScreen() throws Exception {
        BaseActivity host = MineScreens.host();
        ShopActivity.launch(host, "9999");
        ShopActivity shop = MineScreens.follow(host);
        // The shop finishes itself when the server has no page 9999, and follow(shop) takes the
        // error page it started.
        MineScreens.await(shop::isFinishing);
        assertEquals("9999", ShopRun.last("/shop/page").params.get("pageId"));
        countsDownToTheMainScreen(MineScreens.follow(shop));
    }

    /** A web page that is not found opens the error page too; its back button closes it before the count ends. */
    @Test
    public void aPageNotFoundOpensTheErrorPageWhoseBackStopsTheCount() throws Exception {
        BaseActivity host = MineScreens.host();
        WebViewActivity.start(host, System.getProperty("toplife.server") + "/help/about.html", "关于");
        WebViewActivity page = MineScreens.follow(host);
        WebView web = page.findViewById(R.id.webview);
        // onPageStarted is called by hand with a not-found address. The page has to finish at
        // once, with no looper idling.
        shadowOf(web).getWebViewClient().onPageStarted(web, System.getProperty("toplife.server") + "/help/404.html", null);
        assertTrue(page.isFinishing());
        NetErrorActivity error = MineScreens.follow(page);
        Taps.tap(error.findViewById(R.id.ib_back_common_btn));
        assertTrue(error.isFinishing());
        // Four seconds is past the three-second count, so a count still running would have started
        // the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(error).getNextStartedActivity());
    }
}
