package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginServer;
import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {

    private WebViewActivity page;
    private WebViewClient client;
    private String loaded;

    @Before
    public void openThePage() {
        ShopServer.start();
        LoginServer.start();
        PrefUtils.putString("tel", "400-600-8000");
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WebViewActivity.start((BaseActivity) from, System.getProperty("toplife.server") + "/help/about.html", "关于");
        org.robolectric.android.controller.ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).create();
        loaded = shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadedUrl();
        page = controller.start().resume().visible().get();
        client = shadowOf((WebView) page.findViewById(R.id.webview)).getWebViewClient();
    }

    private boolean follow(String url) {
        return client.shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview), url);
    }

    @Test
    public void loadsTheUrlAndATelLinkOpensTheContactPop() {
        assertEquals(System.getProperty("toplife.server") + "/help/about.html", loaded);
        assertTrue(follow("tel:4006008000"));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(ShopRun.texts(call.getWindow().getDecorView()).contains("400-600-8000"));
    }

    @Test
    public void aLinkWithAPlainPercentSignLoadsInThePage() {
        // "50%" is not an escape: the page loads the link itself
        assertEquals(false, follow(System.getProperty("toplife.server") + "/help/about.html?off=50%"));
    }

    @Test
    public void theQrDialogsDownloadSavesTheQrImage() throws Exception {
        assertTrue(follow("openapp.toplife://virtual?params={\"des\":\"qrcode\",\"url\":\"displayqrcode:\"}"));
        Dialog qr = ShadowDialog.getLatestDialog();
        Taps.tap(qr.findViewById(R.id.btn_positive));
        assertTrue(ShopRun.texts(ShadowToast.getLatestToast().getView()).contains("图片已保存到相册"));
        ShadowContentResolver.InsertStatement saved = shadowOf(page.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(!qr.isShowing());
    }

    @Test
    public void aBindLoginTokenSignsInAndBroadcastsTheLogin() throws Exception {
        final List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("TOPLIFE_LOGIN_SUCCESS"));
        assertTrue(follow("openmyapp.care://bind?status=true&token=web-token-toplife-user"));
        ShopRun.waitFor(() -> !got.isEmpty());
        assertEquals(4, got.get(0).getIntExtra("loginType", 0));
    }
}
