/*
 * Builds one card page per membership level for a pager, each showing the level name and a grid of
 * all that level's rights. The member's current level is named as theirs and shows its tips. Pages
 * are inflated once and cached in cardViews. setMemberData must be called before the first page is
 * built, because instantiateItem reads memberData and bindRights hands it to each RightsAdapter.
 */
package com.jd.toplife.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberNewBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.widget.WrapGridView;

import java.util.ArrayList;
import java.util.List;

public class MemberRightsAdapter extends PagerAdapter {

    private BaseActivity activity;
    private List<MemberNewBean.LevelBean> levels;
    private View[] cardViews;
    private MemberNewBean memberData;

    public MemberRightsAdapter(BaseActivity activity, List<MemberNewBean.LevelBean> levels) {
        this.activity = activity;
        this.levels = levels;
        // levels must be non-null; its size fixes the number of cached slots.
        cardViews = new View[getCount()];
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(cardViews[position]);
    }

    /**
     * Flattens the plist of every ptype entry, in order, into one list for the grid. With no ptype
     * entries, no adapter is set.
     */
    private void bindRights(WrapGridView rightsGridView,int position) {
        List<MemberNewBean.MemberRightsBean> ptypeList = levels.get(position).getPtypeList();
        List<MemberNewBean.RightsBean> sAll = new ArrayList<>() ;
        if(ListUtils.isNotEmpty(ptypeList)) {
            for (MemberNewBean.MemberRightsBean memberRightsBean : ptypeList) {
                if(ListUtils.isNotEmpty(memberRightsBean.getPlist())) {
                    sAll.addAll(memberRightsBean.getPlist());
                }
            }
            RightsAdapter rightsAdapter = new RightsAdapter(activity, sAll);
            rightsAdapter.setMemberInfo(memberData);
            rightsGridView.setAdapter(rightsAdapter);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cardView = cardViews[position];

        if (cardView == null) {
            cardView = LayoutInflater.from(activity).inflate(R.layout.member_cards_item, null);
            TextView tvLevelName = (TextView) cardView.findViewById(R.id.member_card_level_tv);
            TextView tvLevelUpDesc = (TextView) cardView.findViewById(R.id.member_card_upgrade_tv);
            View cardLine = cardView.findViewById(R.id.member_cards_line_iv);
            WrapGridView rightsGv = (WrapGridView) cardView.findViewById(R.id.member_card_detail_gv);

            View mBackgroundView = cardView.findViewById(R.id.member_card_background);
            mBackgroundView.setBackgroundResource(R.drawable.ic_rights_card);

            if(position < levels.size()){
                bindRights(rightsGv,position);
            }


            final MemberNewBean.LevelBean level = levels.get(position);
            tvLevelUpDesc.setVisibility(View.GONE);
            cardLine.setVisibility(View.VISIBLE);
            tvLevelName.setText(level.getLname());

            // For the member's current level, the name gets the prefix 您是 ("you are"), the tips
            // show and the separator line hides. This check is skipped when memberData has no
            // level list.
            if(memberData.getLevelList() != null && memberData.getCurrentCode() == level.getCode()){
                tvLevelName.setText("您是"+level.getLname());
                tvLevelUpDesc.setText(level.getTips());
                tvLevelUpDesc.setVisibility(View.VISIBLE);
                cardLine.setVisibility(View.GONE);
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


    public void setMemberData(MemberNewBean memberData) {
        this.memberData = memberData;
    }
}
