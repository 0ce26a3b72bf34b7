// Stands in for com.boredream.bdcodehelper's BoreBaseActivity (a helper library no registry
// serves): the base activity of the app's screens, with its conveniences for posting to the UI
// thread and for the status bar (translucent, light icons, immersive) and the header.
package com.boredream.bdcodehelper.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BoreBaseActivity extends FragmentActivity {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean headerVisible = true;
    private boolean immersiveMode;
    private boolean rootPage;

    public Activity getThisActivity() {
        return this;
    }

    /** Runs r on the UI thread, after what is queued there. */
    public void post(Runnable r) {
        uiHandler.post(r);
    }

    /** Runs r on the UI thread: at once when called there. */
    public void postToUiThread(Runnable r) {
        runOnUiThread(r);
    }

    /** The view that holds the screen's content. */
    public ViewGroup getContentRoot() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    /** Draws the content under a transparent status bar. */
    public void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
        if (immersive && Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** A root page (a tab of the main screen) rather than one opened over it. */
    public void setRootPage(boolean root) {
        rootPage = root;
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Dark status bar icons on a light page, light ones otherwise. */
    public void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
