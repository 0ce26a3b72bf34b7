/*
 * Draws a two-tab header, "recommend" and "foot mark", and forwards taps on either label to a
 * listener. updateTabStatus marks the selected tab by giving its label the selected colour and
 * showing its underline image, while the other tab gets white text and a hidden line.
 * updateTabStyle takes a member level, chooses black or gold for the selected text and underline,
 * then calls updateTabStatus again so the change shows at once. The chosen colour scheme and the
 * current tab are kept in fields so that later status updates reuse them.
 */
package com.jd.toplife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.utils.MinePageUtils;

public class MinePageTabView extends LinearLayout implements View.OnClickListener {
    private TextView tvRecommend;
    private TextView tvFootMark;
    private ImageView ivRecommend;
    private ImageView ivFootMark;
    /**
     * Receives the tapped label view, so it can tell the two tabs apart by view.
     */
    private MinePageUtils.OnMineActionListener mTabClickListener;
    /**
     * Remembered so updateTabStyle can repaint the same tab after the colour scheme changes.
     */
    private MinePageUtils.TabType tabType;

    Context context;
    // 标记选中的文字颜色，会根据底色来做调整
    private boolean isSelectedTextUseBlackColor;
    // 标记当前的会员卡等级
    private int currentMemberLevel;
    public MinePageTabView(Context context) {
        super(context);
    }

    /**
     * This constructor inflates the layout, binds the four child views and stores the context that
     * updateTabStatus uses for colours; it starts on RECOMMEND, but no colours are applied until
     * updateTabStatus or updateTabStyle runs.
     */
    public MinePageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(getContext(), R.layout.item_mine_recommend_tab, this);
        tvRecommend = (TextView) findViewById(R.id.item_mine_recommend_text);
        tvFootMark = (TextView) findViewById(R.id.item_mine_foot_mark_text);
        ivRecommend = (ImageView) findViewById(R.id.item_mine_recommend_text_line);
        ivFootMark = (ImageView) findViewById(R.id.item_mine_foot_mark_text_line);
        tvRecommend.setOnClickListener(this);
        tvFootMark.setOnClickListener(this);
        tabType = MinePageUtils.TabType.RECOMMEND;
    }

    public MinePageTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTabItemClickListener(MinePageUtils.OnMineActionListener listener) {
        mTabClickListener = listener;
    }

    public void updateTabStatus(MinePageUtils.TabType type) {
        tabType = type;
        // The selected colour depends on the flag set by updateTabStyle, so call that first if the
        // member level matters.
        int selectedColor = context.getResources().getColor(isSelectedTextUseBlackColor ? R.color.transparent_c0000000 : R.color.c0a368);
        int unselectedColor = context.getResources().getColor(R.color.white);
        switch (type) {
            case RECOMMEND:
                tvRecommend.setTextColor(selectedColor);
                tvFootMark.setTextColor(unselectedColor);
                ivRecommend.setVisibility(View.VISIBLE);
                ivFootMark.setVisibility(View.GONE);
                break;
            case FOOT_MARK:
                tvRecommend.setTextColor(unselectedColor);
                tvFootMark.setTextColor(selectedColor);
                ivRecommend.setVisibility(View.GONE);
                ivFootMark.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateTabStyle(final int memberLevel) {
        setCurrentMemberLevel(memberLevel);
        // Levels 12 and 13 switch to black; 14 and every other value use gold, e.g. level 13 gives
        // black text and black lines, level 5 gives gold.
        switch (memberLevel) {
            case 12:
            case 13:
                isSelectedTextUseBlackColor = true;
                break;
            case 14:
                isSelectedTextUseBlackColor = false;
                break;
            default:
                isSelectedTextUseBlackColor = false;
                break;
        }
        if (isSelectedTextUseBlackColor) {
            ivRecommend.setImageResource(R.drawable.ic_mine_recommend_tab_line_black);
            ivFootMark.setImageResource(R.drawable.ic_mine_recommend_tab_line_black);
        } else {
            ivRecommend.setImageResource(R.drawable.ic_mine_recommend_tab_line_gold);
            ivFootMark.setImageResource(R.drawable.ic_mine_recommend_tab_line_gold);
        }
        // Repaints the current tab so the new text colour takes effect without waiting for a tab
        // change.
        updateTabStatus(tabType);
    }

    public int getCurrentMemberLevel() {
        return currentMemberLevel;
    }

    public void setCurrentMemberLevel(final int currentMemberLevel) {
        this.currentMemberLevel = currentMemberLevel;
    }

    @Override
    public void onClick(View v) {
        // Called without a null check, so a listener must be set before the first tap; the view
        // does not switch tabs itself, and the listener decides by calling updateTabStatus.
        mTabClickListener.onTabClick(v);
    }
}
