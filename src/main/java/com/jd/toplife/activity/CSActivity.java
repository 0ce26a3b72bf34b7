/*
 * Hosts the customer-service screen: a title bar whose left button closes the screen and whose
 * right button toggles an order-detail popup, above a tab indicator bound to a ViewPager whose
 * pages come from CSViewPagerAdapter. launch starts the screen directly when the login helper
 * reports both checks present, and otherwise hands the intent to LoginActivity.startAfterLogin. An
 * optional "type" extra is read in parseIntent before the pager is built and picks the page shown
 * first.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.jd.toplife.R;
import com.jd.toplife.adapter.CSViewPagerAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.component.TabPageIndicator;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

public class CSActivity extends BaseActivity {

    private CSTitleView titleView;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private CSViewPagerAdapter viewPagerAdapter;
    private String type;
    private OrderDetailPopup popupWindow;

    public static void launch(BaseActivity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task to the front and removes
        // the activities above it, rather than stacking a second copy.
        Intent intent = new Intent(activity, CSActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0031";

        setContentView(R.layout.activity_customer_service);
        // Must run before the pager setup below, which reads type.
        parseIntent();

        titleView = (CSTitleView) findViewById(R.id.cs_mine_title);

        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The popup is built on the first tap and reused, so later taps toggle the same
                // window.
                if (popupWindow == null) {
                    popupWindow = new OrderDetailPopup(CSActivity.this, true, 0);
                }
                popupWindow.toggleAnchored(titleView.getRightView());
            }
        });

        tabIndicator = (TabPageIndicator) findViewById(R.id.cs_title_tab);
        viewPager = (ViewPager) findViewById(R.id.cs_viewpager);
        viewPagerAdapter = new CSViewPagerAdapter(getSupportFragmentManager());
        // The adapter must be attached before setCurrentItem, because ViewPager ignores a
        // current-item request while it has no adapter or no pages.
        viewPager.setAdapter(viewPagerAdapter);
        // A present type must be a decimal page index such as "1", since Integer.parseInt throws
        // NumberFormatException for other text.
        if (!TextUtils.isEmpty(type)) {
            viewPager.setCurrentItem(Integer.parseInt(type));
        }
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setIndicatorColor(getResources().getColor(R.color.black));
        //设置tab模式
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_FOR_CUSTOMER_SERVICE);
        // All three callbacks are empty, so page changes do no extra work here.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, type stays null and the pager keeps its default first
            // page.
            type = intent.getStringExtra("type");
        }
    }

}
