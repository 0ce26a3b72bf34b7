/*
 * Hosts two pages behind a bottom tab bar: the message list at fragment key 0 and the chat list at
 * key 1, both swapped into the message_content container by a FragmentController. The first tab
 * comes from the "msgCenterTab" intent extra (1 or 2, default 1). Later tab changes go through
 * onCheckedChanged, which shows the fragment, logs a click event and, once onCreate has finished,
 * logs a page view. Leaving through the title back button or the system back key posts a mark-read
 * request and finishes at once; the request callbacks are empty, so the reply is never used.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.boredream.bdcodehelper.fragment.BoreBaseFragment;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.UserManager;

import java.util.HashMap;

import kale.bottomtab.view.BottomTab;
import kale.bottomtab.view.BottomTabGroup;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,
        HttpGroup.FullCallback,BottomTabGroup.OnCheckedChangeListener {

    private ImageButton leftButton;
    private ImageView settingButton;

    private BottomTabGroup tabGroup;
    private BottomTab messageTab;
    private BottomTab chatTab;
    private com.boredream.bdcodehelper.fragment.FragmentController contentAdapter;
    HashMap<Integer, BoreBaseFragment> fragments;
    /**
     * Value 1 selects the message tab and 2 the chat tab; any other extra value leaves both tabs
     * unchecked and no fragment shown.
     */
    int selectedTab = 1;
    /**
     * Stays false while initViews and initFragments run, so that tab checks made during setup log
     * no page view; onCheckedChanged reads it.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default page-track id for the message tab; initFragments replaces it with "0073" when
        // the chat tab is chosen at start.
        trackPage = "0044";

        setContentView(R.layout.activity_message_center);
        initViews();
        initFragments();

        initialized = true;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        setExitOnBack(true);
        setHeaderVisible(false);

        // initViews must run before initFragments, because initFragments calls setChecked on the
        // tab views found here.
        tabGroup = (BottomTabGroup) findViewById(R.id.message_bottom_tab);
        tabGroup.setVisibility(View.VISIBLE);

        messageTab = (BottomTab) findViewById(R.id.message_tab_01);
        chatTab = (BottomTab) findViewById(R.id.tab_02);

        leftButton = (ImageButton) findViewById(R.id.message_title_left_btn);
        leftButton.setOnClickListener(this);
        settingButton = (ImageView) findViewById(R.id.message_title_setting);
        settingButton.setOnClickListener(this);

        tabGroup.setOnCheckedChangeListener(this);
        // Tab clicks also reach onClick, where their ids fall to the default branch; tab selection
        // itself is handled in onCheckedChanged.
        messageTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
    }

    private void initFragments() {
        fragments = new HashMap<>();
        fragments.put(0, new MessageListFragment());
        fragments.put(1, new MessageChatListFragment());
        // Fragment keys 0 and 1 are the indexes passed to contentAdapter.showFragment below; tab selection
        // relies on this mapping.
        contentAdapter = new com.boredream.bdcodehelper.fragment.FragmentController(this, R.id.message_content, fragments);

        // A missing extra yields 1. Example: an extra of 2 checks chatTab, sets trackPage to
        // "0073" and shows fragment key 1.
        if (getIntent() != null)
            selectedTab = getIntent().getIntExtra("msgCenterTab", 1);

        // Setting a tab checked here can fire the onCheckedChanged callback, which is why the page tracking in
        // onCheckedChanged is skipped until initialized becomes true.
        if (selectedTab == 1) {
            messageTab.setChecked(true);
            trackPage = "0044";
            contentAdapter.showFragment(0);
        } else if (selectedTab == 2) {
            chatTab.setChecked(true);
            trackPage = "0073";
            contentAdapter.showFragment(1);
        }
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back and setting buttons have their own
        // branches here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_title_left_btn:
                // back
                exitWithMarkRead();
                break;
            case R.id.message_title_setting:
                // setting
                openSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the page directly only when both login checks pass; otherwise the same intent is
     * handed to LoginActivity.startAfterLogin.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo())
            activity.startActivity(intent);
        else
            LoginActivity.startAfterLogin(activity, intent);
    }

    /**
     * 消息中心设置点击
     */
    public void openSettings() {
        // open setting page
        Intent intent = new Intent(MessageCenterActivity.this, MessageSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(BottomTabGroup group, int checkedId) {
        // Stays empty for an unknown id, so no fragment changes and no page view is logged.
        String pageTrackId = "";
        switch (checkedId) {
            case R.id.message_tab_01:
                messageTab.setChecked(true);
                contentAdapter.showFragment(0);
                pageTrackId = "0044";

                MaTracker.trackEventById("TOPLIFE_201802023|45"); //消息通知tab
                break;
            case R.id.tab_02:
                chatTab.setChecked(true);
                contentAdapter.showFragment(1);
                pageTrackId = "0073";
                MaTracker.trackEventById("TOPLIFE_201802023|42"); // 消息对话tab

                break;
        }

        // trackSource, trackCategory and trackKey1 are inherited from BaseActivity and are passed
        // through unchanged.
        if (!TextUtils.isEmpty(pageTrackId) && initialized) {
            MaTracker.trackPageSimple(this, pageTrackId, trackSource, trackCategory, trackKey1);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; exitWithMarkRead posts the request and finishes the activity
        // itself.
        exitWithMarkRead();
    }

    private void exitWithMarkRead() {
        markAllRead();
        finish();
    }

    /**
     * 全部设置为已读
     */
    private void markAllRead() {
        HashMap<String, String> params = new HashMap<>();
        // The type and source values match those sent by MessageListFragment for "msg/list".
        params.put("type", "0");
        params.put("source", "2");
        params.put("clientType", "android");

        PostRequests.postRequest(this,
                this, 1, "msg/markRead",
                params, false, 1031);
    }

    /**
     * All three callbacks are empty, so success and failure of the mark-read request are handled
     * the same way.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {

    }

    @Override
    public void onError(HttpError error) {

    }
}
