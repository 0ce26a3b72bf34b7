/*
 * Builds one member card page per level for a ViewPager. Each card is styled by its level code,
 * lists up to three of its rights, and has its parts sized from the screen width. Each page view
 * is inflated once and cached in cardViews, so later instantiateItem calls only reattach it. All
 * pages share one rightsView: the page whose level code equals selectedCode fills it when the page
 * is built, and tapping a card's rights area runs a fade, flip and scale sequence that ends with
 * rightsView showing that level. The listener installed by that tap lets rightsView hide or
 * restore the tapped card.
 */
package com.jd.toplife.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.ViewSizeUtil;
import com.jd.toplife.view.memberCards.MemberRightsView;

import java.util.HashMap;
import java.util.List;

public class MemberCardsAdapter extends PagerAdapter {

    private Context context;
    private MemberBean memberBean;
    private List<MemberBean.LevelBean> levels;
    /**
     * One cached page per position, sized once from getCount in the constructor. A slot stays
     * filled after destroyItem, so the same view is reused when the page comes back.
     */
    private View[] cardViews;
    /**
     * Shared by every page, so the card that was set up or tapped last decides what it shows and
     * which visibility listener it calls.
     */
    private MemberRightsView rightsView;
    /**
     * Level code whose rights fill rightsView as soon as that level's page is built.
     */
    private int selectedCode;

    public MemberCardsAdapter(Context context, MemberBean memberBean, List<MemberBean.LevelBean> levels, MemberRightsView rightsView, int selectedCode) {
        this.context = context;
        this.memberBean = memberBean;
        this.levels = levels;
        this.rightsView = rightsView;
        this.selectedCode = selectedCode;
        // getCount reads levels, so levels must be assigned before this line; a null list gives an
        // empty array and zero pages.
        cardViews = new View[getCount()];
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached entry is kept for the next instantiateItem at this
        // position.
        container.removeView(cardViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cardView = cardViews[position];

        // Everything inside this block runs once per position; later calls skip straight to
        // reattaching the cached view.
        if (cardView == null) {
            cardView = LayoutInflater.from(context).inflate(R.layout.item_user_card, null);
            final View background = cardView.findViewById(R.id.user_card_background);
            final View cardContainer = cardView.findViewById(R.id.card_container);
            final View foreground = cardView.findViewById(R.id.user_card_foreground);
            TextView publicNumberView = (TextView) cardView.findViewById(R.id.public_num);
            ViewGroup rightsContainer = (ViewGroup) cardView.findViewById(R.id.rights_container);
            final View rightsIcon = cardView.findViewById(R.id.rights_icon);

            // Hidden by default; only code 13 with a non-empty public number makes it visible.
            publicNumberView.setVisibility(View.GONE);
            final MemberBean.LevelBean level = levels.get(position);
            // Silver text is the fallback, so a code outside 11 to 14 keeps the layout's own
            // backgrounds and gets silver rights text.
            int textColor = R.color.user_card_rights_silver_text_color;
            switch (level.getCode()) {
                case 11:
                    background.setBackgroundResource(R.drawable.bg_member_silver_card);
                    foreground.setBackgroundResource(R.drawable.foreground_member_silver_silk_ribbon);
                    rightsIcon.setBackgroundResource(R.drawable.icon_member_silver_title);
                    textColor = R.color.user_card_rights_silver_text_color;
                    break;
                case 12:
                    background.setBackgroundResource(R.drawable.bg_member_gold_card);
                    foreground.setBackgroundResource(R.drawable.foreground_member_gold_silk_ribbon);
                    rightsIcon.setBackgroundResource(R.drawable.icon_member_gold_title);
                    textColor = R.color.user_card_rights_gold_text_color;
                    break;
                case 13:
                    background.setBackgroundResource(R.drawable.bg_member_gold_card_4ever);
                    foreground.setBackgroundResource(R.drawable.foreground_member_gold_silk_ribbon);
                    rightsIcon.setBackgroundResource(R.drawable.icon_member_gold_title);
                    textColor = R.color.user_card_rights_gold_text_color;
                    if (!TextUtils.isEmpty(memberBean.getPublicNumber())) {
                        publicNumberView.setText(memberBean.getPublicNumber());
                        ViewSizeUtil.setTextSizeDp(context, publicNumberView, 18);
                        publicNumberView.setVisibility(View.VISIBLE);
                        textColor = R.color.user_card_rights_gold_text_color;
                    }
                    break;
                case 14:
                    background.setBackgroundResource(R.drawable.bg_member_private_card);
                    foreground.setBackgroundResource(R.drawable.foreground_member_private_silk_ribbon);
                    rightsIcon.setBackgroundResource(R.drawable.icon_member_private_title);
                    textColor = R.color.user_card_rights_private_text_color;
                    break;
            }

            //根据设计图调整View大小
            int scWidth = DensityUtils.getScreenWidth(context);
            // Sizes follow the screen width. For a 720 px screen the background becomes about 520
            // px wide and 720 px tall, and the foreground 720 px wide and about 920 px tall.
            // Truncation to int may take a pixel off each value.
            int backgroundWidth = (int)(scWidth * 1.0 / 1.3846153846153846);
            int backgroundHeight = (int)(backgroundWidth * 1.0 / 0.7222222222222222);
            int foregroundWidth = scWidth;
            int foregroundHeight = (int)(foregroundWidth * 1.0 / 0.782608695652174);
            ViewSizeUtil.setViewSize(background, backgroundWidth, backgroundHeight);
            ViewSizeUtil.setViewSize(foreground, foregroundWidth, foregroundHeight);
            ViewSizeUtil.setMarginsDp(context, background, 98, 114, 0, 0);
            ViewSizeUtil.setPaddingDp(context, rightsContainer, 0, 0, 40, 114);
            ViewSizeUtil.setMarginsDp(context, rightsIcon, 0, 0, 40, 20);
            ViewSizeUtil.setMarginsDp(context, publicNumberView, 0, 86, 40, 0);
            // Final copy so the animation callbacks below can use the width.
            final int screenWidth = scWidth;

            List<MemberBean.RightsBean> rights = level.getPlist();
            // Cleared first so only the rights added here appear in the container.
            rightsContainer.removeAllViews();
            if (rights != null && rights.size() > 0) {
                int i = 0;
                for (MemberBean.RightsBean rightsBean : rights) {
                    TextView textView = new TextView(context);
                    textView.setText(rightsBean.getPname());
                    textView.setTextColor(context.getResources().getColor(textColor));
                    ViewSizeUtil.setTextSizeDp(context, textView, 20);
                    textView.setGravity(Gravity.RIGHT);
                    rightsContainer.addView(textView);
                    // Every row after the first gets a 14 dp top gap.
                    if (i != 0) {
                        ViewSizeUtil.setMarginsDp(context, textView, 0, 14, 0, 0);
                    }
                    i++;
                    // The counter stops the loop after three rows, so a level with five rights
                    // shows only its first three.
                    if (i >= 3) {
                        break;
                    }
                }
            }

            // The preselected level fills the shared rightsView as soon as its page is built,
            // before any tap.
            if (selectedCode == level.getCode()) {
                showRights(level);
            }

            // Final alias so the visibility listener can slide the whole card.
            final View cardView1 = cardView;
            rightsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201710241|2", "", "", new HashMap<String, String>(), "", "", "");
                    // First step: fade the foreground out over 300 ms. Everything else in the
                    // sequence starts from this animation's end.
                    AlphaAnimation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(300);
                    alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The fade only changes how the view is drawn, so the view is set to
                            // GONE here to keep it from reappearing.
                            foreground.setVisibility(View.GONE);

                            // Flips the card away by rotating it from 0 to 180 degrees around Y
                            // over 300 ms. rollInAnimator runs later with zero duration and snaps
                            // the card back to 0, so it faces front when shown again.
                            final ObjectAnimator rollOutAnimator = ObjectAnimator.ofFloat(cardContainer, "rotationY", 0, 180);
                            rollOutAnimator.setDuration(300).start();
                            final ObjectAnimator rollInAnimator = ObjectAnimator.ofFloat(cardContainer, "rotationY", 180, 0);
                            PropertyValuesHolder rivAlpha = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
                            PropertyValuesHolder rivTranslationX = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
                            // Grows rightsView from half to full size on both axes. The overshoot
                            // interpolator with tension 2 makes it briefly pass full size.
                            final ObjectAnimator rivPropertyAnimator = ObjectAnimator.ofPropertyValuesHolder(rightsView, rivAlpha, rivTranslationX);
                            rivPropertyAnimator.setInterpolator(new OvershootInterpolator(2));

                            // Waits 200 ms, while the 300 ms flip is still running, before filling
                            // rightsView and starting its scale.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRights(level);

                                    rivPropertyAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            //开始播放关闭动画的时候设为INVISIBLE
                                            for (int i = 0; i < rightsView.mBackgroundView.getChildCount(); i++) {
                                                View child = rightsView.mBackgroundView.getChildAt(i);
                                                child.setVisibility(View.INVISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Resets the card's rotation at once now that
                                            // rightsView covers it.
                                            rollInAnimator.setDuration(0).start();
                                            //结束动画的时候全部显示
                                            for (int i = 0; i < rightsView.mBackgroundView.getChildCount(); i++) {
                                                final View child = rightsView.mBackgroundView.getChildAt(i);
                                                child.setVisibility(View.VISIBLE);

                                                // Each child slides in from screenWidth to the
                                                // translationX it already had, fading from 0 to 1
                                                // over 300 ms. targetX is read before the animator
                                                // moves the child.
                                                float targetX = child.getTranslationX();
                                                final PropertyValuesHolder tvftranslationX = PropertyValuesHolder.ofFloat("translationX", screenWidth, targetX);
                                                PropertyValuesHolder tvAlpha = PropertyValuesHolder.ofFloat("alpha", 0F, 1F);
                                                ObjectAnimator.ofPropertyValuesHolder(child, tvftranslationX, tvAlpha).setDuration(300).start();
                                            }
                                        }
                                    });
                                    rivPropertyAnimator.setDuration(300).start();
                                }
                            }, 200);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    foreground.startAnimation(alpha);

                    // Installed on every tap, replacing any listener that a previously tapped card
                    // set on the shared rightsView.
                    rightsView.setOnVisibilityListener(new MemberRightsView.VisibilityListener() {
                        @Override
                        public void onHidden() {
                            // Slides the whole card in from -screenWidth to the background's
                            // translationX over 300 ms, and restores the container and foreground
                            // hidden during the tap.
                            float targetX = background.getTranslationX();
                            ObjectAnimator.ofFloat(cardView1, "translationX", -screenWidth, targetX).setDuration(300).start();
                            cardContainer.setVisibility(View.VISIBLE);
                            foreground.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onShown() {
                            // While rights are shown, the card's front and container are removed
                            // from layout.
                            foreground.setVisibility(View.GONE);
                            cardContainer.setVisibility(View.GONE);
                        }
                    });
                }
            });

            cardViews[position] = cardView;
        }

        // A cached view may still belong to an earlier container, and a view can have only one
        // parent, so it is detached before addView.
        ViewParent parent = cardView.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(cardView);
        }
        container.addView(cardView);
        return cardView;
    }

    /**
     * Makes the shared rightsView visible and passes it the member's current code, the chosen
     * level's code and the full level list.
     */
    private void showRights(MemberBean.LevelBean level) {
        rightsView.setVisibility(View.VISIBLE);
        rightsView.setData(memberBean.getCurrentCode(), level.getCode(), memberBean.getLevelList());
    }
}
