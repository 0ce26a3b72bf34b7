package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.deeplink.DeeplinkActivity;
import com.jd.toplife.scan.qrcode.activity.ScanActivity;

import java.io.OutputStream;
import java.util.Arrays;

import cn.easyar.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Scanning from the help center's web page: the camera's frame, a gallery picture, the AR tab. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private WebViewActivity help;
    private Intent scanIntent;
    private ActivityController<ScanActivity> scanner;
    private ScanActivity scan;

    /** The account screen (the mine tab's user) → 帮助中心 → its scan button; the camera asked for is allowed, as in the dialog. */
    @Before
    public void openTheScanScreen() throws Exception {
        MineScreens.servers(true);
        ProloadActivity.setActive(false); // a fresh process: no AR screen alive yet
        BaseActivity mine = MineScreens.host();
        AccountManagerActivity.startAccountManager(mine, null);
        AccountManagerActivity account = MineScreens.follow(mine);
        Taps.tap(account.findViewById(R.id.rl_help_center));
        help = MineScreens.follow(account);
        Taps.tap(help.findViewById(R.id.navigation_scan_btn));
        scanIntent = shadowOf(help).peekNextStartedActivityForResult().intent;
        scanner = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        scan = scanner.get();
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        scanner.pause();
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        scanner.resume();
        MineScreens.await(() -> ShopRun.last("/ar/isOpen") != null);
        ShopRun.waitFor(500, () -> false);
    }

    @After
    public void closeTheCamera() {
        scanner.pause().stop().destroy();
    }

    /** The camera's preview frame (landscape, NV21) of a QR code of text held inside the scan frame. */
    private byte[] frame(String text) throws Exception {
        Camera.Size size = scan.getCameraManager().getCamera().getParameters().getPreviewSize();
        Rect crop = scan.getCropRect();
        int side = Math.min(crop.width(), crop.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // the screen's (upright) pixel x, y is the frame's pixel y, height - 1 - x
                int px = crop.left + (crop.width() - side) / 2 + x;
                frame[crop.top + y + (size.height - 1 - px) * size.width] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Hands the camera's frame to the scan screen and its result back to the web page, as Android would. */
    private void scanWithTheCamera(String text) throws Exception {
        shadowOf(scan.getCameraManager().getCamera()).invokePreviewCallback(frame(text));
        MineScreens.await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(help).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        MineScreens.await(() -> ShopRun.last("/scan/code") != null);
        assertEquals(text, MineScreens.asked("/scan/code").getString("url"));
    }

    @Test
    public void aProductsCodeInTheScanFrameOpensItsProductPage() throws Exception {
        scanWithTheCamera("http://m.luxe.example/item.html?skuId=100002");
        MineScreens.await(() -> Intent.ACTION_VIEW.equals(shadowOf(help).peekNextStartedActivity().getAction()));
        Intent link = shadowOf(help).getNextStartedActivity();
        assertEquals(DeeplinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(link).setClass(RuntimeEnvironment.getApplication(), DeeplinkActivity.class)).setup().get();
        ProductDetailActivity page = MineScreens.follow(deeplink);
        MineScreens.await(() -> page.findViewById(R.id.tv_product_name) != null
                && ((TextView) page.findViewById(R.id.tv_product_name)).getText().length() > 0);
        assertEquals("Aurel Quartz 36mm", ((TextView) page.findViewById(R.id.tv_product_name)).getText().toString());
    }

    /** A code that the shop does not know is told on the web page; a gallery picture without a code, on the scan screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery's pictures, drawn and read back
    public void aCodeTheShopDoesNotKnowAndAPictureWithoutACodeAreTold() throws Exception {
        scanWithTheCamera("http://m.luxe.example/item.html?skuId=999999");
        String unknown = help.getString(R.string.scan_result_text);
        MineScreens.await(() -> ShadowToast.getLatestToast() != null
                && ShopRun.texts(ShadowToast.getLatestToast().getView()).contains(unknown));
        assertTrue(ShopRun.texts(ShadowToast.getLatestToast().getView()).contains(unknown));
        assertFalse(Intent.ACTION_VIEW.equals(shadowOf(help).peekNextStartedActivity().getAction()));

        scanner.pause().stop().destroy();
        scanner = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        scan = scanner.get();
        pick(null);
        MineScreens.await(() -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        pick("http://m.luxe.example/item.html?skuId=100002");
        MineScreens.await(scan::isFinishing);
        assertTrue(scan.isFinishing());
    }

    /** A code in a picture picked from the gallery goes back to the web page, as a code the camera scans does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery's picture, drawn and read back
    public void aGalleryPicturesCodeGoesBackToTheWebPage() throws Exception {
        pick("http://m.luxe.example/item.html?skuId=100002");
        MineScreens.await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        shadowOf(help).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        MineScreens.await(() -> ShopRun.last("/scan/code") != null);
        assertEquals("http://m.luxe.example/item.html?skuId=100002", MineScreens.asked("/scan/code").getString("url"));
    }

    /** The gallery answers with a picture that it holds (a QR code of text, or none when null), as its pick would. */
    private void pick(String text) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; code != null && y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(30 + x, 30 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = scan.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = scan.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The AR tab, on at the shop, opens the AR screen; its engine's licence is refused, so no scene loads. */
    @Test
    public void theArTabOpensTheArScreenWhoseSceneNeverLoads() throws Exception {
        Taps.tap(scan.findViewById(R.id.scan_right_tab));
        ProloadActivity ar = MineScreens.follow(scan);
        ShopRun.waitFor(1000, () -> false);
        assertTrue(((ViewGroup) ar.findViewById(R.id.preview)).getChildAt(0) instanceof Scene);
        assertTrue(ar.findViewById(R.id.iv_anim).getAnimation() != null);
        // the cloud's targets cannot be loaded: the loading state goes and the user is told
        assertEquals(View.GONE, ar.findViewById(R.id.rl_anim).getVisibility());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, scan.findViewById(R.id.coming_soon_tv).getVisibility());
        Taps.tap(ar.findViewById(R.id.but_close));
        assertTrue(ar.isFinishing());
    }
}
