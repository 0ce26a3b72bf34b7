/*
 * Shows the signed-in user's account screen. onCreate binds the views, then fills the avatar,
 * gender icon and nickname from the UserBean passed in the intent. It also starts a worker thread
 * whose cache size comes back through cacheSizeHandler. Each onResume refreshes the real-name
 * status and the upgrade check, and the upgrade data is kept in upgradeInfo for the about screen.
 * Every bound row sends its clicks to onClick, which opens other screens, dialogs or the payment
 * settings; the confirm dialogs then run ClearCacheTask or the login helper's exitLogin. The
 * shared hasCache flag, set by the handler and by the task, decides whether clearing is offered.
 */
package com.jd.toplife.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.BaseVO;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.bean.UserBean;
import com.jd.toplife.request.UserVerifyRequests;
import com.jd.toplife.request.VersionInfoRequests;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.CacheManager;
import com.jd.toplife.utils.CacheUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.DialogHelper;
import com.weltetia.jdpush_new.JDPushManager;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.JDPaySetting;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;

import java.util.HashMap;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountManagerActivity extends BaseActivity {

    // 个人信息修改/头像修改
    private RelativeLayout personalPicItem;
    // 地址管理
    private RelativeLayout addressManagerItem;
    private ImageView sexImageView;
    private ImageView avatarImageView;
    private TextView nickNameView;
    // 密码设置
    private RelativeLayout passwordSettingItem;
    private RelativeLayout noticeSettingItem;
    //实名认证
    private RelativeLayout realNameItem;
    private TextView realNameStatusView;
    //JDPay 设置
    private RelativeLayout jdPaySettingsItem;
    //help center
    private RelativeLayout helpCenterItem;
    //清除缓存
    private RelativeLayout clearCacheItem;
    /**
     * Set true only when cacheSizeHandler receives a non-empty size other than "0KB", and reset to
     * false once ClearCacheTask finishes; onClick reads it to choose between the confirm dialog
     * and a toast.
     */
    private boolean hasCache = false;
    //关于
    private RelativeLayout aboutItem;
    //退出登录
    private Button exitLoginButton;

    private TextView cacheSizeView;
    private TextView versionView;

    /**
     * Read from the "userBean" extra and may be null, in which case the header views keep their
     * layout defaults; onActivityResult updates it so the next PersonalInformationActivity launch
     * gets the edited name and avatar.
     */
    private UserBean userBean;

    private ImageView newVersionIcon;
    /**
     * Last non-null version data from checkUpgrade; stays null until a reply with data arrives and
     * is handed as-is to AboutActivity.start.
     */
    private UpgradeVO upgradeInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0048";
        setContentView(R.layout.activity_account_manager);
        // findViews must run before loadUserInfo and bindClickListeners, since both dereference
        // the view fields it assigns.
        findViews();
        loadUserInfo();
        bindClickListeners();
        JDPaySetting.init(this, true);
    }

    /**
     * Sends the ten clickable views to this activity's onClick, which dispatches by view id; views
     * not listed here, such as the gender icon, get no click handling from this class.
     */
    private void bindClickListeners() {
        personalPicItem.setOnClickListener(this);
        addressManagerItem.setOnClickListener(this);
        realNameItem.setOnClickListener(this);
        jdPaySettingsItem.setOnClickListener(this);
        passwordSettingItem.setOnClickListener(this);
        noticeSettingItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpCenterItem.setOnClickListener(this);
    }

    /**
     * Fills the header from the intent extra and shows the logout button only when the login
     * helper reports both A2 and user info. It then starts the cache size computation off the main
     * thread and shows the version name prefixed with "v".
     */
    private void loadUserInfo() {
        setTitleRes(R.string.accout_manager_title_str);
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null) {
            // Gender code 0 shows the male icon, 1 the female icon and 2 clears the background;
            // any other value leaves the layout's background unchanged.
            switch (userBean.getGendar()) {
                case 0:
                    sexImageView.setBackgroundResource(R.drawable.ic_profile_man);
                    break;
                case 1:
                    sexImageView.setBackgroundResource(R.drawable.ic_profile_women);
                    break;
                case 2:
                    sexImageView.setBackgroundResource(0);
                    break;
                default:
                    break;
            }
            // The same default drawable serves both as placeholder and as error image.
            ImageLoader.loadCircleWithPlaceholder(this, userBean.getYunMidImageUrl(), avatarImageView, R.drawable.default_user_icon, R.drawable.default_user_icon);
            nickNameView.setText(userBean.getNickname());
        }
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            exitLoginButton.setVisibility(View.VISIBLE);
        } else {
            exitLoginButton.setVisibility(View.GONE);
        }
        try {
            // The cache size is computed on a worker thread, and the result is posted to
            // cacheSizeHandler because views may only be touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String cache = CacheManager.getInstance().getCacheSize();
                    Message msg = new Message();
                    msg.obj = cache;
                    cacheSizeHandler.sendMessage(msg);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionView.setText("v" + DeviceUtils.getVersionName((Context) this) );
    }

    private void findViews() {
        personalPicItem = (RelativeLayout) findViewById(R.id.rl_personal_pic);
        addressManagerItem = (RelativeLayout) findViewById(R.id.rl_address_manager);
        sexImageView = (ImageView) findViewById(R.id.iv_account_manager_sex);
        avatarImageView = (ImageView) findViewById(R.id.iv_account_manager);
        nickNameView = (TextView) findViewById(R.id.tv_account_mananger_nick_name);
        passwordSettingItem = (RelativeLayout) findViewById(R.id.rl_psw_setting);
        noticeSettingItem = (RelativeLayout) findViewById(R.id.notice_settings_rl);
        realNameItem = (RelativeLayout) findViewById(R.id.rl_real_name_authentication);
        realNameStatusView = (TextView) findViewById(R.id.tv_real_name_authentication);
        jdPaySettingsItem = (RelativeLayout) findViewById(R.id.jd_pay_settings);
        helpCenterItem = (RelativeLayout) findViewById(R.id.rl_help_center);
        clearCacheItem = (RelativeLayout) findViewById(R.id.rl_personal_clear_cache);
        aboutItem = (RelativeLayout) findViewById(R.id.rl_personal_about);
        exitLoginButton = (Button) findViewById(R.id.btn_exit_login);
        cacheSizeView = (TextView) findViewById(R.id.tv_setting_cache);
        versionView = (TextView) findViewById(R.id.tv_setting_version);
        newVersionIcon = (ImageView) findViewById(R.id.new_version_iv);
    }

    /**
     * 查询用户实名认证信息
     */
    private void queryRealNameStatus() {
        // Empty parameter map, so the request carries no extra fields of its own.
        HashMap<String,String>  params = new HashMap<String, String>();
        UserVerifyRequests.requestVerifyUser(this, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo info) {
                try {
                    // The reply text is taken from info.getUrl() and parsed as a JSON object with
                    // a boolean "success" and a string "data"; a missing key throws JSONException,
                    // which is only logged.
                    JSONObject object = new JSONObject(info.getUrl());
                    boolean hasRealName = object.getBoolean("success");
                    // On success the data text becomes the status only when it is non-blank,
                    // otherwise the layout text stays; on failure the not-verified string is
                    // shown.
                    if (hasRealName) {
                        if (!StringUtils.isBlank(object.getString("data"))) {
                            realNameStatusView.setText(object.getString("data"));
                        }
                    } else {
                        realNameStatusView.setText(AccountManagerActivity.this.getResources().getString(R.string.no_verify_name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        },params);
    }


    /**
     * Asks the server for the verification page address; a successful reply with non-blank data
     * opens it in WebViewActivity, and any other reply shows a busy toast.
     */
    private void openRealNameAuthentication() {
        HashMap<String,String> params = new HashMap<String, String>();
        UserVerifyRequests.requestRealNameUrl(this, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo info) {
                try {
                    JSONObject object = new JSONObject(info.getUrl());
                    boolean success = object.getBoolean("success");
                    if (success && !StringUtils.isBlank( object.getString("data") )) {
                        WebViewActivity.startSimple(AccountManagerActivity.this, object.getString("data"), getString(R.string.real_name_authentication),true);
                    } else {
                        ToastUtils.showAddCartResult("系统繁忙，请稍后再试！");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        },params);
    }

    /**
     * Both requests run on every resume, so returning from the verification page or another screen
     * refreshes the status text and the new-version icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryRealNameStatus();
        checkUpgrade();
    }

    /**
     * 提示用户是否进行实名认证
     */
    private void showRealNameDialog() {
        // Cancel only closes the dialog; continue first requests the verification address through
        // openRealNameAuthentication and then closes.
        DialogHelper.create(AccountManagerActivity.this).setTheme(R.style.alert).setMessage(getResources().getString(R.string.real_name_verify_notice)).setCenterMessageText(true).setMessageBold(true).setMessageColor(Integer.valueOf(R.color.font_A_assistant_color_black)).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.real_name_verify_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openRealNameAuthentication();
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first, then this switch dispatches by view id;
        // several branches record a tracking event with empty extra fields before acting.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit_login:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|92", "", "", new HashMap<String, String>(), "", "", "");
                showExitLoginDialog();
                break;
            case R.id.rl_personal_pic:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|87", "", "", new HashMap<String, String>(), "", "", "");
                Intent intent = new Intent(this, PersonalInformationActivity.class);
                intent.putExtra("userBean", userBean);
                // Request code 1000 is matched in onActivityResult to pick up the edited nickname
                // and avatar.
                startActivityForResult(intent, 1000);
                break;
            case R.id.rl_address_manager:
                Intent intent2 = new Intent(this, AddressListActivity.class);
                // The "accountManager" value makes AddressListActivity build its fragment with the
                // list title, a 管理 button and setHideAddress(false).
                intent2.putExtra("from", "accountManager");
                startActivity(intent2);
                break;
            case R.id.rl_psw_setting:
                WebViewActivity.startWithLogin(this, "http://m.shop.example/authorize.html", getString(R.string.accout_safe_str), 2);
                break;
            case R.id.rl_real_name_authentication:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|85", "", "", new HashMap<String, String>(), "", "", "");
                showRealNameDialog();
                break;
            case R.id.jd_pay_settings:
                // The payment settings entry is built from the login helper's pin and A2 session
                // key and opened in native mode.
                CPPaySettingEntranceParam param = new CPPaySettingEntranceParam();
                param.pin = UserManager.getLoginHelper().getPin();
                param.sessionKey = UserManager.getLoginHelper().getA2();
                param.appSource = "APP_SOURCE_PLACEHOLDER";
                param.mode = "Native";
                JDPay.paySetting(getThisActivity(), param);
                break;
            case R.id.rl_help_center:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|89", "", "", new HashMap<String, String>(), "", "", "");
                WebViewActivity.startWithLoginFrom(this, "https://m.shop.example/helpCenter.html", "帮助中心", 0, 113);
                break;
            case R.id.rl_personal_about:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|90", "", "", new HashMap<String, String>(), "", "", "");
                AboutActivity.start(this, upgradeInfo);
                break;
            case R.id.notice_settings_rl:
                startActivity(new Intent(this, MessageSettingActivity.class));
                break;
            case R.id.rl_personal_clear_cache:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|91", "", "", new HashMap<String, String>(), "", "", "");
                // hasCache stays false until the handler has reported a non-zero size, so a tap
                // before that shows the no-cache toast.
                if (hasCache) {
                    showClearCacheDialog();
                } else {
                    ToastUtils.showAddCartResult("没有缓存了");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确定退出登录
     */
    private void showExitLoginDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so only OK or cancel closes
        // it; only OK starts the logout.
        DialogHelper.create(AccountManagerActivity.this).setCancelable(false).setTheme(R.style.alert).setMessage((CharSequence) getString(R.string.txt_exit_login)).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Everything below runs only in onSuccess; onError and onFail leave the screen as
                // it is.
                UserManager.getLoginHelper().exitLogin(new OnCommonCallback() {
                    @Override
                    public void onSuccess() {
                        SessionUtils.trackAction("3002");
                        ToastUtils.showAddCartResult("退出登录成功");
                        // Clears the saved address and nickname, unbinds push for the current pin,
                        // wipes WebView cookies, then broadcasts TOPLIFE_LOGOUT_SUCCESS and
                        // finishes this screen.
                        SessionUtils.saveAddress((AddressBean) null);
                        PrefUtils.putString("nikeName", "");
                        JDPushManager.unBindClientId(AccountManagerActivity.this, 0,UserManager.getLoginHelper()==null?"":UserManager.getLoginHelper().getPin(), "");
                        // CookieSyncManager.createInstance must come before getInstance, which
                        // throws if no instance exists; sync then flushes the cookie removal.
                        CookieSyncManager.createInstance(AccountManagerActivity.this);
                        CookieManager.getInstance().removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                        Intent intent = new Intent();
                        intent.setAction("TOPLIFE_LOGOUT_SUCCESS");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onFail(FailResult failResult) {

                    }
                });
            }
        }).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showClearCacheDialog() {
        // Confirming closes the dialog and runs ClearCacheTask, which deletes on a background
        // thread and updates the views afterwards.
        DialogHelper.create(AccountManagerActivity.this).setCancelable(false).setTheme(R.style.alert).setMessage((CharSequence) getString(R.string.txt_clean_cache)).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new ClearCacheTask().execute(new Void[0]);
            }
        }).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with result data is handled; name and headUrl are each applied only
        // when non-empty, updating the view and, when it exists, userBean.
        if (requestCode == 1000 && data != null) {
            String name = data.getStringExtra("name");
            String headUrl = data.getStringExtra("headUrl");
            if (!TextUtils.isEmpty(headUrl)) {
                ImageLoader.loadCircleWithPlaceholder(this, headUrl, avatarImageView, R.drawable.default_user_icon, R.drawable.default_user_icon);
                if (userBean != null) {
                    userBean.setYunMidImageUrl(headUrl);
                }
            }
            if (!TextUtils.isEmpty(name)) {
                if (userBean != null) {
                    userBean.setNickname(name);
                }
                nickNameView.setText(name);
            }
        }
    }

    /**
     * Opens this screen directly when the login helper reports both A2 and user info; otherwise
     * the prepared intent is handed to LoginActivity.startAfterLogin.
     */
    public static void startAccountManager(BaseActivity context, UserBean userBean) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        intent.putExtra("userBean", userBean);
        if (!UserManager.getLoginHelper().isExistsA2() || !UserManager.getLoginHelper().isExistsUserInfo()){
            LoginActivity.startAfterLogin(context, intent);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Raw AsyncTask whose doInBackground and onPostExecute forward to typed helpers, so the
     * deletion runs off the main thread and the view updates run on it.
     */
    class ClearCacheTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return clearCacheInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCacheCleared((Void) o);
        }

        protected Void clearCacheInBackground(Void... params) {
            // Clears both the CacheUtils store, with an empty second argument, and the
            // CacheManager cache.
            CacheUtils.clearAll(AccountManagerActivity.this, "");
            CacheManager.getInstance().clearCache();
            return null;
        }

        protected void onCacheCleared(Void result) {
            // Calls AsyncTask's base onPostExecute, then marks the cache empty and shows "0KB",
            // matching the handler's empty case.
            super.onPostExecute(result);
            ToastUtils.showAddCartResult("清除缓存成功");
            hasCache = false;
            cacheSizeView.setText("0KB");
        }
    }

    // 显示后台线程算出的缓存大小
    Handler cacheSizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message object is treated the same as an empty size.
            String cacheSize = "";
            if (msg.obj != null) {
                cacheSize = (String) msg.obj;
            }
            // Only a non-empty value other than "0KB" counts as cache present: "1.2MB" shows that
            // text and enables clearing, while "" or "0KB" shows "0KB" and disables it.
            if (!TextUtils.isEmpty(cacheSize) && !"0KB".equals(cacheSize)) {
                hasCache = true;
                cacheSizeView.setText(cacheSize);
            } else {
                cacheSizeView.setText( "0KB" );
                hasCache = false;
            }
        }
    };

    /**
     * Fetches version info and parses it with Gson into BaseVO<UpgradeVO>; a null data field
     * leaves upgradeInfo and the icon unchanged. Type 0 hides the new-version icon and any other
     * type shows it.
     */
    private void checkUpgrade() {
        VersionInfoRequests.requestVersionInfo(this, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onEnd(DownloadInfo info) {
                // The TypeToken keeps the generic UpgradeVO parameter, so Gson builds data as an
                // UpgradeVO and not as a plain map.
                BaseVO<UpgradeVO> baseVO = new Gson().fromJson(info.getUrl(), new TypeToken<BaseVO<UpgradeVO>>() {
                }.getType());
                UpgradeVO upgradeVO = baseVO.getData();
                if (upgradeVO != null) {
                    upgradeInfo = upgradeVO;
                    if (upgradeVO.getType() != 0) {
                        newVersionIcon.setVisibility(View.VISIBLE);
                    } else {
                        newVersionIcon.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }
}
