/*
 * Shows the member card screen for the user's current level: it picks the background, the title
 * image and an optional public number by level code, then fills a pager of rights pages with
 * matching tabs and dot indicators. onCreate binds views, reads a card from the intent and calls
 * loadMemberData, which uses that card directly when it carries a level list and otherwise
 * requests one and parses the JSON reply with Gson. applyMemberLevel finds the level matching the
 * current code and hands it to setupRights, which builds tabRights, sets the adapter, then runs
 * setupDots and setupTabs. Tabs, dots and the pager listeners all style themselves by memberBean's
 * current code, so memberBean must be set before any of them run.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.MemberCardsNewAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.UserLevelRequests;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.utils.ViewSizeUtil;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardsNewActivity extends BaseActivity{
	//toolbar连个按钮
    private TextView backButton;
    private TextView detailLink;
    private RelativeLayout headerLayout;
    private RelativeLayout memberCardLayout;
    // 永久黄金数字布局
    private LinearLayout foreverGoldLayout;
    // 永久黄金数字布局的小标签
    private TextView foreverGoldLabel;
    // 永久黄金数字
    private TextView foreverGoldNum;
    // 卡的类型标题
    private ImageView levelTitleImage;
    // 权益介绍的外部tab布局
    private TabLayout rightsTabLayout;
    // 权益介绍viewpager
    private WrapContentHeightViewPager rightsViewPager;
    // 权益适配器
    private MemberCardsNewAdapter rightsAdapter;
    // dot布局
    private LinearLayout dotLayout;
    // 点绑定的imageview数组
    private List<ImageView> dotImages;
    //当前的卡权益数组
    private List<MemberNewBean.MemberRightsBean> tabRights;

    private List<MemberNewBean.MemberRightsBean> rightsList;
    // 点图片
    private ImageView dotImage;
    //当前卡
    private MemberNewBean memberBean;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage= "0058";
        setContentView(R.layout.activity_new_user_cards);
        initViews();
        // readIntent runs before initData, so loadMemberData applies a passed card with levels
        // without a request.
        readIntent();
        initData();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        memberCardLayout = (RelativeLayout) findViewById(R.id.member_card_new_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.user_card_new_header_root);
        backButton = (TextView) findViewById(R.id.user_card_back);
        detailLink= (TextView) findViewById(R.id.user_card_detail);
        foreverGoldLayout = (LinearLayout) findViewById(R.id.forever_glod_num_layout);
        foreverGoldLabel = (TextView) findViewById(R.id.forever_glod_label);
        foreverGoldNum = (TextView) findViewById(R.id.forever_glod_num);
        levelTitleImage = (ImageView) findViewById(R.id.member_level_title_img);
        rightsTabLayout = (TabLayout) findViewById(R.id.member_rights_title_tablayout);
        rightsViewPager = (WrapContentHeightViewPager) findViewById(R.id.member_rights_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.member_rights_layout_dot);
        
        // Both toolbar buttons get the same size and the same margin values, so they sit
        // symmetrically at the two ends of the toolbar.
        ViewSizeUtil.setViewSizeDp(this, backButton, 44,44);
        ViewSizeUtil.setViewSizeDp(this, detailLink, 44,44);
        ViewSizeUtil.setMarginsDp(this, backButton, 30,25,30,16);
        ViewSizeUtil.setMarginsDp(this, detailLink, 30,25,30,16);
        
        // The activity itself is the click listener; both buttons are told apart by id in onClick.
        backButton.setOnClickListener(this);
        detailLink.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The lists are created before loadMemberData because setupRights appends to tabRights,
        // and with a card passed in the intent that happens straight away, inside this call.
        tabRights=new ArrayList<>();
        rightsList=new ArrayList<>();
        loadMemberData();
    }

    /**
     * 读取传递过来的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            memberBean = (MemberNewBean) intent.getSerializableExtra("params_key_member_bean");
        }
    }


    /**
     * 根据卡的级别设置tab的样式
     */
    public void updateTabTitle(TextView tabTitle, ImageView icon, int level, boolean isSelect) {
        // Codes 12 and 13 share one style, and 11 and 14 each have their own. A selected tab shows
        // the arrow icon and the full text color, while an unselected tab uses the matching _50
        // color and hides the icon with INVISIBLE, so the tab keeps its width. Any other code
        // leaves the tab unchanged.
        switch (level) {
            case 11:
                if (isSelect) {
                    tabTitle.setTextColor(getResources().getColor(R.color.font_D_weak_info_color_gray));
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(R.drawable.member_rights_arrow_silver);

                } else {
                    tabTitle.setTextColor(getResources().getColor(R.color.font_D_weak_info_color_gray_50));
                    icon.setVisibility(View.INVISIBLE);
                }
                break;
            case 12:
            case 13:
                if (isSelect) {
                    tabTitle.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(R.drawable.member_rights_arrow_gold);
                } else {
                    tabTitle.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black_50));
                    icon.setVisibility(View.INVISIBLE);
                }
                break;
            //黑卡
            case 14:
                if (isSelect) {
                    tabTitle.setTextColor(getResources().getColor(R.color.yellow_bg));
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(R.drawable.member_rights_arrow_black);
                } else {
                    tabTitle.setTextColor(getResources().getColor(R.color.yellow_bg_50));
                    icon.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * 为tab设置自定义样式
     */
    private void setupTabs() {
        // setupWithViewPager creates the tabs from the pager's adapter, so the custom views can
        // only be attached after it. getTabAt(i) must return a tab for every index below
        // tabRights.size().
        rightsTabLayout.setupWithViewPager(rightsViewPager);
        for (int i = 0; i < tabRights.size(); i++) {
            TabLayout.Tab tabAt = rightsTabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.member_rights_title_item);
            TextView tabTitle = (TextView) tabAt.getCustomView().findViewById(R.id.member_rights_new_title_item);
            ImageView icon = (ImageView) tabAt.getCustomView().findViewById(R.id.member_rights_title_arrow);
            tabTitle.setText(tabRights.get(i).getTypeName());
            // Every tab is styled as unselected first, and then tab 0 is restyled as selected, to
            // match the pager starting on its first page.
            updateTabTitle(tabTitle, icon, memberBean.getCurrentCode(), false);
            if (i == 0) {
                updateTabTitle(tabTitle, icon, memberBean.getCurrentCode(), true);
            }
        }
        // From here on the listener restyles only the two tabs that change on each selection,
        // using the same level code as the initial pass.
        rightsTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.member_rights_new_title_item);
                ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.member_rights_title_arrow);
                updateTabTitle(tabTitle, icon, memberBean.getCurrentCode(), true);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.member_rights_new_title_item);
                ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.member_rights_title_arrow);
                updateTabTitle(tabTitle, icon, memberBean.getCurrentCode(), false);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 加载会员数据，已有等级列表时直接使用，
     * 否则重新获取数据
     */
    private void loadMemberData() {
        // A request is made when no card was passed or the card has a null or empty level list;
        // for example, start(context, null) always leads here.
        if (memberBean == null || memberBean.getLevelList() == null || memberBean.getLevelList().size() <= 0) {
            UserLevelRequests.requestLevelByPrivilege(this, new HttpGroup.FullCallback() {
                @Override
                public void onReady() {
                }
                @Override
                public void onEnd(DownloadInfo info) {
                	try {
						// The reply JSON is read from info.getUrl(). A missing or null "success"
						// counts as false, and a missing "data" leaves dataJson null.
						JSONObject jsonObject = new JSONObject(info.getUrl());
						JSONObject dataJson = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
						boolean  success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
						// There are three outcomes: message 0 after the level has been applied, 2
						// when data parsed but has no levels, and 1 when the call did not succeed
						// or carried no data.
						if (success && dataJson != null) {
                            Gson gson = new Gson();
                            memberBean = gson.fromJson(dataJson.toString(),
                                    new TypeToken<MemberNewBean>() {
                                    }.getType());
							if (memberBean != null && memberBean.getLevelList() != null && memberBean.getLevelList().size() != 0) {
								applyMemberLevel(memberBean);
								handler.obtainMessage(0).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}
						} else {
							handler.obtainMessage(1).sendToTarget();
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
                }
                @Override
                public void onError(HttpError error) {

                }
            });
        } else {
            applyMemberLevel(memberBean);
        }
    }

    /**
     * 根据卡的等级来应用不同的样式
     * 包括永久黄金数字，标题背景，以及权益列表
     */
    private void applyMemberLevel(MemberNewBean memberBean) {
        // The parameter shadows the memberBean field; both callers pass the field itself. Only
        // code 13 shows the public-number layout, filled from getPublicNumber, and the other three
        // codes hide it. An unknown code leaves the layout's default backgrounds.
        switch (memberBean.getCurrentCode()) {
            case 11:
                foreverGoldLayout.setVisibility(View.GONE);
                levelTitleImage.setBackgroundResource(R.drawable.title_member_silver);
                memberCardLayout.setBackgroundResource(R.drawable.pic_bg_silver);
                break;
            case 12:
                foreverGoldLayout.setVisibility(View.GONE);
                levelTitleImage.setBackgroundResource(R.drawable.new_title_member_gold);
                memberCardLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                break;
            case 13:
                foreverGoldLayout.setVisibility(View.VISIBLE);
                foreverGoldNum.setText(memberBean.getPublicNumber());
                levelTitleImage.setBackgroundResource(R.drawable.new_title_member_gold4ever);
                memberCardLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                break;
            case 14:
                foreverGoldLayout.setVisibility(View.GONE);
                levelTitleImage.setBackgroundResource(R.drawable.new_title_member_black);
                memberCardLayout.setBackgroundResource(R.drawable.pic_bg_black);
                break;
        }
        // Picks the first level whose code equals the current code. With no match, nothing below
        // runs, so no pager, dots or tabs are set up.
        MemberNewBean.LevelBean levelBean=null;
        if(memberBean.getLevelList()!=null){
        	for(MemberNewBean.LevelBean bean:memberBean.getLevelList()){
        		if(memberBean.getCurrentCode()==bean.getCode()){
        			levelBean=bean;
        			break;
        		}
        	}
        }
        if (levelBean != null) {
        	//设置权益列表
            setupRights(levelBean);
        }
    }

    /**
     * 设置权益介绍列表
     */
    private void setupRights(MemberNewBean.LevelBean levelBean) {
    	// tabRights receives the filtered type list plus at most one upgrade entry, while
    	// tabnewRights receives only the filtered types. For example, at level 11 with types coded
    	// 1, 2 and 3 and an upgrade entry for code 11, the tabs are type 1, type 3 and "升级信息", and
    	// the adapter's level holds only types 1 and 3.
    	List<MemberNewBean.MemberRightsBean> tabnewRights=new ArrayList<>();
		if(levelBean.getPtypeList()!=null){
			for(int i=0;i<levelBean.getPtypeList().size();i++){
				if(levelBean.getCode()==11&&levelBean.getPtypeList().get(i).getTypeCode()==2){
					//白银卡跳过类型2的权益
					continue;
				}
				tabRights.add(levelBean.getPtypeList().get(i));
				tabnewRights.add(levelBean.getPtypeList().get(i));
			}
		}
		if(levelBean.getUpgradeList()!=null){
			for(MemberNewBean.MemberRightsBean rightsBean:levelBean.getUpgradeList()){
				if(rightsBean.getCode()==memberBean.getCurrentCode()){
					//矫正操作，该为升级信息
					rightsBean.setTypeName("升级信息");
					tabRights.add(rightsBean);	
					break;
				}
			}
		}
		// Replacing the type list in place means the level inside memberBean also loses the
		// skipped entries before the adapter reads it.
		levelBean.setPtypeList(tabnewRights);
        rightsAdapter = new MemberCardsNewAdapter(this, levelBean);
        rightsViewPager.setAdapter(rightsAdapter);
        // The page margin is given in pixels, and the offscreen limit keeps up to three pages on
        // each side of the current one alive.
        rightsViewPager.setPageMargin(20);
        rightsViewPager.setOffscreenPageLimit(3);
        // Dots are built before tabs; both use tabRights, which is complete at this point.
        setupDots();
        setupTabs();
    }

    /**
     * 设置dot样式
     */
    public void setDotStyle(ImageView dot, int level, boolean isSelect) {
        // Uses the same code grouping as updateTabTitle: 12 and 13 share the gold dots, and any
        // other code leaves the dot's background unchanged.
        switch (level) {
            case 11:
                if (isSelect) {
                    dot.setBackgroundResource(R.drawable.silver_circle_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.silver_circle_unselected);
                }
                break;
            case 12:
            case 13:
                if (isSelect) {
                    dot.setBackgroundResource(R.drawable.gold_circle_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.gold_circle_unselected);
                }
                break;
            case 14:
                if (isSelect) {
                    dot.setBackgroundResource(R.drawable.private_circle_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.private_circle_unselected);
                }
                break;
        }
    }

    /**
     * 设置dot样式 ，按个数来进行处理
     */
    private void setupDots() {

        // One dot is created per tabRights entry, with a 20 px left margin, and only dot 0 starts
        // as selected. The dotImage field is left holding the last dot created.
        dotImages = new ArrayList<>();
        for (int i = 0; i < tabRights.size(); i++) {
        	MemberNewBean.MemberRightsBean rightsBean = tabRights.get(i);
            dotImage = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin =  20;
            params.gravity = Gravity.CENTER;
            dotImage.setLayoutParams(params);
            if (i == 0) {
                setDotStyle(dotImage, memberBean.getCurrentCode(), true);
            } else {
                setDotStyle(dotImage, memberBean.getCurrentCode(), false);
            }
            dotLayout.addView(dotImage);
        }
        // The page listener is added once per setupDots call, after all dots exist, because it
        // looks dots up by page position.
        addPageListener();
    }

    /**
     * 添加viewpager监听
     */
    public synchronized void addPageListener() {
        rightsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("addOnPageChangeListener","position"+position);
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first and then the dot at the page's position is marked, so
                // exactly one dot is selected. Page positions must stay below the dot count,
                // because getChildAt returns null past the end.
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    ImageView dot = (ImageView) dotLayout.getChildAt(i);
                    setDotStyle(dot, memberBean.getCurrentCode(), false);
                }
                ImageView dot = (ImageView) dotLayout.getChildAt(position);
                setDotStyle(dot, memberBean.getCurrentCode(), true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, and the detail link opens a web page through
        // WebViewActivity.startWithLogin. BaseActivity's onClick still runs afterwards for every
        // view.
        switch (v.getId()) {
            case R.id.user_card_back:
                finish();
                break;
            case R.id.user_card_detail:
            	WebViewActivity.startWithLogin(this, "m.shop.example/vipRole.html", "", 0);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * The card is put under the same key that readIntent reads; with a null card the extra is
     * skipped and loadMemberData falls back to the request. The screen opens directly only when
     * the login helper reports both A2 and user info; otherwise the intent is handed to
     * LoginActivity.startAfterLogin.
     */
    public static void start(BaseActivity context, MemberNewBean memberBean) {
        Intent intent = new Intent(context, MemberCardsNewActivity.class);
        if (memberBean != null) {
            intent.putExtra("params_key_member_bean", memberBean);
        }

        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            context.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(context, intent);
        }
    }


}
