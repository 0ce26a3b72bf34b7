/*
 * Serves as the common base for the app's screens, tying each activity into a shared activity
 * stack, request hosting, analytics and the title bar. onCreate registers the activity with
 * ActivityStack unless the intent asks it to exit, and onDestroy runs the destroy listeners and
 * removes it again. Network groups are built through newHttpGroup or newQuickHttpGroup, which put
 * the login token into global request params and make this activity the task host. onResume
 * refreshes the cart badge when enabled and sends a page view from the track fields, which
 * subclasses fill in before resuming.
 */
package com.jd.toplife.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.base.BoreBaseActivity;
import com.jd.common.cache.DestroyListener;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.RequestTask;
import com.jd.common.cache.ToastHelper;
import com.jd.common.cache.ViewHost;
import com.jd.toplife.R;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.cart.CartBadgeUpdater;
import com.jd.toplife.utils.ActivityStack;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends BoreBaseActivity implements View.OnClickListener, ViewHost {

    public static final List<Activity> activities = new ArrayList<Activity>();

    public Handler handler = new Handler();
    public LinearLayout headerLayout;
    /** The home tab's coupon entry, set by the home fragment that shows and hides it. */
    public LinearLayout coupon_layout;

    private ArrayList<DestroyListener> destroyListeners = new ArrayList<DestroyListener>();

    public View liveView;
    /**
     * When true, back needs two presses within two seconds and then closes the whole app instead
     * of finishing this screen.
     */
    public boolean exitOnBack;// 双击退出应用

    protected boolean loading = false;

    /**
     * True between onStart and onStop.
     */
    protected boolean started;

    /***
     * 标记购物车小红点是否显示
     */
    private boolean cartVisible = false;
    /**
     * Set by the first back press in exit mode and cleared by resetBackPressRunnable 2000 ms
     * later.
     */
    private boolean backPressedOnce;

    // pv
    // 当前页面对应的pageid
    public String trackPage = "";
    // 当前页面对应的cat
    public String trackCategory = "", trackKey1 = "", trackKey2 = "", trackKey3 = "";
    // 扩展字段
    public HashMap<String, String> trackExtras = null;
    // 当前页面对应的跳转参数
    public String trackSource = "";
    // 标记是否需要pv
    public boolean trackEnabled = true;

    private Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    protected boolean swipeEnabled = false;


    @Override
    public Resources getResources() {
        // Every lookup builds a default Configuration and applies it to the resources, so values
        // such as fontScale read as defaults. For example, the value is 1.0 even when the user
        // picked a larger system font.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    //字体
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font handling apply to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean exit = false;
        // Reading extras can throw while the bundle is unparcelled, and a failure also calls
        // finish.
        try{
            exit = getIntent().getBooleanExtra("exit",false);
        }catch(Exception e){
            finish();
        }
        if (exit) {
            finish();
        } else {
            // onDestroy undoes this registration, and exitApp calls finishAll on this same stack.
            ActivityStack.getInstance().add(this);

            // This activity is handed to JumpHandler here and again on every resume.
            JumpHandler.initInstance(this);
            LogUtil2.debug("BaseActivity", "onCreate..." + this);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }



    @Override
    protected void onStart() {
        super.onStart();

        started = true;
        LogUtil2.debug("BaseActivity", "onStart..." + this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtil2.debug("BaseActivity", "onStop..." + this);
        started = false;
    }

    public void setExitOnBack(boolean exitOnBack) {

        this.exitOnBack = exitOnBack;
    }

    public void setLiveView(View view) {
        this.liveView = view;
    }

    @Override
    public void onBackPressed() {
        if (!exitOnBack) {
            super.onBackPressed();
        } else {
            // Worked case: a first press at t=0 sets the flag and shows the toast. A second press
            // at t=1.5 s exits, while one at t=2.5 s finds the flag cleared and starts the cycle
            // over.
            if (backPressedOnce) {
                exitApp();
            } else {
                backPressedOnce = true;
                ToastHelper.showToast("再按一次返回键关闭程序");
                handler.postDelayed(resetBackPressRunnable, 2000);
            }
        }
    }

    /**
     * 退出整个app
     */
    protected void exitApp() {
        // The stacked activities are finished before the process is killed. System.exit runs only
        // if killProcess has returned.
        ActivityStack.getInstance().finishAll();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * These helpers are static, so they show toasts through ActivityStack without needing an
     * activity instance.
     */
    protected static void showToastRes(int textRes) {
        ActivityStack.getInstance().showToast(textRes);
    }

    protected static void showToast(int layoutRes, String text) {
        ActivityStack.getInstance().showToast(layoutRes, text);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void postLater(Runnable r) {
        // The handler is created with the activity, so runnables posted here run on the thread
        // that built it, after its current work.
        handler.post(r);
    }

    @Override
    public void setCallback(DestroyListener callback) {
    }

    public void postDelayed(Runnable r, long d) {
        handler.postDelayed(r, d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners run after super.onDestroy. The list is then dropped and the screen leaves the
        // activity stack.
        if (destroyListeners != null) {
            for (DestroyListener dl : destroyListeners) {
                dl.onDestroy();
            }
        }
        LogUtil2.debug("BaseActivity", "onDestroy..." + this);
        destroyListeners = null;
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Each call replaces the global params with a new map holding only pt_key. Its value is
     * getA2() from the current login helper, or an empty string when there is no helper, and the
     * log shows only *** in place of a non-empty value. The params are set through a static method
     * on RequestTask, not on this task.
     */
    public HttpGroup newHttpGroup(RequestTask task) {
        task.setDelay(1000);
        task.setHost(this);
        HashMap<String, String> params = new HashMap<String, String>();
        String a2 = UserManager.getLoginHelper() == null ? "" : UserManager.getLoginHelper().getA2();
        LogUtil2.debug("HttpGroup", "pt_key: " + (TextUtils.isEmpty(a2) ? "" : "***"));
        params.put("pt_key", a2);
        RequestTask.setGlobalParams(params);
        return new HttpGroup(task);
    }

    /**
     * 与newHttpGroup相同，延迟值为500
     *
     * @param task
     * @return
     */
    public HttpGroup newQuickHttpGroup(RequestTask task) {
        // Matches newHttpGroup step for step, apart from the 500 ms delay.
        task.setDelay(500);
        task.setHost(this);
        HashMap<String, String> params = new HashMap<String, String>();
        String a2 = UserManager.getLoginHelper() == null ? "" : UserManager.getLoginHelper().getA2();
        LogUtil2.debug("HttpGroup", "pt_key: " + (TextUtils.isEmpty(a2) ? "" : "***"));
        params.put("pt_key", a2);
        RequestTask.setGlobalParams(params);
        return new HttpGroup(task);
    }

    @Override
    public void hide() {
        // For this host, hiding opens the login screen through startAfterLogin, with null as its
        // second argument.
        LoginActivity.startAfterLogin(this, null);
    }

    @Override
    public ViewGroup getRootView() {
        return null;
    }

    @Override
    public void destroy() {
        // Logout runs only when a login helper exists. On success it records action 3002, clears
        // the saved address and closes this screen, while onError and onFail change nothing.
        if (UserManager.getLoginHelper() != null) {
            UserManager.getLoginHelper().exitLogin(new OnCommonCallback() {
                @Override
                public void onSuccess() {
                    SessionUtils.trackAction("3002");
                    SessionUtils.saveAddress((AddressBean) null);
                    finish();
                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onFail(FailResult failResult) {

                }
            });
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        // Layouts without the navigation bar return null here, and the call then does nothing.
        TextView titleView = (TextView) findViewById(R.id.navigation_title_tv);
        if (titleView != null) {
            // Any title that isNotBlank rejects clears the text.
            if (StringUtils.isNotBlank(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

        }
    }

    public void setTitleRes(int res) {
        this.setTitleText(getResources().getString(res));
    }

    //设置返回按钮
    public void setBackButton(int visibility, int resIcon, int textRes) {
        ImageButton btn = (ImageButton) findViewById(R.id.navigation_back_btn);
        if (btn != null) {
            // GONE is mapped to INVISIBLE, so a hidden button still takes up its space in the bar.
            // A resIcon of 0 or less keeps the current background.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                if (resIcon > 0) {
                    btn.setBackgroundResource(resIcon);
                }
            }
        }
    }


    //设置右边按钮样式和显示文字
    public void setRightButton(int visibility, int resIcon, int textRes) {
        Button btn = (Button) findViewById(R.id.navigation_right_btn);
        if (btn != null) {
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                if (resIcon > 0) {
                    btn.setBackgroundResource(resIcon);
                }
                // A text resource id replaces the label only when it is positive; 0 keeps the
                // existing text.
                if (textRes > 0) {
                    btn.setText(textRes);
                }
            }
        }
    }

    //设置右边按钮样式和显示文字
    public void setRightButtonText(int visibility, int resIcon, String text) {
        Button btn = (Button) findViewById(R.id.navigation_right_btn);
        if (btn != null) {
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
                if (resIcon > 0) {
                    btn.setBackgroundResource(resIcon);
                }
                // A null or empty string keeps the current label instead of blanking it.
                if (!TextUtils.isEmpty(text)) {
                    btn.setText(text);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The open keyboard is dismissed for every click routed here, not only for the back
        // button.
        if (DeviceUtils.isKeyboardActive(this) && getCurrentFocus() != null) {
            DeviceUtils.hideKeyboard(this, getCurrentFocus());
        }
        switch (v.getId()) {
            case R.id.navigation_back_btn:
                // Back clicks go through onBackClicked, which subclasses can override to do more
                // than finish.
                onBackClicked();
                break;
            default:
                break;
        }
    }

    public void onBackClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.debug("BaseActivity", "onResume..." + this);
        JumpHandler.initInstance(this);

        MaTracker.onResume(this);
        // findViewById returns null when the layout lacks the badge view, and that null is still
        // handed to CartBadgeUpdater.
        TextView mProductCartNum = (TextView) findViewById(R.id.product_cart_num_tv);
        // False unless a subclass called setCartVisible(true).
        if (isCartVisible()) {
            CartRequests.clearCart(this, new CartBadgeUpdater(mProductCartNum));
        }

        // A page view is sent only when trackPage is non-empty, trackEnabled is true and the page
        // is not 0001. For example, trackPage "0001" with tracking enabled sends nothing here.
        if (!TextUtils.isEmpty(trackPage) && trackEnabled && !trackPage.equals("0001")) {
            MaTracker.trackPageWithMap(this, trackPage, trackSource, trackCategory, trackKey1, trackKey2, trackKey3, trackExtras);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计pv
        MaTracker.onPause();
    }

    public void setCartVisible(boolean isVisible) {
        cartVisible = isVisible;
    }

    public boolean isCartVisible() {
        return cartVisible;
    }


    /** Tells the open screens (home, its tabs, web pages) that the user has signed in, and how. */
    protected void onLoginSuccess(int loginType) {
        Intent intent = new Intent("TOPLIFE_LOGIN_SUCCESS");
        intent.putExtra("loginType", loginType);
        sendBroadcast(intent);
    }
}
