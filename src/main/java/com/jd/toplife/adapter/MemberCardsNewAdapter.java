/*
 * Builds the pages of a rights pager for a single level: one page per entry in the level's ptype
 * list, then one upgrade page when the level has an upgrade list. Each page is inflated once,
 * filled by addRights or addUpgrade depending on whether its position falls inside the ptype list,
 * and cached in cardViews for reuse. A rights row with id 3 gets a link that calls fetchUser. The
 * callback for that request opens PersonalInformationActivity with the fetched user.
 */
package com.jd.toplife.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.PersonalInformationActivity;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.UserResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;
import com.jd.toplife.bean.UserBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.ViewSizeUtil;

import java.util.HashMap;
import java.util.List;

public class MemberCardsNewAdapter extends PagerAdapter {
    private MemberNewBean.LevelBean level;
    /**
     * One cached page per position, sized once from getCount in the constructor.
     */
    private View[] cardViews;

    private BaseActivity activity;
    /**
     * Set only by userListener, from the latest user response.
     */
    private UserBean user ;


    public MemberCardsNewAdapter(BaseActivity activity, MemberNewBean.LevelBean level) {
        this.activity = activity;
        this.level = level;
        // getCount dereferences level and its ptype list, so both must be non-null here.
        cardViews = new View[getCount()];
    }

    @Override
    public int getCount() {
        // Example: two ptype entries plus an upgrade list give three pages, the last being the
        // upgrade page at index 2.
        int count =level.getPtypeList().size();
        if (level.getUpgradeList() != null){
            count = count+1;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only; the cached view is reused on the next instantiateItem.
        container.removeView(cardViews[position]);
    }

    /**
     *
     * @param index 是第几页
     */
    private void addRights(ViewGroup right_boxs_layout, int index) {
        // index must be below the ptype list size; instantiateItem checks this before calling.
        MemberNewBean.MemberRightsBean memberRightsBean = level.getPtypeList().get(index);
        List<MemberNewBean.RightsBean> rightsBeanList = memberRightsBean.getPlist();
        if (rightsBeanList!=null) {
            for (MemberNewBean.RightsBean bean : rightsBeanList) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_dialog_member_rights, null);
                ImageView ivRight = (ImageView)view.findViewById(R.id.right_icon);
                TextView tvRightTitle = (TextView)view.findViewById(R.id.right_title);
                TextView tvRightDesc = (TextView)view.findViewById(R.id.right_desc);
                View single_right_divide = view.findViewById(R.id.right_divider);
                LinearLayout to_complete_birthday_info = (LinearLayout) view.findViewById(R.id.to_complete_birthday_info);
                LinearLayout right_item_layout = (LinearLayout) view.findViewById(R.id.right_item_layout);
                // The divider is hidden in every row built here.
                single_right_divide.setVisibility(View.GONE);

                // Only the right with id 3 gets the clickable link that fetches the user and logs
                // a tracking event; every other row hides it.
                if (bean.getId() == 3 ){
                    to_complete_birthday_info.setVisibility(View.VISIBLE);
                    to_complete_birthday_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchUser();
                            MaTracker.trackEventWithFloor("TOPLIFE_201710241|3",null,null, (HashMap<String, String>) null,null,null,"");
                        }
                    });
                }else {
                    to_complete_birthday_info.setVisibility(View.GONE);
                }
                ViewSizeUtil.setTextSizeDp(activity,tvRightTitle,26);
                ViewSizeUtil.setTextSizeDp(activity,tvRightDesc,22);
                ViewSizeUtil.setMarginsDp(activity,right_item_layout,30,24,0,50);
                tvRightDesc.setLineSpacing(20,1.0f);

                ImageLoader.loadUrl(activity,ivRight,bean.getEnableIcon());
                tvRightTitle.setText(bean.getPname());
                // The description is the content followed by one line per additional item, name
                // then value with no separator. Content A with item x and value 1 becomes A, a
                // newline, then x1.
                String rigthContent = bean.getContent();
                List<MemberNewBean.RightsSubBean> additionalList = bean.getAdditionalList();
                if (additionalList!=null) {
                    for (MemberNewBean.RightsSubBean subBean : additionalList) {
                        rigthContent += ("\n" + subBean.getPaname() + subBean.getPavalue());
                    }
                }
                tvRightDesc.setText(rigthContent);

                right_boxs_layout.addView(view);
            }
        }


    }

    private void addUpgrade(ViewGroup container) {
        // Code 14 with an upgrade list uses a single block instead of a list of levels. If no
        // upgrade entry has code 14, nothing is added to the page.
        if (level.getCode() == 14 && level.getUpgradeList()!=null) {
            /*黑卡特权*/
            MemberNewBean.MemberRightsBean blackUpgrade = null;
            // Stops at the first entry with code 14.
            for (MemberNewBean.MemberRightsBean memberRightsBean : level.getUpgradeList()) {
                if (memberRightsBean.getCode() == 14) {
                    blackUpgrade = memberRightsBean;
                    break;
                }
            }
            if (blackUpgrade != null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.black_member_upgrade_layout, null);
                TextView tv = (TextView) view.findViewById(R.id.black_member_upgrade_label);
                TextView tvremark = (TextView) view.findViewById(R.id.black_member_upgrade_remark);

                tv.setText(blackUpgrade.getContent());
                tvremark.setText(blackUpgrade.getRemark());

                container.addView(view);
            }
        }else {
            // Every other level gets one row per upgrade entry, in list order.
            for (MemberNewBean.MemberRightsBean memberRightsBean : level.getUpgradeList()) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_upgrade_rights, null);
                ImageView ivUpgradeIcon = (ImageView) view.findViewById(R.id.right_icon);
                TextView tvUpgradeTitle = (TextView) view.findViewById(R.id.right_title);
                ImageView mMemberRightsImg = (ImageView) view.findViewById(R.id.member_card_img);
                TextView tvUpgradeContent = (TextView) view.findViewById(R.id.right_desc);
                LinearLayout mMemberCardsRightsLayout = (LinearLayout) view.findViewById(R.id.member_cards_rights_layout);
                LinearLayout mMemberCardRightsContainer = (LinearLayout) view.findViewById(R.id.member_card_rights_container);
                View view1 = view.findViewById(R.id.cs_line_bottom_view);
                // Only the last entry hides its bottom separator line.
                if (level.getUpgradeList().indexOf(memberRightsBean) == level.getUpgradeList().size() - 1) {
                    view1.setVisibility(View.GONE);
                }
                // The member's own level is marked as current in the upgrade color and its rights
                // list is hidden. Codes other than 11, 12 and 13 leave the background icon unset.
                if (memberRightsBean.getCode() == level.getCode()) {  //当前等级
                    if (level.getCode() == 11) {
                        ivUpgradeIcon.setBackgroundResource(R.drawable.ic_upgrade_silver);//背景icon
                    } else if (level.getCode() == 12 || level.getCode() == 13) {
                        ivUpgradeIcon.setBackgroundResource(R.drawable.ic_upgrade_gold);//背景icon
                    }

                    tvUpgradeTitle.setText(memberRightsBean.getLname());
                    tvUpgradeTitle.setTextColor(activity.getResources().getColor(R.color.upgrade_color));
                    mMemberRightsImg.setBackgroundResource(R.drawable.ic_upgrade_now_level);//当前等级icon
                    tvUpgradeContent.setText(memberRightsBean.getContent());
                    mMemberCardsRightsLayout.setVisibility(View.GONE);
                } else {
                    // Other levels are shown in black as next levels and list the names of their
                    // rights, if they have any.
                    ivUpgradeIcon.setBackgroundResource(R.drawable.ic_upgrade_nextlever);//背景icon
                    tvUpgradeTitle.setText(memberRightsBean.getLname());
                    tvUpgradeTitle.setTextColor(activity.getResources().getColor(R.color.black));
                    mMemberRightsImg.setBackgroundResource(R.drawable.ic_upgrade_nextlevel_desc);//下一等级icon
                    tvUpgradeContent.setText(memberRightsBean.getContent());
                    List<MemberNewBean.RightsBean> member_detail_plist = memberRightsBean.getPlist();
                    if (member_detail_plist != null && member_detail_plist.size() > 0) {
                        mMemberCardsRightsLayout.setVisibility(View.VISIBLE);
                        for (MemberNewBean.RightsBean rightsBean : member_detail_plist) {
                            View popupView = LayoutInflater.from(activity).inflate(R.layout.next_level_right_item, null);
                            TextView member_next_level_desc = (TextView) popupView.findViewById(R.id.member_next_level_desc);
                            member_next_level_desc.setText(rightsBean.getPname());
                            // Size 13 uses setTextSize's default unit, sp, and the top margin of
                            // 20 is in raw pixels.
                            member_next_level_desc.setTextSize(13);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = 20;
                            mMemberCardRightsContainer.addView(popupView, layoutParams);
                        }
                    }
                }

                container.addView(view);
            }
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Cache lookup; a filled slot skips straight to reattaching.
        View cardView = cardViews[position];
        if (cardView == null) {
            cardView = LayoutInflater.from(activity).inflate(R.layout.member_new_cards_item, null);
            View mBackgroundView = cardView.findViewById(R.id.member_card_new_background);
            ImageView mMemberCardsItemTitle = (ImageView) cardView.findViewById(R.id.member_cards_item_title);
            ViewGroup right_boxs_layout = (ViewGroup) cardView.findViewById(R.id.member_card_new_content_container);
            // Cleared so only the rows added below are shown.
            right_boxs_layout.removeAllViews();
            // Positions inside the ptype list are rights pages. The one position past the list
            // exists only when an upgrade list is present, and it becomes the upgrade page.
            if(position < level.getPtypeList().size()) {
                MemberNewBean.MemberRightsBean memberRightsBean = level.getPtypeList().get(position);
                // typeCode 1 picks pic_basic_right artwork and 2 picks pic_special_right; any
                // other type keeps the layout's defaults.
                if (memberRightsBean.getTypeCode() == 1) {
                    mBackgroundView.setBackgroundResource(R.drawable.pic_basic_right);
                    mMemberCardsItemTitle.setBackgroundResource(R.drawable.title_basic_rights);
                } else if (memberRightsBean.getTypeCode() == 2) {
                    mBackgroundView.setBackgroundResource(R.drawable.pic_special_right);
                    mMemberCardsItemTitle.setBackgroundResource(R.drawable.title_special_right);
                }
                addRights(right_boxs_layout,position);
            }
            else { //最后一页    特权升级
                mBackgroundView.setBackgroundResource(R.drawable.pic_upgrade_right);
                mMemberCardsItemTitle.setBackgroundResource(R.drawable.title_upgrade_right);
                addUpgrade(right_boxs_layout);
            }
            cardViews[position] = cardView;
        }

        // A cached view may still belong to an earlier container, so it is detached before being
        // added again.
        ViewParent parent = cardView.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(cardView);
        }
        container.addView(cardView);
        return cardView;
    }

    /**
     * Callback for fetchUser. Only onEnd acts, so a failed request opens nothing.
     */
    HttpGroup.FullCallback userListener = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo downloadInfo) {
            UserResponse userResponse = new UserResponse();
            // The response is parsed from the string downloadInfo.getUrl returns, and no screen
            // opens unless a user comes out of it.
            userResponse.parseJson(downloadInfo.getUrl());
            user = userResponse.getUser();
            if (user != null) {
                Intent intent = new Intent(activity, PersonalInformationActivity.class);
                // The user is passed under the key userBean.
                intent.putExtra("userBean",user);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onError(HttpError httpError) {

        }


    };

    /**
     * Posts a user/getUser request with userListener as its callback. The information screen opens
     * later from onEnd, not from here.
     */
    public void fetchUser() {
        PostRequests.postRequest(activity, userListener, 1, "user/getUser", null, true, 1000);
    }
}
