/*
 * Hosts two video center pages in a ViewPager fed by VideoCenterViewPagerAdapter, with a
 * TabPageIndicator as the tab bar and a title bar offering back, a more popup and sharing. Both
 * start methods use CLEAR_TOP with SINGLE_TOP, so a running instance is brought forward and
 * receives the intent in onNewIntent, where selectPage switches pages. Page views are tracked as
 * "0022" for index 1 and "0023" otherwise, both on selection and on resume. Share content comes
 * from the static shareInfo that setShareInfo stores, with fixed defaults when it is absent.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.VideoCenterViewPagerAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.component.TabPageIndicator;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so a value set through setShareInfo is shared by every instance and stays until it
     * is replaced.
     */
    private static JSONObject shareInfo;
    private ViewPager viewPager;
    private VideoCenterViewPagerAdapter pagerAdapter;
    private ArrayList<LiveCenterBean> liveList = new ArrayList<LiveCenterBean>();
    private boolean pendingRefresh = false;
    private boolean pendingSelect = false;

    private OrderDetailPopup moreMenu;
    private ImageView moreButton;
    /**
     * Index of the selected page, changed only by onPageSelected. It starts at 0, so onResume
     * tracks "0023" until the user changes page.
     */
    private int currentPage;
    private TabPageIndicator titleIndicator;

    /**
     * selectPage maps LIVE to pager index 1 and any other value to index 0.
     */
    public enum PAGE {
        LIVE,
        VIDEO
    }

    public static void startLiveCenter(BaseActivity context) {
        Intent intent = new Intent(context, LiveCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startLiveCenterPage(BaseActivity context, PAGE pageId) {
        Intent intent = new Intent(context, LiveCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("page", pageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0022";
        setContentView(R.layout.activity_live_center);
        initViews();
        // The pager must be set up by initViews before the requested page can be selected.
        selectPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectPage(intent);
    }

    /** Shows the page startLiveCenterPage asked for: 视频 (0) or 直播 (1); without one the page shown stays. */
    private void selectPage(Intent intent) {
        if (intent.hasExtra("page")) {
            viewPager.setCurrentItem(intent.getSerializableExtra("page") == PAGE.LIVE ? 1 : 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the current page again each time the activity returns to the foreground.
        if(currentPage == 1) {
            MaTracker.trackPageSimple(this,"0022","","","");
        } else {
            MaTracker.trackPageSimple(this,"0023","","","");
        }
    }

    public void initViews() {
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.live_title_more);
        moreButton.setOnClickListener(this);
        findViewById(R.id.live_title_share).setOnClickListener(this);
        titleIndicator = (TabPageIndicator) findViewById(R.id.video_center_titletab);
        viewPager = (ViewPager) findViewById(R.id.video_center_viewpager);
        pagerAdapter = new VideoCenterViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        titleIndicator.setViewPager(viewPager);
        titleIndicator.setIndicatorColor(getResources().getColor(R.color.black));
        titleIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);

        titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated here so onResume reports the same page ID that was last
                // selected.
                currentPage = position;
                if(position == 1) {
                    MaTracker.trackPageSimple(LiveCenterActivity.this,"0022","","","");
                } else {
                    MaTracker.trackPageSimple(LiveCenterActivity.this,"0023","","","");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_back:
                this.finish();
                break;
            case R.id.live_title_more:
                // The popup is created on first use and then reused; each tap toggles it, anchored
                // to the more button.
                if (moreMenu == null) {
                    moreMenu = new OrderDetailPopup(LiveCenterActivity.this);
                }
                moreMenu.toggleAnchored(moreButton);
                break;
            case R.id.live_title_share:
                HashMap<String,String> shareMap = new HashMap<String, String>();
                try {
                    // Without shareInfo, a fixed title, text and page link are used with no
                    // picture; "sharePage" is added only when shareInfo exists.
                    if(shareInfo == null) {
                        shareMap.put("title","LUXMALL直播");
                        shareMap.put("text","LUXMALL在线精彩直播，带你开启奢华之旅");
                        shareMap.put("picture",null);
                        shareMap.put("targetUrl","http://m.mall.example/videoCenter.html");
                    } else {
                        // getString throws JSONException if any of the four keys is missing, so
                        // the share screen does not open then. Values that are present but empty
                        // fall back to their defaults one by one.
                        String titlest = shareInfo.getString("title");
                        String descst = shareInfo.getString("desc");
                        String imgst = shareInfo.getString("imgUrl");
                        String picst = shareInfo.getString("link");
                        if (!TextUtils.isEmpty(titlest)) {
                            shareMap.put("title", titlest);
                        } else {
                            shareMap.put("title","LUXMALL直播");
                        }
                        if (!TextUtils.isEmpty(descst)) {
                            shareMap.put("text", descst);
                        } else {
                            shareMap.put("text", "LUXMALL在线精彩直播，带你开启奢华之旅");
                        }
                        if (!TextUtils.isEmpty(imgst)) {
                            shareMap.put("picture", imgst);
                        } else {
                            shareMap.put("picture", null);
                        }
                        if (!TextUtils.isEmpty(picst)) {
                            shareMap.put("targetUrl", picst);
                        } else {
                            shareMap.put("targetUrl", "http://m.mall.example/videoCenter.html");
                        }
                        shareMap.put("sharePage","liveCenterPage");
                    }
                    ShareActivity.start(this, shareMap);
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|36","","",new HashMap<String, String>(),"","","");
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
                break;
        }
    }

    /**
     * Replaces the share data shared by all instances and returns the object it was given; passing
     * null brings back the defaults.
     */
    public static JSONObject setShareInfo(JSONObject jsObj) {
        shareInfo = jsObj;
        return shareInfo;
    }
}
