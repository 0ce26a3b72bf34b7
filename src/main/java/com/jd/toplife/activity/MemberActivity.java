/*
 * Shows the member's level card and a swipeable pager of rights for each level, with a row of dots
 * that marks the visible page. onCreate finds the views and reads a MemberNewBean from the intent.
 * That bean is used directly when its level list is non-empty; otherwise the level data is
 * requested and the reply is parsed with Gson. Either way, applyMemberBean picks the card
 * background from the current level code. setupRightsPager then builds the adapter and opens on
 * the current level's page, and buildDots adds one dot per level and attaches the listener that
 * moves the selected dot.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.MemberRightsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;
import com.jd.toplife.request.UserLevelRequests;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity {
	
	private ImageButton backButton;
    private LinearLayout cardLayout;
    private WrapContentHeightViewPager rightsPager;
    private LinearLayout dotLayout;
    /**
     * Holds only the dot most recently created by buildDots; the dots themselves live as children
     * of dotLayout and are reached through it.
     */
    private ImageView dotImage;
	
	private MemberRightsAdapter rightsAdapter;
	
	/**
	 * Comes from the intent or the network reply; setupRightsPager, buildDots and the page
	 * listener all read its current code, so it must be set before any of them runs.
	 */
	private MemberNewBean memberBean;
	private List<MemberNewBean.LevelBean> levelList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        trackPage = "0058";
		setContentView(R.layout.activity_member_rights);
		// initViews must come first: when the intent already carries levels, loadMemberData calls
		// applyMemberBean at once, and that writes to cardLayout, rightsPager and dotLayout.
		initViews();
		readIntentData();
		initData();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.rights_back_ib);
		cardLayout = (LinearLayout) findViewById(R.id.member_card_new_layout);
        rightsPager = (WrapContentHeightViewPager) findViewById(R.id.member_rights_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.member_rights_layout_dot);
		backButton.setOnClickListener(this);
	}
	
	private void initData() {
		// Starts as an empty list; applyMemberBean replaces it with the bean's own list.
		levelList = new ArrayList<MemberNewBean.LevelBean>();
		loadMemberData();
	}
	
	private void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			memberBean = (MemberNewBean) intent.getSerializableExtra("params_key_member_bean");
		}
	}
	
	private void loadMemberData() {
		// A bean passed in is used only if its level list is non-empty; a null bean or an empty
		// list falls through to the network request.
		if (memberBean != null && ListUtils.isNotEmpty(memberBean.getLevelList())) {
			applyMemberBean(memberBean);
		} else {
			UserLevelRequests.requestLevelByPrivilege(this, new HttpGroup.FullCallback() {
				@Override
				public void onReady() {
				}
				
				@Override
				public void onEnd(DownloadInfo info) {
					try {
						// The string from info.getUrl() is parsed as the JSON reply; a missing or
						// null "data" or "success" key counts as no data or as failure rather than
						// throwing.
						JSONObject object = new JSONObject(info.getUrl());
						JSONObject dataObject = object.isNull("data") ? null : object.getJSONObject("data");
						boolean success = object.isNull("success") ? false : object.getBoolean("success");
						// Message 0 is sent after levels are applied, 2 when the parsed bean has
						// no levels, and 1 when success is false or data is absent; all go to the
						// handler inherited from BaseActivity.
						if (success && dataObject != null) {
							Gson gson = new Gson();
							memberBean = gson.fromJson(dataObject.toString(), new TypeToken<MemberNewBean>(){}.getType());
							if (memberBean != null && ListUtils.isNotEmpty(memberBean.getLevelList())) {
								applyMemberBean(memberBean);
								handler.obtainMessage(0).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}
						} else {
							handler.obtainMessage(1).sendToTarget();
						}
					} catch (JSONException e) {
						// Malformed JSON is only printed, and no handler message is sent in that
						// case.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(HttpError error) {

				}
			});
		}
	}
	
	private void applyMemberBean(MemberNewBean bean) {
        // Codes 11 to 15 choose the card background, with 12 and 13 sharing gold; any other code
        // leaves the layout's background unchanged but still builds the pager.
        switch (bean.getCurrentCode()){
            case 11:
                cardLayout.setBackgroundResource(R.drawable.pic_bg_silver);
                break;
            case 12:
                cardLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                break;
            case 13:
                cardLayout.setBackgroundResource(R.drawable.pic_bg_gold);
                break;
            case 14:
                cardLayout.setBackgroundResource(R.drawable.pic_bg_black);
                break;
            case 15:
                cardLayout.setBackgroundResource(R.drawable.pic_bg_platinum);
                break;
        }
        levelList = bean.getLevelList();
		setupRightsPager();
	}
	
	private void setupRightsPager() {
        // start on the page of the member's current level
        int position = 0;
        // If no level's code matches, position stays 0 and the first page opens; for example,
        // current code 13 in levels [11, 12, 13, 14, 15] stops at position 2.
        if (ListUtils.isNotEmpty(levelList)) {
            for (int i = 0; i < levelList.size(); i++) {
                if (memberBean.getCurrentCode() == levelList.get(i).getCode()){
                    position = i;
                    break;
                }
            }
        }
		rightsAdapter = new MemberRightsAdapter(this, levelList);
        rightsAdapter.setMemberData(memberBean);
		rightsPager.setAdapter(rightsAdapter);
		// The page margin is in pixels, and ViewPager keeps up to 3 pages on each side of the
		// current one alive.
		rightsPager.setPageMargin(20);
		rightsPager.setOffscreenPageLimit(3);
		// The page is selected before buildDots attaches the listener, so the initial dot
		// highlight comes from buildDots and not from onPageSelected.
		rightsPager.setCurrentItem(position);
        buildDots(position);
	}

    /**
     * Picks the dot image for the given level code (11 to 15, as the card's). 12 and 13 both use
     * gold. Codes without a case leave the view's background as it was.
     */
    public void setCircleBackground(ImageView imageView, int level, boolean isSelected){
        switch (level){
            case 11:
                if (isSelected)
                    imageView.setBackgroundResource(R.drawable.silver_circle_selected);
                else
                    imageView.setBackgroundResource(R.drawable.silver_circle_unselected);
                break;
            case 12:
            case 13:
                if (isSelected)
                    imageView.setBackgroundResource(R.drawable.gold_circle_selected);
                else
                    imageView.setBackgroundResource(R.drawable.gold_circle_unselected);
                break;
            case 14:
                if (isSelected)
                    imageView.setBackgroundResource(R.drawable.private_circle_selected);
                else
                    imageView.setBackgroundResource(R.drawable.private_circle_unselected);
                break;
            case 15:
                if (isSelected)
                    imageView.setBackgroundResource(R.drawable.platinum_circle_selected);
                else
                    imageView.setBackgroundResource(R.drawable.platinum_circle_unselected);
                break;
        }
    }

    private void buildDots(int position){
        // One dot is made per level, so dot i stands for page i; every dot takes the colour of the
        // member's current level, not that of its own page.
        for (int i = 0; i < levelList.size(); i++){
            dotImage = new ImageView(this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.leftMargin = 20;
            mParams.gravity = Gravity.CENTER;
            dotImage.setLayoutParams(mParams);
			if (i == position){
                setCircleBackground(dotImage, memberBean.getCurrentCode(), true);
			}else {
                setCircleBackground(dotImage, memberBean.getCurrentCode(), false);
			}
            // Dots are appended to whatever dotLayout already holds.
            dotLayout.addView(dotImage);
        }
        // The listener is added only after the dots exist, because onPageSelected looks up
        // dotLayout children by page position.
        addPageListener();
    }
    
    public synchronized void addPageListener() {
		rightsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // All dots are first reset to unselected and then the dot at the selected position
                // is marked, which relies on there being exactly one dot per page.
                for (int i = 0; i < dotLayout.getChildCount(); i++){
                    ImageView v = (ImageView) dotLayout.getChildAt(i);
                    setCircleBackground(v, memberBean.getCurrentCode(), false);
                }

                ImageView v = (ImageView) dotLayout.getChildAt(position);
                setCircleBackground(v, memberBean.getCurrentCode(), true);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // Logs at error level on every scroll callback, which fires many times per swipe.
                Log.e("addOnPageChangeListener", "position" + position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rights_back_ib:
				finish();
				break;

			default:
				break;
		}
		// The base activity's onClick runs after the local handling, for every click.
		super.onClick(v);
	}
}
