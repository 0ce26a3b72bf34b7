/*
 * Shows a swipeable gallery of membership level cards, together with the member's name, a label
 * comparing the shown card with the current level, per-level tips, left and right swipe hints, and
 * an optional level-change banner. initViews sizes and wires the views, then reads a MemberBean
 * and a flag for opening the rights detail from the intent. The bean is used directly when its
 * level list is non-empty; otherwise it is requested and the reply is parsed with Gson.
 * applyMemberBean opens the gallery on the current level's card and installs a page listener that
 * refreshes the tips, label and hints as cards change. A back press first closes a visible rights
 * view, and the close button hides the banner and tells the server.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.MemberCardsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.request.UserLevelRequests;
import com.jd.toplife.utils.ViewSizeUtil;
import com.jd.toplife.view.memberCards.MemberRightsView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardsActivity extends BaseActivity {

    private ViewPager cardsGallery;
    private View backButton;
    private View detailView;

    private TextView nameText;
    private TextView levelText;
    private ViewGroup levelContainer;
    private TextView cardDescText;

    private ViewGroup flingTipsContainer;
    private View flingLeftTips;
    private TextView flingLeftText;
    private View flingRightTips;
    private TextView flingRightText;

    private LinearLayout downgradeLayout;
    private TextView downgradeText;
    private ImageView closeDowngradeButton;

    private MemberCardsAdapter cardsAdapter;

    private MemberBean memberBean;

    private MemberRightsView rightsView;
    /**
     * Set from the intent; when true, the current level's code is passed to MemberCardsAdapter as
     * showRightsLvl, and otherwise 0 is passed.
     */
    private boolean showRightsDetail = false;

    /**
     * handleMessage only calls super, so the codes 0, 1 and 2 posted by loadMemberData all end in
     * the default case.
     */
    Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0028";
        setContentView(R.layout.activity_user_cards);
        // initViews also reads the intent and loads data, so it is the only setup call needed
        // here.
        initViews();
    }

    private void initViews() {
        cardsGallery = (ViewPager) findViewById(R.id.user_cards_gallery);
        backButton = findViewById(R.id.user_card_back);
        detailView = findViewById(R.id.user_card_detail);
        nameText = (TextView) findViewById(R.id.user_name);
        levelText = (TextView) findViewById(R.id.current_card_level);
        levelContainer = (ViewGroup) findViewById(R.id.current_card_level_container);
        cardDescText = (TextView) findViewById(R.id.card_desc);

        flingTipsContainer = (ViewGroup) findViewById(R.id.fling_tips_container);
        flingLeftTips = findViewById(R.id.fling_tips_left);
        flingLeftText = (TextView) findViewById(R.id.fling_tips_left_txt);
        flingRightTips = findViewById(R.id.fling_tips_right);
        flingRightText = (TextView) findViewById(R.id.fling_tips_right_txt);

        downgradeLayout = (LinearLayout) findViewById(R.id.downgrade_layout);
        downgradeText = (TextView) findViewById(R.id.member_downgrade_tips);
        closeDowngradeButton = (ImageView) findViewById(R.id.close_downgrade_tips);
        closeDowngradeButton.setOnClickListener(this);
        downgradeText.setSelected(true);

        rightsView = (MemberRightsView) findViewById(R.id.member_rights_detail);

        ViewSizeUtil.setViewSizeDp(this, backButton, 44, 44);
        ViewSizeUtil.setViewSizeDp(this, detailView, 44, 44);
        ViewSizeUtil.setMarginsDp(this, cardsGallery, 0, 54, 0, 0);
        ViewSizeUtil.setMarginsDp(this, backButton, 30, 25, 30, 16);
        ViewSizeUtil.setMarginsDp(this, detailView, 30, 25, 30, 16);
        ViewSizeUtil.setMarginsDp(this, nameText, 100, 20, 0, 0);
        ViewSizeUtil.setMarginsDp(this, levelContainer, 100, 14, 0, 0);
        ViewSizeUtil.setMarginsDp(this, flingTipsContainer, 100, 0, 100, 50);
        ViewSizeUtil.setMarginsDp(this, cardDescText, 100, 0, 100, 30);

        ViewSizeUtil.setViewSizeDp(this, downgradeLayout, ViewGroup.LayoutParams.MATCH_PARENT, 70);
        ViewSizeUtil.setTextSizeDp(this, nameText, 25);
        ViewSizeUtil.setTextSizeDp(this, levelText, 25);
        ViewSizeUtil.setTextSizeDp(this, flingLeftText, 21);
        ViewSizeUtil.setTextSizeDp(this, cardDescText, 21);
        ViewSizeUtil.setTextSizeDp(this, flingRightText, 21);
        ViewSizeUtil.setTextSizeDp(this, downgradeText, 27);
        ViewSizeUtil.setMarginsDp(this, downgradeText, 40, 0, 0, 0);
        ViewSizeUtil.setMarginsDp(this, closeDowngradeButton, 14, 0, 30, 0);
        ViewSizeUtil.setViewSizeDp(this, closeDowngradeButton, 24, 24);

        backButton.setOnClickListener(this);
        detailView.setOnClickListener(this);

        // The intent is read only after every view is found, because loadMemberData may call
        // applyMemberBean at once, and that writes to these views.
        readIntentData();
        loadMemberData();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            showRightsDetail = intent.getBooleanExtra("params_key_show_rights_detail", false);
            memberBean = (MemberBean) intent.getSerializableExtra("params_key_member_bean");
        }
    }

    @Override
    public void onBackPressed() {
        // A visible rights detail is closed by the first back press; only a press while it is
        // hidden leaves the activity.
        if (rightsView.getVisibility() == View.VISIBLE) {
            rightsView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void loadMemberData() {
        // A bean from the intent is used only when its level list is non-null and non-empty;
        // otherwise the level data is requested.
        if (memberBean != null && memberBean.getLevelList() != null && memberBean.getLevelList().size() > 0) {
            applyMemberBean(memberBean);
        } else {
            UserLevelRequests.requestUserLevel(this, new HttpGroup.FullCallback() {

                @Override
                public void onReady() {

                }

                @Override
                public void onEnd(DownloadInfo info) {
                    try {
                        // The string from info.getUrl() is parsed as the JSON reply; a null
                        // "success" counts as failure and a null "data" as no data.
                        JSONObject object = new JSONObject(info.getUrl());
                        JSONObject dataObject = object.isNull("data") ? null : object.getJSONObject("data");
                        boolean success = object.isNull("success") ? false : object.getBoolean("success");
                        // Message 0 follows a successful apply, 2 means the parsed bean had no
                        // levels, and 1 means success was false or data was missing.
                        if (success && dataObject != null) {
                            Gson gson = new Gson();
                            memberBean = gson.fromJson(dataObject.toString(), new TypeToken<MemberBean>() {
                            }.getType());
                            if (memberBean != null && memberBean.getLevelList() != null
                                    && memberBean.getLevelList().size() != 0) {
                                applyMemberBean(memberBean);
                                messageHandler.obtainMessage(0).sendToTarget();
                            } else {
                                messageHandler.obtainMessage(2).sendToTarget();
                            }
                        } else {
                            messageHandler.obtainMessage(1).sendToTarget();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; no message is posted and the gallery
                        // stays empty.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpError error) {

                }
            });
        }
    }

    private void applyMemberBean(final MemberBean member) {
        final List<MemberBean.LevelBean> levelList = member.getLevelList();

        // The banner is shown only here, when the tips text is non-empty, and it is hidden again
        // only by the close button.
        if (!TextUtils.isEmpty(member.getLevelChangeTips())) {
            downgradeLayout.setVisibility(View.VISIBLE);
            downgradeText.setText(member.getLevelChangeTips());
        }

        // The description is cleared first so it stays blank if no level matches the current code;
        // in that case currentIndex and showRightsLvl stay 0, and the hints and level label keep
        // their previous state.
        cardDescText.setText("");
        int showRightsLvl = 0;
        int currentIndex = 0;
        // locate the card of the member's current level
        if (member.getLevelList() != null && member.getLevelList().size() > 0) {
            int idx = 0;
            // idx counts levels up to the match; for example, current code 12 in [11, 12, 13]
            // stops with idx 1, so the gallery opens on the second card and updateFlingTips(1, 3)
            // shows only the right hint.
            for (MemberBean.LevelBean level : levelList) {
                if (member.getCurrentCode() == level.getCode()) {
                    cardDescText.setText(level.getTips());
                    updateFlingTips(idx, levelList.size());
                    updateLevelText(level.getCode(), member.getCurrentCode());
                    currentIndex = idx;
                    if (showRightsDetail) {
                        showRightsLvl = level.getCode();
                    }
                    break;
                } else {
                    idx++;
                }
            }
        }

        cardsAdapter = new MemberCardsAdapter(this, member, levelList, rightsView, showRightsLvl);
        
        cardsGallery.setAdapter(cardsAdapter);
        cardsGallery.setCurrentItem(currentIndex);
        // setOnPageChangeListener keeps a single listener, replacing any earlier one set the same
        // way.
        cardsGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A position beyond the level list blanks the description and leaves the label and
                // hints untouched.
                if (member.getLevelList() != null && member.getLevelList().size() > position) {
                    MemberBean.LevelBean level = member.getLevelList().get(position);
                    cardDescText.setText(level.getTips());
                    updateLevelText(level.getCode(), member.getCurrentCode());
                    updateFlingTips(position, cardsAdapter.getCount());
                } else {
                    cardDescText.setText("");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        nameText.setText(member.getNickName());
    }

    private void updateFlingTips(int index, int size) {
        // Because && binds tighter than ||, both hints are hidden for index 0 with size 0 or 1.
        // Otherwise, the first card shows only the right hint, the last card only the left hint,
        // and middle cards only the right hint; for example, with 4 cards, indexes 0 to 2 show
        // right and index 3 shows left.
        if (index == 0 && size == 0 || index == 0 && size == 1) {
            flingLeftTips.setVisibility(View.GONE);
            flingRightTips.setVisibility(View.GONE);
        } else {
            if (index == 0) {
                flingLeftTips.setVisibility(View.GONE);
                flingRightTips.setVisibility(View.VISIBLE);
            } else if (index == size - 1) {
                flingLeftTips.setVisibility(View.VISIBLE);
                flingRightTips.setVisibility(View.GONE);
            } else {
                flingLeftTips.setVisibility(View.GONE);
                flingRightTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Codes are compared as plain integers: a card below the current level gets member_card_up_lvl
     * and one above it gets member_card_down_lvl; for example, card 11 with current 13 gives
     * member_card_up_lvl.
     */
    private void updateLevelText(int level, int currentLevel) {
        if (level == currentLevel) {
            levelText.setText(R.string.member_card_current_lvl);
        } else {
            if (level < currentLevel) {
                levelText.setText(R.string.member_card_up_lvl);
            } else {
                levelText.setText(R.string.member_card_down_lvl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_card_back:
                finish();
                break;

            case R.id.user_card_detail:
                // Opens a web page through WebViewActivity.startWithLogin.
                WebViewActivity.startWithLogin(this, "m.shop.example/vipRole.html", "", 0);
                break;

            case R.id.close_downgrade_tips:
                downgradeLayout.setVisibility(View.GONE);
                // The banner is hidden locally and the close-flag request is sent with a null
                // callback, so its outcome is not observed here.
                UserLevelRequests.requestCloseLevelUpdateFlag(this, null);
                break;

            default:
                break;
        }

        // The base activity's onClick runs after the local handling, for every click.
        super.onClick(v);
    }

}
