/*
 * Shows the rights of a member level one at a time, with a pager page and an icon tab for each
 * right, opening on a chosen position. onCreate binds the views, then readIntent reads the card,
 * the rights list and the start position from the intent. Only a non-empty list leads to
 * setupPager, which sets the adapter, moves to the position, sets the level background and then
 * builds the tabs. start writes all three extras under the keys readIntent reads, and goes through
 * login first when the user is not signed in.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.RightsItemAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.io.Serializable;
import java.util.List;

public class MemberDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout backgroundLayout;
    private TabLayout rightsTabLayout;
    private WrapContentHeightViewPager rightsViewPager;
    private RightsItemAdapter rightsAdapter;
    private MemberNewBean memberBean;
    private List<MemberNewBean.RightsBean> rightsList;
    /**
     * The -1 holds only until readIntent, which stores the intent's position, or 0 when the extra
     * is missing.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage= "0058";
        setContentView(R.layout.activity_rights_detail);
        initViews();
        readIntent();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.rights_back_ib);
        titleText = (TextView) findViewById(R.id.rights_title_tv);
        backgroundLayout = (LinearLayout) findViewById(R.id.member_card_new_layout);
        rightsTabLayout = (TabLayout) findViewById(R.id.member_rights_title_tab_layout);
        rightsViewPager = (WrapContentHeightViewPager) findViewById(R.id.member_rights_viewpager);

        backButton.setOnClickListener(this);
    }

    /**
     * 读取传递过来的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            memberBean = (MemberNewBean) intent.getSerializableExtra("params_key_member_info");
            // The rights list travels under "params_key_member_bean", while the card uses
            // "params_key_member_info"; both keys must match those written by start.
            rightsList = (List<MemberNewBean.RightsBean>) intent.getSerializableExtra("params_key_member_bean");
            selectedPosition = intent.getIntExtra("params_key_rights_pos",0);
        }
        // With a missing or empty list no adapter or tabs are set up, but the title below is still
        // set from the card.
        if (ListUtils.isNotEmpty(rightsList)) {
            setupPager();
        }
        if (memberBean != null && !TextUtils.isEmpty(memberBean.getCurrentName())) {
            titleText.setText(memberBean.getCurrentName()+"权益说明");
        }
    }

    /**
     * 设置tab效果
     */
    private void setupTabs() {
        // Tabs are built after setCurrentItem, so the initial icon sizes come from comparing each
        // index with selectedPosition. For example, with four rights and position 2, tab 2 starts
        // at 55 dp and the other three at 35 dp.
        rightsTabLayout.setupWithViewPager(rightsViewPager);
        for (int i = 0; i < rightsList.size(); i++) {
            TabLayout.Tab tabAt = rightsTabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.member_rights_tab_item);
            ImageView rightsIcon = (ImageView) tabAt.getCustomView().findViewById(R.id.member_rights_icon);
            // Each tab icon is loaded from the right's enabled icon address, passing 0 for both
            // placeholder arguments.
            ImageLoader.loadWithPlaceholder(this, rightsIcon,rightsList.get(i).getEnableIcon(),0,0);
            //选中的进行放大处理
            if (i == selectedPosition ) {
                ViewGroup.LayoutParams p = rightsIcon.getLayoutParams();
                p.width = DensityUtils.dp2px(this, 55);
                p.height = DensityUtils.dp2px(this, 55);
                rightsIcon.setLayoutParams(p);
            } else {
                ViewGroup.LayoutParams p = rightsIcon.getLayoutParams();
                p.width = DensityUtils.dp2px(this, 35);
                p.height =  DensityUtils.dp2px(this, 35);
                rightsIcon.setLayoutParams(p);
            }
        }
        // The listener keeps the icon sizes in step after the first pass: the newly selected tab
        // grows to 55 dp and the one it replaces shrinks back to 35 dp.
        rightsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView rightsIcon = (ImageView) tab.getCustomView().findViewById(R.id.member_rights_icon);
                ViewGroup.LayoutParams p = rightsIcon.getLayoutParams();
                p.width = DensityUtils.dp2px(MemberDetailActivity.this, 55);
                p.height = DensityUtils.dp2px(MemberDetailActivity.this, 55);
                rightsIcon.setLayoutParams(p);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView rightsIcon = (ImageView) tab.getCustomView().findViewById(R.id.member_rights_icon);
                ViewGroup.LayoutParams p = rightsIcon.getLayoutParams();
                p.width =  DensityUtils.dp2px(MemberDetailActivity.this, 35);
                p.height = DensityUtils.dp2px(MemberDetailActivity.this, 35);
                rightsIcon.setLayoutParams(p);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置pager，同时选中权益
     */
    private void setupPager() {
        rightsAdapter = new RightsItemAdapter(this,rightsList);
        rightsViewPager.setAdapter(rightsAdapter);
        rightsViewPager.setOffscreenPageLimit(3);
        // Moving to the position before setupTabs lets the tab built for selectedPosition be the
        // one that starts enlarged.
        rightsViewPager.setCurrentItem(selectedPosition);
        applyBackground();
        setupTabs();
    }

    /**
     * 根据卡的级别设置背景
     */
    private void applyBackground() {
        // Codes 12 and 13 share the same background. A null card or any code outside 11 to 14
        // keeps the layout's own background.
        if (memberBean != null) {
            switch (memberBean.getCurrentCode()) {
                case 11:
                    backgroundLayout.setBackgroundResource(R.drawable.pic_bg_silver);
                    break;
                case 12:
                    backgroundLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                    break;
                case 13:
                    backgroundLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                    break;
                case 14:
                    backgroundLayout.setBackgroundResource(R.drawable.pic_bg_black);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; BaseActivity's onClick runs after the switch for
        // every view.
        switch (v.getId()) {
            case R.id.rights_back_ib:
                finish();
                break;

        }
        super.onClick(v);
    }

    public static void start(BaseActivity context, MemberNewBean memberBean, List<MemberNewBean.RightsBean> rightsList,int pos) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        // All three extras depend on the list alone: with a null list, the card and position are
        // not written either, so readIntent sees no card, no list and position 0.
        if (rightsList != null) {
            intent.putExtra("params_key_member_info",memberBean);
            intent.putExtra("params_key_member_bean", (Serializable) rightsList);
            intent.putExtra("params_key_rights_pos", pos);
        }
        // The login check is the same as MemberCardsNewActivity.start: it opens directly only when
        // both A2 and user info exist, and otherwise goes through LoginActivity.startAfterLogin.
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            context.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(context, intent);
        }
    }
}
