/*
 * Shows a full-screen panel listing membership rights. setData picks the background, title art and
 * colours from a level code, then inflates one row per right for that level and, when it is the
 * member's own level, for the next level. The panel swallows every touch so nothing beneath it
 * reacts. Hiding goes through the overridden setVisibility, which slides the panel off to the
 * right before it becomes hidden and then notifies the registered VisibilityListener; showing
 * notifies the listener at once and records a page event. init runs from every constructor, since
 * all other methods use the views it looks up.
 */
package com.jd.toplife.view.memberCards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.ViewSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberRightsView extends LinearLayout {
    /**
     * Length in milliseconds of the slide-out animation run when the panel is hidden.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Root container whose background setData swaps for each level code.
     */
    public ViewGroup mBackgroundView;
    private Context mContext;
    private View mRightsLabel;
    private ViewGroup mCurrentLvlRights;
    private ViewGroup mNextLvlRights;
    private ViewGroup mNextLvlRightsPanel;
    private TextView mNextLvl;
    private View mCloseBtn;
    private ScrollView mScrollView;
    private TextView mCurrentCurrentLvlLabel;
    /**
     * Level code last passed to setData; the list below is set to the caller's list reference
     * there.
     */
    private int mCurrentCode;
    private List<MemberBean.LevelBean> mLevelBeanList = new ArrayList<>();
    /**
     * Receives onShown and onHidden from setVisibility; when it is null no callback runs.
     */
    private VisibilityListener mOnVisibilityListener;

    public MemberRightsView(Context context) {
        super(context);
        init(context);
    }

    public MemberRightsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberRightsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MemberRightsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the dialog layout into this LinearLayout, caches the child views, applies fixed dp
     * sizes and margins, and wires the close button.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_member_rights, this);

        mRightsLabel = findViewById(R.id.rights_label);
        mCurrentLvlRights = (ViewGroup) findViewById(R.id.current_lvl_rights_container);
        mNextLvlRightsPanel = (ViewGroup) findViewById(R.id.next_lvl_rights_panel);
        mNextLvlRights = (ViewGroup) findViewById(R.id.next_lvl_rights_container);
        mBackgroundView = (ViewGroup) findViewById(R.id.member_rights_view);
        mCloseBtn = findViewById(R.id.exit_iv);
        mNextLvl = (TextView) findViewById(R.id.next_lvl_right);
        mScrollView = (ScrollView) findViewById(R.id.right_detail_scroller);
        mCurrentCurrentLvlLabel = (TextView) findViewById(R.id.current_rights_tv);

        ViewSizeUtil.setViewSizeDp(mContext, mCloseBtn, 44, 44);
        ViewSizeUtil.setMarginsDp(mContext, mCloseBtn, 30, 30, 30, 30);
        ViewSizeUtil.setMarginsDp(mContext, mRightsLabel, 40, 70, 0, 0);
        ViewSizeUtil.setMarginsDp(mContext, mScrollView, 40, 240, 0, 0);

        // Closing goes through the overridden setVisibility, so the close button gets the
        // slide-out animation and the onHidden callback.
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returning true consumes every touch that reaches the panel, so taps on its empty areas do
     * not fall through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * currentLvl is the member's own level code and currentCode is the level whose rights are
     * displayed; when they differ, the label names the viewed level and no next-level panel is
     * built. If levelBeanList is null or empty, only the background and title art change and the
     * rows built earlier stay.
     */
    public void setData(int currentLvl, int currentCode, List<MemberBean.LevelBean> levelBeanList) {

        mCurrentCode = currentCode;
        mLevelBeanList = levelBeanList;
        int bgResId, rightsResId, lineColorStyle;
        // The title text colour stays the normal colour for every code except 14.
        int colorStyle = R.color.user_card_rights_title_normal_txt_color;

        // Code 11 and any unrecognised code share the silver resources; 12 and 13 share the gold
        // background and divider colour but use different title art.
        switch (currentCode) {
            case 11://银卡
                bgResId = R.drawable.pic_rights_of_member_bg_silver;
                rightsResId = R.drawable.pic_rights_of_member_title_silver;
                lineColorStyle = R.color.user_card_rights_divider_color_private_or_silver;
                break;
            case 12://金卡
                bgResId = R.drawable.pic_rights_of_member_bg_gold;
                rightsResId = R.drawable.pic_rights_of_member_title_gold;
                lineColorStyle = R.color.user_card_rights_divider_color_gold;
                break;
            case 13://4ever
                bgResId = R.drawable.pic_rights_of_member_bg_gold;
                rightsResId = R.drawable.pic_rights_of_member_title_gold_4ever;
                lineColorStyle = R.color.user_card_rights_divider_color_gold;
                break;
            case 14://私庭
                bgResId = R.drawable.pic_rights_of_member_bg_private;
                rightsResId = R.drawable.pic_rights_of_member_title_private;
                lineColorStyle = R.color.user_card_rights_divider_color_private_or_silver;
                colorStyle = R.color.user_card_rights_title_private_txt_color;
                break;
            default:
                bgResId = R.drawable.pic_rights_of_member_bg_silver;
                rightsResId = R.drawable.pic_rights_of_member_title_silver;
                lineColorStyle = R.color.user_card_rights_divider_color_private_or_silver;
                break;
        }

        mBackgroundView.setBackgroundResource(bgResId);
        mRightsLabel.setBackgroundResource(rightsResId);
        ViewSizeUtil.setViewSizeDp(mContext, mRightsLabel, 305, 96);

        MemberBean.LevelBean currentLvlBean = null, nextLevelBean = null;
        if (levelBeanList != null && levelBeanList.size() > 0) {
            // A single pass finds both levels: the entry matching currentCode supplies nextCode,
            // and a later entry with that code becomes the next level. An entry for the next level
            // placed before the current one is not matched, because nextCode is still 0 when it is
            // visited. For example, list [11 with next 12, 12] finds both, while [12, 11 with next
            // 12] finds only 11.
            int nextCode = 0;
            for (MemberBean.LevelBean levelBean : levelBeanList) {
                if (currentCode == levelBean.getCode()) {
                    currentLvlBean = levelBean;
                    nextCode = levelBean.getNextCode();
                } else if (nextCode != 0 && nextCode == levelBean.getCode()) {
                    nextLevelBean = levelBean;
                }
            }

            int titleColor = getResources().getColor(colorStyle);
            int contentColor = getResources().getColor(R.color.user_card_rights_content_txt_color);

            mCurrentCurrentLvlLabel.setTextColor(contentColor);
            ViewSizeUtil.setTextSizeDp(mContext, mCurrentCurrentLvlLabel, 26);
            // Holds the divider of the last current-level row so the else branch below can hide it
            // when no next-level panel follows.
            View prevDivider = null;

            if (currentLvlBean != null) {
                // Cleared before rebuilding so that repeated setData calls do not stack duplicate
                // rows.
                mCurrentLvlRights.removeAllViews();
                String label;

                if (currentLvl == currentCode) {
                    label = getResources().getString(R.string.member_card_right_view_label_current);
                } else {
                    label = getResources().getString(R.string.member_card_right_view_label_not_current, currentLvlBean.getLname());
                }
                mCurrentCurrentLvlLabel.setText(label);

                List<MemberBean.RightsBean> rightsBeanList = currentLvlBean.getPlist();
                if (rightsBeanList != null && rightsBeanList.size() > 0) {
                    for (MemberBean.RightsBean rightsBean : rightsBeanList) {
                        View rightItem = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_member_rights, null);
                        ImageView rightIcon = (ImageView) rightItem.findViewById(R.id.right_icon);
                        TextView rightTileTv = (TextView) rightItem.findViewById(R.id.right_title);
                        TextView rightDescTv = (TextView) rightItem.findViewById(R.id.right_desc);
                        View divider = rightItem.findViewById(R.id.right_divider);
                        rightTileTv.setTextColor(titleColor);
                        rightDescTv.setTextColor(contentColor);
                        divider.setBackgroundResource(lineColorStyle);

                        prevDivider = divider;

                        ViewSizeUtil.setTextSizeDp(mContext, rightTileTv, 26);
                        ViewSizeUtil.setTextSizeDp(mContext, rightDescTv, 22);
                        ViewSizeUtil.setMarginsDp(mContext, rightDescTv, 0, 24, 0, 0);
                        ViewSizeUtil.setMarginsDp(mContext, divider, 0, 40, 0, 50);
                        rightDescTv.setLineSpacing(20, 1);
                        // For codes 12 and 14 the current rights use the disabled icon and a
                        // divider at 30% alpha; every other code uses the enabled icon with an
                        // opaque divider.
                        switch (currentCode) {
                            case 14://私庭
                            case 12://金卡
                                ImageLoader.loadUrl(mContext, rightIcon, rightsBean.getDisableIcon());
                                divider.setAlpha(0.3f);
                                break;
                            default:
                                ImageLoader.loadUrl(mContext, rightIcon, rightsBean.getEnableIcon());
                                divider.setAlpha(1f);
                                break;
                        }
                        rightTileTv.setText(rightsBean.getPname());

                        // Each sub-item is appended on its own line as its name followed directly
                        // by its value with no separator. For content "Free shipping" and one
                        // sub-item ("Limit", "5"), the text becomes "Free shipping\nLimit5".
                        String content = rightsBean.getContent();
                        List<MemberBean.RightsSubBean> additionalList = rightsBean.getAdditionalList();
                        if (additionalList != null) {
                            for (MemberBean.RightsSubBean subBean : additionalList) {
                                content += "\n" + subBean.getPaname() + subBean.getPavalue();
                            }
                        }
                        rightDescTv.setText(content);
                        mCurrentLvlRights.addView(rightItem);
                    }
                }
            }
            // The next level is previewed only when the member is viewing their own level and a
            // next entry was found in the list.
            if (currentLvl == currentCode && nextLevelBean != null) {
                mNextLvl.setText(mContext.getString(R.string.member_card_next_lvl_name, nextLevelBean.getLname()));
                mNextLvlRightsPanel.setVisibility(View.VISIBLE);
                mNextLvlRights.removeAllViews();

                List<MemberBean.RightsBean> rightsBeanList = nextLevelBean.getPlist();
                if (rightsBeanList != null && rightsBeanList.size() > 0) {
                    int index = 0;
                    for (MemberBean.RightsBean rightsBean : rightsBeanList) {
                        View rightItem = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_member_rights, null);
                        ImageView rightIcon = (ImageView) rightItem.findViewById(R.id.right_icon);
                        TextView rightTileTv = (TextView) rightItem.findViewById(R.id.right_title);
                        TextView rightDescTv = (TextView) rightItem.findViewById(R.id.right_desc);
                        View divider = rightItem.findViewById(R.id.right_divider);
                        // Titles here use the content colour rather than the level's title colour,
                        // and the icon below is always the disabled variant, so next-level rights
                        // look inactive.
                        rightTileTv.setTextColor(contentColor);
                        rightDescTv.setTextColor(contentColor);
                        divider.setBackgroundResource(lineColorStyle);

                        //禁用状态
                        ViewSizeUtil.setTextSizeDp(mContext, rightTileTv, 26);
                        ViewSizeUtil.setTextSizeDp(mContext, rightDescTv, 22);
                        ViewSizeUtil.setMarginsDp(mContext, rightDescTv, 0, 24, 0, 0);
                        ViewSizeUtil.setMarginsDp(mContext, divider, 0, 40, 0, 50);
                        rightDescTv.setLineSpacing(20, 1);
                        switch (currentCode) {
                            case 14://私庭
                            case 12://金卡
                                divider.setAlpha(0.3f);
                                break;
                            default:
                                divider.setAlpha(1f);
                                break;
                        }

                        ImageLoader.loadUrl(mContext, rightIcon, rightsBean.getDisableIcon());
                        rightTileTv.setText(rightsBean.getPname());

                        String content = rightsBean.getContent();

                        List<MemberBean.RightsSubBean> additionalList = rightsBean.getAdditionalList();
                        if (additionalList != null) {
                            for (MemberBean.RightsSubBean subBean : additionalList) {
                                content += "\n" + subBean.getPaname() + subBean.getPavalue();
                            }
                        }
                        rightDescTv.setText(content);

                        // The last row's divider is removed; with three rights, index 2 equals
                        // size - 1, so that row ends without a line.
                        if (index == rightsBeanList.size() - 1) {
                            divider.setVisibility(View.GONE);
                        }
                        mNextLvlRights.addView(rightItem);
                        index++;
                    }
                }
            } else {
                // 权益分割线
                if (null != prevDivider) {
                    // INVISIBLE rather than GONE keeps the divider's space, so the list keeps its
                    // bottom spacing while showing no line.
                    prevDivider.setVisibility(View.INVISIBLE);
                }
                mNextLvlRightsPanel.setVisibility(View.GONE);
            }

            // Resets the scroll position so freshly built content always starts at the top.
            mScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Any value other than VISIBLE first animates translationX from its current value to the
        // screen width over 300 ms. The real visibility change and onHidden happen only when the
        // animation ends, so the panel stays visible and reports its old visibility during the
        // slide.
        if (visibility != VISIBLE) {
            float tX = getTranslationX();
            final ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationX", tX, DensityUtils.getScreenWidth(mContext));
            // This zero-duration reverse animator restores the original translationX after the
            // slide, so the panel appears in place rather than off-screen the next time it is
            // shown.
            final ObjectAnimator back = ObjectAnimator.ofFloat(this, "translationX", DensityUtils.getScreenWidth(mContext), tX);
            translation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    back.setDuration(0).start();
                    if (mOnVisibilityListener != null) {
                        mOnVisibilityListener.onHidden();
                    }
                    // The qualified super call reaches LinearLayout's setVisibility from inside
                    // the anonymous listener instead of re-entering this override.
                    MemberRightsView.super.setVisibility(visibility);
                }
            });
            translation.setDuration(ANIMATION_DURATION).start();
        } else {
            // Showing is immediate: onShown fires before the view becomes visible, then a page
            // event is tracked.
            if (mOnVisibilityListener != null) {
                mOnVisibilityListener.onShown();
            }
            MaTracker.trackPageSimple(this, "0029", toString(), "", "");
            super.setVisibility(visibility);
        }
    }

    public void setOnVisibilityListener(VisibilityListener mOnVisibilityListener) {
        this.mOnVisibilityListener = mOnVisibilityListener;
    }

    /**
     * Callbacks from setVisibility: onShown fires just before the panel becomes visible, and
     * onHidden fires after the slide-out ends but before the visibility actually changes.
     */
    public interface VisibilityListener {
        void onShown();
        void onHidden();
    }
}
