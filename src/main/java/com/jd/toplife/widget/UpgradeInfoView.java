/*
 * Panel announcing a membership upgrade, built from an UpgradeInfoBean. The constructor inflates
 * the layout and then calls initViews, bindData and bindListeners in that order, since the last
 * two use the views that initViews looks up. Margins, sizes and text sizes are set in code through
 * ViewSizeUtil. Both the see-rights and close buttons hide the view, send the close-flag request
 * through UserLevelRequests and record a tracking event. Hiding goes through the overridden
 * setVisibility, which notifies a dismiss listener. memberBean is only stored and returned.
 */
package com.jd.toplife.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.MemberCardsNewActivity;
import com.jd.toplife.adapter.UpgradeMemberRightsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.bean.UpgradeInfoBean;
import view.SpacesItemDecoration;
import com.jd.toplife.request.UserLevelRequests;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.ViewSizeUtil;

import java.util.HashMap;

public class UpgradeInfoView extends RelativeLayout {

    private BaseActivity activity;
    private View rootView;
    private UpgradeInfoBean info;

    private ViewGroup wholeLayout;
    private TextView nicknameTv;
    private TextView tipsTv;
    private TextView goodsTv;
    private RecyclerView rightsRv;

    private ImageView dividerIv;
    private TextView seeRightsTv;
    private RelativeLayout seeRightsLayout;

    private ImageView closeIv;
    private TextView rulesTv;

    private LinearLayoutManager layoutManager;
    private UpgradeMemberRightsAdapter rightsAdapter;
    // 用户会员等级信息
    private MemberBean memberBean;

    /**
     * upgradeInfo must be non-null because bindData reads it straight away.
     */
    public UpgradeInfoView(BaseActivity activity, UpgradeInfoBean upgradeInfo) {
        super(activity);
        this.activity = activity;
        this.info = upgradeInfo;
        // With attachToRoot true, inflate returns the root, so rootView is this view. Calling
        // setVisibility on it reaches the override below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.member_upgrade_layout, this, true);
        initViews();
        bindData();
        bindListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inner layout's width is forced to 590 scaled pixels on every measure pass, before
        // the normal measure, so its children measure against that width.
        ViewGroup.LayoutParams layoutParams = wholeLayout.getLayoutParams();
        layoutParams.width = ViewSizeUtil.toScaledPx(activity, 590);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        wholeLayout.setLayoutParams(layoutParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void initViews() {
        nicknameTv = (TextView) findViewById(R.id.user_nickname);
        tipsTv = (TextView) findViewById(R.id.update_grade_tips);
        goodsTv = (TextView) findViewById(R.id.member_grade_goods);
        rightsRv = (RecyclerView) findViewById(R.id.member_allrights);
        seeRightsLayout = (RelativeLayout) findViewById(R.id.upgrade_see_myrights);
        closeIv = (ImageView) findViewById(R.id.close_upgrade_info);
        wholeLayout = (ViewGroup) findViewById(R.id.upgrade_whole_layout);
        seeRightsTv = (TextView) findViewById(R.id.see_rights_tv);
        rulesTv = (TextView) findViewById(R.id.upgrade_right_rules);
        dividerIv = (ImageView) findViewById(R.id.tips_divide_rights);


        // The left and bottom margins from the layout are kept. Only the top is set to 50 and the
        // right to 0.
        ViewGroup.LayoutParams layoutParams = seeRightsLayout.getLayoutParams();
        int leftMargin = 0, bottomMargin = 0;
        // The instanceof test alone already rules out null.
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            leftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        ViewSizeUtil.setMargins(seeRightsLayout, leftMargin, 50, 0, bottomMargin);
        ViewSizeUtil.setViewSizeDp(activity, seeRightsLayout, 470, 70);

        ViewSizeUtil.setMarginsDp(activity, nicknameTv, 60, 80, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, tipsTv, 60, 20, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, goodsTv, 60, 60, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, seeRightsTv, 20, 0, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, rulesTv, 60, 40, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, rightsRv, 60, 20, 0, 0);
        ViewSizeUtil.setMarginsDp(activity, dividerIv, 60, 30, 0, 0);

        ViewSizeUtil.setTextSizeDp(activity, nicknameTv, 28);
        ViewSizeUtil.setTextSizeDp(activity, tipsTv, 64);
        ViewSizeUtil.setTextSizeDp(activity, goodsTv, 23);
        ViewSizeUtil.setTextSizeDp(activity, seeRightsTv, 26);
        ViewSizeUtil.setTextSizeDp(activity, rulesTv, 23);
    }

    public void bindData() {
        String nickname = info.getNickName();
        // The nickname fills the format argument of the upgrade_username_prefix string resource.
        nicknameTv.setText(getResources().getString(R.string.upgrade_username_prefix, nickname));
        // The newline puts the level name on its own second line.
        tipsTv.setText("恭喜您成为\n" + info.getLname());
        goodsTv.setText(info.getLname() + "权益升级礼包");

        layoutManager = new LinearLayoutManager(activity);
        // Each entry of the bean's plist becomes one row of the rights list.
        rightsAdapter = new UpgradeMemberRightsAdapter(activity, info.getPlist());
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        rightsRv.setHasFixedSize(true);
        rightsRv.setAdapter(rightsAdapter);
        rightsRv.setLayoutManager(layoutManager);
        rightsRv.addItemDecoration(new SpacesItemDecoration(30));
    }

    public void bindListeners() {
        seeRightsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberCardsNewActivity.start(activity, null);
                // Hiding goes through the setVisibility override, so the dismiss listener fires
                // before the request and tracking calls.
                rootView.setVisibility(GONE);

                //更新UserLevel信息的弹窗标识
                UserLevelRequests.requestCloseLevelUpdateFlag(activity, null);
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|9", "", "", new HashMap<String, String>(), "", "", "");
            }
        });

        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.setVisibility(GONE);
                //更新UserLevel信息的弹窗标识
                UserLevelRequests.requestCloseLevelUpdateFlag(activity, null);
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|4", "", "", new HashMap<String, String>(), "", "", "");
            }
        });
    }

    public MemberBean getMemberBeen() {
        return memberBean;
    }

    public void setMemberBeen(MemberBean memberBeen) {
        this.memberBean = memberBeen;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, so GONE or INVISIBLE, fires onDismiss before the change is
        // applied. It fires again on each such call, even when the view is already hidden.
        if (visibility != VISIBLE && dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.setVisibility(visibility);
    }

    /**
     * Reuses the PopupWindow listener type as a plain callback that setVisibility invokes.
     */
    private PopupWindow.OnDismissListener dismissListener;

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }
}
