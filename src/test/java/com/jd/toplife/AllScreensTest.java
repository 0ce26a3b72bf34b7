package com.jd.toplife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jd.toplife.activity.MineScreens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every activity of the manifest opens, signed in, with the stand-in servers running: set up with the
 * extras that its starter passes, then a second of the main looper, without an exception (a view that
 * its layout lacks, or of another type than the code casts to, throws at once); each shown text has an area
 * that a user can see or scroll to, and no bar takes more than half the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllScreensTest {

    /** Screens that read extras which their own tests give them as their starters do. */
    private static final List<String> OPENED_ELSEWHERE = Arrays.asList(
            // after-sale (CS*ActivityTest): a service or product bean from the list
            "CSApplyActivity", "CSAskForActivity", "CSEvaluateActivity", "CSProgressActivity", "CSReturnModeActivity",
            "CSSelectTypeActivity", "CSSubmitSuccessActivity",
            // the product page (ProductDetailActivityTest) and its similar list: a sku
            "ProductDetailActivity", "MoreSimilarActivity",
            // an order's invoice file, the upgrade's version, a deep link's URI
            "PdfViewerActivity", "UpgradeActivity", "DeeplinkActivity");

    @Test
    public void everyScreenOpens() throws Exception {
        Start.startServers();
        MineScreens.servers(true);
        List<String> unseen = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (OPENED_ELSEWHERE.contains(info.name.substring(info.name.lastIndexOf('.') + 1))) {
                continue;
            }
            Activity activity;
            try {
                activity = open(info.name);
            } catch (Throwable t) {
                throw new AssertionError(info.name + " does not open", t);
            }
            for (String problem : Taps.unseen(activity.getWindow().getDecorView())) {
                unseen.add(info.name.substring(info.name.lastIndexOf('.') + 1) + ": " + problem);
            }
        }
        if (!unseen.isEmpty()) {
            throw new AssertionError("shown but out of a user's reach:\n" + String.join("\n", unseen));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(String name) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        switch (type.getSimpleName()) {
            case "SetPasswordActivity": // from the texted code of sign-up (RegistInputMsgCodeActivity)
                intent.putExtra("phoneNum", "13800000009").putExtra("code", "123456");
                break;
            case "ExtPushActivity": // a push message opened from the system's notification
                intent.putExtra("msg", "{\"MSG\":\"{}\",\"MSGSEQ\":\"1\",\"MSGID\":\"1\"}");
                break;
            case "ProductDetailNewActivity": // a product of the catalogue, as ProductDetailActivity is opened
                intent.putExtra("sku", "100002");
                break;
            default:
                break;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return activity;
    }
}
