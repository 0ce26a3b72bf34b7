/*
 * Settings screen for message notifications. It shows whether system notifications are on for the
 * app, keeps the logistics switch in step with the server, and stores the Wi-Fi auto-upgrade
 * choice in preferences. On each resume refreshState reads the system state. When notifications
 * are on, it fetches the settings from "msg/settings" (flag 1028), whose reply passes through
 * onEnd, parseResult and the handler to applyResult. When they are off, it unchecks the switch and
 * posts state 0. Turning the switch while notifications are off reverts it and shows a hint dialog
 * that closes itself after 2 seconds.
 */
package com.jd.toplife.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.app.MyApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseApplication;
import com.jd.toplife.bean.MessageSettingResultBean;
import com.jd.toplife.request.MessageSettingCallback;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.HashMap;

/**
 * 设置
 *
 */
public class MessageSettingActivity extends BaseActivity implements HttpGroup.FullCallback {

    private ImageButton backButton;
    private CheckBox deliverCheckBox, couponCheckBox, serviceCheckBox, wifiUpgradeCheckBox;
    private LinearLayout switchLayout;
    private TextView stateText;

    /**
     * The only message type this screen sends in updateSetting; it is static, so all instances
     * share it.
     */
    private static int settingType = 1; // 1.物流消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_setting);

        initViews();
    }

    /**
     * Only logisticsState is read: "1" checks the switch and any other value unchecks it; the
     * value must be non-null. When this changes the checked state, the listener from initViews
     * runs and may post the same state back through updateSetting.
     */
    private void applyResult(MessageSettingResultBean result) {
        if (result != null) {
            String logisticsState = result.getLogisticsState();
            if(logisticsState.equals("1")) {
                //订单提醒
                deliverCheckBox.setChecked(true);
            } else {
                deliverCheckBox.setChecked(false);
            }
        }
    }

    private void initViews() {
        setExitOnBack(true);
        setHeaderVisible(false);

        backButton = (ImageButton) findViewById(R.id.message_setting_title_left_btn);
        switchLayout = (LinearLayout) findViewById(R.id.message_setting_switch);
        stateText = (TextView) findViewById(R.id.message_setting_state);
        wifiUpgradeCheckBox = (CheckBox) findViewById(R.id.download_settings_checkbox);
        couponCheckBox = (CheckBox) findViewById(R.id.message_setting_coupon_checkbox);  // 无用
        deliverCheckBox = (CheckBox) findViewById(R.id.message_setting_deliver_checkbox);
        serviceCheckBox = (CheckBox) findViewById(R.id.message_setting_service_checkbox);  // 无用

        backButton.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        deliverCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When notifications are off, setChecked(false) on a checked box runs this
                // listener again with false. That second call only shows the dialog, and no update
                // is posted in either call.
                if(isNotificationEnabled() == false) {
                    //推送通知没开
                    buttonView.setChecked(false);
                    showNoticeDialog();
                } else {
                    int state = isChecked ? 1 : 0;
                    updateSetting(settingType, state);
                }
            }
        });

        // 【WIFI下自动升级】设置，默认为开
        boolean upgradeWifi = PrefUtils.getBoolean("UPGRADE_TOPLIFE_WIFI_STATE", true);
        wifiUpgradeCheckBox.setChecked(upgradeWifi);
        wifiUpgradeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle is saved at once; no server request is made for this switch.
                PrefUtils.putBoolean("UPGRADE_TOPLIFE_WIFI_STATE", isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the system settings page picks up a changed
        // notification permission.
        refreshState();
    }

    private void refreshState() {
        if(isNotificationEnabled()) {
            //应用通知权限是开启的
            stateText.setText("已开启");
            requestSettings();
        } else {
            stateText.setText("已关闭");
            // If the box was checked, this change runs the switch listener, which shows the hint
            // dialog because notifications are off; state 0 is then posted as well.
            deliverCheckBox.setChecked(false);
            updateSetting(settingType, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the back button finishes and the switch row
        // opens the app details page.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_setting_title_left_btn:
                this.finish();
                break;
            case R.id.message_setting_switch:
                openAppSettings();
                break;
        }
    }

    /**
     * Null whenever no hint dialog exists; the dismiss listener and message 1000 both reset it.
     */
    private Dialog noticeDialog;
    /**
     * 应用通知设置提示框
     */
    private void showNoticeDialog() {
        // A second call while the dialog exists keeps the same dialog on screen and builds no new
        // one.
        if (noticeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.message_notice_view, null);
            // The hint view is sized 200 by 60 dp, converted to pixels.
            view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(MyApp.instance.getApplicationContext(), 200.0F), DensityUtils.dip2px(MyApp.instance.getApplicationContext(), 60.0F)));
            LinearLayout layout = new LinearLayout(MyApp.instance);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.addView(view);
            noticeDialog = new Dialog(this, R.style.message_set_dialog);
            noticeDialog.setContentView(layout);
            noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next showNoticeDialog build a new dialog and
                    // schedule a new timeout.
                    noticeDialog = null;
                }
            });
            noticeDialog.show();
            // The 2000 ms auto-dismiss is scheduled only when a new dialog is built, not when an
            // existing one is shown again.
            handler.sendEmptyMessageDelayed(1000, 2000);
        } else {
            noticeDialog.show();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The user may already have closed the dialog, in which case the field is null
                    // and nothing happens.
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                        noticeDialog = null;
                    }
                    break;
                case 1028:
                    // 消息设置
                    MessageSettingResultBean result = (MessageSettingResultBean) msg.obj;
                    applyResult(result);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 跳转到设置中心
     */
    private void openAppSettings() {
        //跳转到调整界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the system open this app's own details page.
        Uri uri = Uri.fromParts("package", BaseApplication.getBaseApplication().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        String message = downloadInfo.getMessage();
        // Only the settings fetch (1028) is handled; replies to updates (1029) match no case and
        // are ignored, and onError is empty.
        int flag = !StringUtils.isBlank(message) ? Integer.parseInt(message) : 0;
        switch (flag) {
            case 1028:
                parseResult(downloadInfo);
                break;
        }
    }

    @Override
    public void onError(HttpError httpError) {

    }

    private void parseResult(DownloadInfo downloadInfo) {
        MessageSettingCallback callback = new MessageSettingCallback();
        // The JSON handed to parseJson comes from downloadInfo.getUrl(), as in the list fragments.
        callback.parseJson(downloadInfo.getUrl());
        MessageSettingResultBean bean = callback.getMessageSettingResult();
        if (bean != null) {
            Message msg = Message.obtain();
            msg.what = 1028;
            msg.obj = bean;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * 获取app推送通知状态
     */
    private boolean isNotificationEnabled() {
        // Reads the app-wide notification setting through the application context, so the check
        // does not depend on this activity.
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(BaseApplication.getBaseApplication());
        return notificationCompat.areNotificationsEnabled();
    }

    /**
     * 请求消息设置信息
     */
    public void requestSettings(){
        // The fetch sends no parameters; its result reaches applyResult only through onEnd and the
        // handler.
        PostRequests.postRequestWithFlag(this,
                this, 1, "msg/settings",
                null, false, 1028,false);
    }

    /**
     * 修改消息设置信息
     * @param type  消息类型
     * @param state 0：关闭；1：开启
     */
    public void updateSetting(int type, int state){
        // Sends type and state as strings, with source "2" as in the other message requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type+"");
        params.put("state", state+"");
        params.put("source", "2");
        PostRequests.postRequestWithFlag(this,
                this, 0, "msg/settingUpdate",
                params, false, 1029,false);
    }
}
