package com.jd.toplife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): runs the app under Robolectric as a user would. It starts the
 * stand-in servers of stubs/ on loopback, lets Robolectric create the Application that the manifest
 * names, launches the LAUNCHER activity (or -Dstart.activity with -Dstart.extras="k=v;k2=v2"),
 * follows the activities that the app itself starts until none comes for a while, then prints the
 * visible screen's texts and writes target/start.png; with -Dstart.tabs=true it then taps the main
 * screen's five bottom tabs in turn, printing and drawing each (target/start-tabN.png). Its name does
 * not match the test patterns, so only -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Each name is looked up as a class in package stubserver, so a name whose class is missing is
     * skipped, not an error; order only sets start order.
     */
    static final String[] SERVERS = {"ShopServer", "LoginServer", "LicenceServer", "RiskServer",
            "BuryServer", "PayServer", "GeneralPayServer", "ReportServer", "PushServer", "CrashServer", "LiveChatServer"};

    @Test
    public void start() throws Exception {
        // The servers start before the first activity is launched, so that activity's first
        // requests have something listening on loopback.
        System.out.println("servers at " + startServers());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Granted before the launch, so the first activity's permission checks already pass.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE");
        Intent intent = new Intent().setClassName(app,
                System.getProperty("start.activity", "com.jd.toplife.activity.LoadingActivity"));
        // The split is at the first '=': "a=1;b=x=y" gives a="1" and b="x=y". Pairs with no '=' or
        // an empty key (eq 0) are dropped, so the empty default adds nothing; every value goes in
        // as a String extra.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // By default the follow ends after 15000 ms with no new activity.
        Activity current = follow(launch(intent), Long.getLong("start.wait", 15000));
        printTexts(current.getWindow().getDecorView(), "");
        shot(current, "target/start.png");
        if (Boolean.getBoolean("start.tabs")) {
            for (int tab = 1; tab <= 5; tab++) {
                // Ids are looked up by resource name: "tab_0" + tab gives tab_01 to tab_05, which
                // holds only for one-digit tab numbers.
                View button = current.findViewById(app.getResources().getIdentifier("tab_0" + tab, "id", app.getPackageName()));
                System.out.println("tab " + tab);
                button.performClick();
                // A third of the wait after each tap: 5000 ms with the default.
                current = follow(current, Long.getLong("start.wait", 15000) / 3);
                printTexts(current.getWindow().getDecorView(), "");
                shot(current, "target/start-tab" + tab + ".png");
            }
        }
    }

    /** Starts Loopback and each stand-in server class of stubs/ that is there; returns the base URL. */
    static String startServers() throws Exception {
        String url = stubserver.Loopback.start();
        for (String name : SERVERS) {
            try {
                Class.forName("stubserver." + name).getMethod("start").invoke(null);
            } catch (ClassNotFoundException e) {
                // that stand-in is not written yet
            }
        }
        return url;
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("activity: " + intent.getComponent().getClassName());
        // The intent's class must be an Activity subclass; the cast is unchecked, so a wrong class
        // fails only inside buildActivity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        return controller.setup().get();
    }

    /**
     * Runs the main looper along with real time (the app's requests answer on other threads) and
     * launches each activity the current one starts, until none has come for quietMillis.
     */
    static Activity follow(Activity current, long quietMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        // Each launch restarts the quiet window, so the total time has no bound while activities
        // keep coming.
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            // Looper time is advanced 50 ms per turn, and the real sleep below gives the request
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Activities started through the application are taken before those started by the
            // current activity; at most one is launched per turn.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // An intent with no component is dropped and does not restart the quiet window.
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        return current;
    }

    /** Prints the texts of the visible views, one a line, indented by depth. */
    static void printTexts(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree
        // prints nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + " ");
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    static void shot(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Before layout the decor view can be 0x0, and createBitmap rejects a zero size, so the
        // bitmap is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
