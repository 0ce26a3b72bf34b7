/*
 * Settings screen that shows the cache size, clears the cache, offers logout, and keeps a hidden
 * test panel plus a cart display mode. A background thread measures the cache and posts the size
 * string to cacheSizeHandler, which updates the label and the hasCache flag on the main thread. A
 * tap on clear cache reads hasCache to choose between a confirmation dialog and a toast;
 * confirming runs ClearCacheTask, which resets both the label and the flag. A confirmed logout
 * calls exitLogin, and only its success callback clears saved session data and closes the screen.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.utils.CacheManager;
import com.jd.toplife.utils.CacheUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.DialogHelper;
import com.weltetia.jdpush_new.JDPushManager;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 个人中心-我的设置
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout helpCenterLayout, clearCacheLayout, aboutLayout;
    private Button exitLoginButton;

    private TextView cacheSizeText, versionText;

    /**
     * Written only by cacheSizeHandler and ClearCacheTask. It starts false, so a clear-cache tap
     * made before the measured size arrives shows the no-cache toast instead of the dialog.
     */
    private boolean hasCache = false;
    /**
     * These two fields and magicLayout belong to the test panel that initViews hides; their values
     * persist in preferences.
     */
    private EditText firstPageIdEdit, shopPageIdEdit;
    private LinearLayout magicLayout;
    private TextView addressText;

    /**
     * The two checkboxes act as an exclusive pair that selects cart product mode 1 or 2.
     */
    private CheckBox cartProductCb, cartProductSecondCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because initData and bindClickListeners dereference the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initData();
        bindClickListeners();
    }

    /**
     * Each listener is this activity, so taps reach onClick and are dispatched by view id.
     */
    private void bindClickListeners() {
        clearCacheLayout.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
    }

    private void initData() {
        setTitleRes(R.string.setting_title_str);
        // Logout is offered only when the login helper reports both A2 and user info.
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            exitLoginButton.setVisibility(View.VISIBLE);
        } else {
            exitLoginButton.setVisibility(View.GONE);
        }
        try {
            // The cache is measured off the main thread; posting the result to cacheSizeHandler
            // moves the label and flag update back onto the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String size = CacheManager.getInstance().getCacheSize();
                    Message msg = new Message();
                    msg.obj = size;
                    cacheSizeHandler.sendMessage(msg);
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText("v" + DeviceUtils.getVersionName(SettingActivity.this));
    }

    private void initViews() {
        helpCenterLayout = (RelativeLayout) findViewById(R.id.rl_help_center);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_personal_clear_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_personal_about);
        exitLoginButton = (Button) findViewById(R.id.btn_exit_login);
        cacheSizeText = (TextView) findViewById(R.id.tv_setting_cache);
        versionText = (TextView) findViewById(R.id.tv_setting_version);
        firstPageIdEdit = (EditText) findViewById(R.id.first_page_id);
        shopPageIdEdit = (EditText) findViewById(R.id.shop_page_id);
        magicLayout = (LinearLayout) findViewById(R.id.magic_layout_test);
        addressText = (TextView) findViewById(R.id.address_text);

        cartProductCb = (CheckBox) findViewById(R.id.cart_product_cb);
        cartProductSecondCb = (CheckBox) findViewById(R.id.cart_product_cb1);

        // -1000 marks a value that was never saved: a stored 5 shows "5", while an absent key
        // leaves the field empty.
        int firstPageId = PrefUtils.getInt("first_page_id", -1000);
        if (firstPageId != -1000) {
            firstPageIdEdit.setText(String.valueOf(firstPageId));
        }
        int shopId = PrefUtils.getInt("shop_page_id", -1000);
        if (shopId != -1000) {
            shopPageIdEdit.setText(String.valueOf(shopId));
        }


        // Tapping the address label saves each non-empty id field as an int. An empty field leaves
        // its stored value unchanged.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstPageIdEdit.getText() != null && !TextUtils.isEmpty(firstPageIdEdit.getText().toString())) {
                    PrefUtils.putInt("first_page_id", Integer.valueOf(firstPageIdEdit.getText().toString()));
                }
                if (shopPageIdEdit.getText() != null && !TextUtils.isEmpty(shopPageIdEdit.getText().toString())) {
                    PrefUtils.putInt("shop_page_id", Integer.valueOf(shopPageIdEdit.getText().toString()));
                }
            }
        });
        // Because the panel is hidden, the id fields and address label cannot be reached in normal
        // use.
        magicLayout.setVisibility(View.GONE);

        // Checking this box unchecks the other box and sets mode 1. The uncheck fires the other
        // listener with isChecked false, so the mode is not overwritten. Unchecking a box by hand
        // keeps the last mode, so both boxes can be unchecked while a mode stays set.
        cartProductCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cartProductSecondCb.setChecked(false);
                    UserManager.setCartProductMode(1);
                }
            }
        });

        // Mirror of the first box: checking it clears the first box and sets mode 2.
        cartProductSecondCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cartProductCb.setChecked(false);
                    UserManager.setCartProductMode(2);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then handles only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_help_center:
                WebViewActivity.startWithLoginFrom(SettingActivity.this, "https://m.store.example/helpCenter.html", "帮助中心", 0, 113);
                break;
            case R.id.rl_personal_clear_cache:
                // Decided by the last measured size, not by a fresh check.
                if (hasCache) {
                    showClearCacheDialog();
                } else {
                    ToastUtils.showAddCartResult("没有缓存了");
                }
                break;
            case R.id.rl_personal_about:
                // The about page address is read from the "aboutUrl" preference.
                WebViewActivity.startWithLogin(SettingActivity.this, PrefUtils.getString("aboutUrl"), "关于", 0);
                break;
            case R.id.btn_exit_login:
                showExitLoginDialog();
                break;
            default:
                break;
        }
    }

    private void showExitLoginDialog() {
        // The dialog cannot be cancelled, so the user must choose confirm or cancel.
        DialogHelper.create(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(getString(R.string.txt_exit_login))
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the asynchronous logout starts; the local
                        // cleanup happens only in onSuccess.
                        UserManager.getLoginHelper().exitLogin(new OnCommonCallback() {
                            @Override
                            public void onSuccess() {
                                // Local cleanup saves status "3002", clears the saved address and
                                // nickname, and unbinds the push client for the current pin (empty
                                // if the helper is null). Only then does the screen finish.
                                SessionUtils.saveStatusCode("3002");
                                ToastUtils.showAddCartResult("退出登录成功");
                                SessionUtils.saveAddress((AddressBean) null);
                                PrefUtils.putString("nikeName", "");
                                JDPushManager.unBindClientId(SettingActivity.this, 0, UserManager.getLoginHelper() == null ? "" : UserManager.getLoginHelper().getPin(), "");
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
                })
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showClearCacheDialog() {
        DialogHelper.create(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(getString(R.string.txt_clean_cache))
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing runs in ClearCacheTask so that file work stays off the main
                        // thread.
                        new ClearCacheTask().execute();
                    }
                })
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity. It is the only receiver of the measuring thread's message.
     */
    Handler cacheSizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String size = "";
            // A null obj is treated like an empty size.
            if (msg.obj != null) {
                size = (String) msg.obj;
            }
            // Both an empty string and "0KB" mean no cache, so the label shows "0KB" and hasCache
            // is false. Any other string, for example "1.2MB", is shown as given and sets hasCache
            // true.
            if (TextUtils.isEmpty(size) || "0KB".equals(size)) {
                //取不到或者为0KB
                cacheSizeText.setText("0KB");
                hasCache = false;
            } else {
                hasCache = true;
                cacheSizeText.setText(size);
            }
        }
    };

    /**
     * Inner class so that it can reach the activity's label and flag once clearing finishes.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Two stores are cleared in sequence: CacheUtils with an empty-string argument, then
            // the CacheManager singleton whose size was shown.
            CacheUtils.clearAll(SettingActivity.this, "");
            CacheManager.getInstance().clearCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ToastUtils.showAddCartResult("清除缓存成功");
            hasCache = false;
            cacheSizeText.setText("0KB");
        }
    }
}
