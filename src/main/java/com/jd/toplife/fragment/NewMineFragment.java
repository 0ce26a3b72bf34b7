/*
 * Runs the account page: a list whose header shows the signed-in user's name, avatar,
 * membership-tier styling, newest order, notices and shortcut buttons, and whose rows are product
 * cards under a recommend tab and a footmark tab. Replies to requests sent with the fragment as
 * callback arrive in onEnd, which routes them by the numeric code carried in the DownloadInfo
 * message. Some branches update views directly; others post the parsed bean to handler, which
 * applies it. The recommend tab loads one batch, while the footmark tab pages 20 items at a time,
 * with page, totalCount and isLoadingMore shared by onLoadMore, onEnd, onError and the handler.
 * onResume, the exit broadcast and the order countdown reload user data and the first list page;
 * isViewDestroyed gates the broadcast path and pendingRefresh gates the list part of a resume.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.activity.AccountManagerActivity;
import com.jd.toplife.activity.CSActivity;
import com.jd.toplife.activity.LogictiscsActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MemberCardsNewActivity;
import com.jd.toplife.activity.MessageCenterActivity;
import com.jd.toplife.activity.MyFavorActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.MyPurseActivity;
import com.jd.toplife.activity.OrderDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.activity.SpecialRightsActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.adapter.RecentOrderAdapter;
import com.jd.toplife.adapter.RecommendAdapter;
import com.jd.toplife.api.BirthdayCouponListResponse;
import com.jd.toplife.api.DivinerProductsRequest;
import com.jd.toplife.api.MessageCountRequest;
import com.jd.toplife.api.OrderInfoListResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.PreSellResponse;
import com.jd.toplife.api.RecommendListResponse;
import com.jd.toplife.api.UpgradeInfoResponse;
import com.jd.toplife.api.UserResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.BirthdayCouponBean;
import com.jd.toplife.bean.DivinerProductsBean;
import com.jd.toplife.bean.MemberBean;
import com.jd.toplife.bean.MessageNumBean;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.bean.PreSellBean;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.bean.TipBean;
import com.jd.toplife.bean.UpgradeInfoBean;
import com.jd.toplife.bean.UserBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.HelpRequests;
import com.jd.toplife.request.TipApi;
import com.jd.toplife.request.UserLevelRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.MinePageUtils;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.ScreenUtils;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.MinePageTabView;
import com.jd.toplife.view.PreSale.CouponView;
import com.jd.toplife.view.PreSale.PaymentTailView;
import com.jd.toplife.view.TagTextView;
import com.jd.toplife.view.TimeSimpleView;
import com.jd.toplife.view.birthdayGift.BirthdayGiftView;
import com.jd.toplife.view.homecouponview.CouponTipView;
import com.jd.toplife.widget.UpgradeInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.bottomtab.view.BottomTabGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network callback for most requests, load-more listener for the
 * list, and tab and product listener for the tab view and adapter. Every request posted with this
 * as callback therefore comes back through onEnd or onError below.
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener, MinePageUtils.OnMineActionListener {
    private XListView listView;
    private List<RecommendBean> recommendList = new ArrayList<>();
    private RecommendAdapter adapter;
    private View headerView;
    private View rootView;
    /**
     * Current list page. It is reset to 1 on a tab change, a refresh and every recommend reply,
     * and taken from the server's reported page in handler case 1001 when that value is positive.
     */
    private int page = 1;
    /**
     * Item count the server reports for the current tab. Once recommendList reaches it, load-more
     * is switched off. A reply reporting zero or less leaves it unchanged.
     */
    private int totalCount = 0;
    private LinearLayout personalInfoLayout;
    private LinearLayout lastOrderLayout;
    private LinearLayout allOrdersLayout;
    private LinearLayout notPayOrderLayout;
    private LinearLayout notReceiveOrderLayout;
    private LinearLayout buyAfterLayout;
    private MinePageUtils.TabType tabType;
    private MinePageTabView tabView;
    private UserBean userBean;
    /**
     * Set by the scroll listener once the first visible position reaches 2. While true, a fresh
     * first page scrolls back to position 2 so the new list starts in view.
     */
    private boolean isScrolledPastHeader = false;
    /**
     * Guard against overlapping load-more requests. It is set in onLoadMore and cleared when a
     * list reply or a footmark error arrives.
     */
    private boolean isLoadingMore = false;
    private BaseActivity mActivity;
    /**
     * Orders from the latest last-order reply (code 1002). The shop-title click reads the first
     * shop of its first order.
     */
    private List<OrderInfo> orderList;
    /**
     * Server time from the last-order reply, used as "now" for the unpaid-order countdown. While
     * it is null, no countdown starts and the plain pay button is shown instead.
     */
    private Long currentTime = null;
    /**
     * Shared by two writers: the last-order reply stores the newest order's id, and
     * requestPresalePay stores the order being paid so the 1045 reply can open the tail-payment
     * popup for it. Whichever ran last wins.
     */
    private long orderId;
    private RelativeLayout personalCenterLayout;
    private ImageView backgroundImage;
    private ImageView backgroundImage2;
    private TextView loginNowText;
    private LinearLayout unLoginLayout, loginLayout;
    /**
     * Holds only the level-upgrade popup. requestUpgradeInfo dismisses it before asking again, so
     * a new reply replaces it rather than stacking a second one.
     */
    private PopupWindow popupWindow;
    private BottomTabGroup bottomTabGroup;
    private TextView orderManagerText;
    private TextView userNameText;
    private ImageView phoneIcon;
    private TextView topTitleText;
    private ImageView topPicIcon;
    private ImageView shoppingCartIcon;
    private ImageView scrollToTopIcon;
    private ExitReceiver exitReceiver;
    private LinearLayout purseLayout;
    private LinearLayout msgLayout;
    private TextView purseText;
    private TextView personalMsgText;
    private ImageView newMsgSignIcon;
    private ImageView purseIcon;
    private LinearLayout expressSilverLayout;
    private LinearLayout fashionSilverLayout;
    private LinearLayout paySilverLayout;
    private LinearLayout refundSilverLayout;
    private TextView expressText;
    private TextView fashionText;
    private TextView payText;
    private TextView refundText;
    private ImageView personalMsgIcon;
    private ImageView expressIcon;
    private ImageView fashionIcon;
    private ImageView payIcon;
    private ImageView refundIcon;
    private ImageView shadowIcon;
    private TextView membershipLevelText;
    private TextView membershipRightText;
    private ViewGroup tipContent;
    private TextView tipTitleText;
    private TextView tipContentText;
    private View tipCloseView;
    private ImageView birthdayGiftIcon;
    /**
     * Replaced by every birthday-coupon reply. The gift icon click does nothing while it is empty.
     */
    private List<BirthdayCouponBean> birthdayCoupons = new ArrayList<>();
    private ImageView rightsHalfIcon, rightsAllIcon;
    private RelativeLayout gradeMarqueeLayout;
    private TextView marqueeText;
    private ImageButton marqueeCloseButton;
    /**
     * Last parsed membership info, handed to the upgrade popup. loadMemberInfo assigns it before
     * requesting upgrade info, so a 1019 message always finds it set from that same reply.
     */
    private MemberBean memberBean;
    private ImageView memberCardIcon, customerIcon;
    /**
     * Time of the last accepted cart tap on the elapsedRealtime clock. Cart taps that come less
     * than 1000 ms after it are dropped.
     */
    private long lastClickTime=0L;
    /**
     * Starts true, is cleared at the end of onResume and is set again in onDestroyView. refresh()
     * reloads only while it is false, so broadcasts before the first resume or after the view is
     * gone do nothing.
     */
    public boolean isViewDestroyed = true;
    /**
     * Set when a product card is tapped. The next refreshOnResume then keeps the current tab, page
     * and scroll position instead of resetting the list.
     */
    private boolean pendingRefresh=false;

    /**
     * Applies parsed replies on the looper of the thread that created the fragment. msg.what
     * reuses the request codes of onEnd, and codes with no case here fall to default and are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    // onEnd posts 1000 only after storing a non-null userBean, which bindUserInfo
                    // dereferences.
                    bindUserInfo();
                    break;
                case 1001:
                    // Footmark page reply. The server's page and totalCount replace the local ones
                    // only when positive, so a reply missing them keeps the values the request was
                    // made with.
                    DivinerProductsBean bean = (DivinerProductsBean) msg.obj;
                    if (bean != null && bean.getList() != null) {
                        List<RecommendBean> list = bean.getList();
                        if (bean.getPage() > 0) {
                            page = bean.getPage();
                        }
                        if (bean.getTotalCount() > 0) {
                            totalCount = bean.getTotalCount();
                        }

                        // A first page replaces the list instead of appending to it, so items from
                        // an earlier load or the other tab are dropped.
                        if (page == 1) {
                            recommendList.clear();
                        }

                        // Appends only while the list holds no more than the items of earlier
                        // pages, which drops a repeated reply for a page already added. Example:
                        // on page 2 with 20 items held, 20 <= (2-1)*20, so the batch is added; a
                        // second page-2 reply finds 40 items, 40 > 20, and is skipped.
                        if (ListUtils.isNotEmpty(list) && recommendList.size() <= (page - 1) * 20) {
                            recommendList.addAll(list);
                        }
                    } else if (page == 1 && !isLoadingMore) {
                        recommendList.clear();
                    }

                    // Load-more stays on until the list size reaches totalCount. Example:
                    // totalCount 45 with 40 items keeps it on; the next page brings the list to 45
                    // and turns it off. With totalCount still 0, this turns it off at once.
                    if (recommendList.size() >= totalCount) {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    // The empty state is turned on here and in the 1010 branch of onEnd. Only
                    // onTabClick turns it back off, before a new load.
                    if (recommendList.size() == 0) {
                        adapter.setEmptyVisible(true);
                    }
                    adapter.setBeans(recommendList);
                    // If the user had scrolled past the header, a fresh first page scrolls back to
                    // the list start.
                    if (isScrolledPastHeader && page == 1) {
                        scrollToTop();
                    }
                    // The load-more guard in onLoadMore is released only here, in the 1010
                    // branch of onEnd and in the 1001 branch of onError. Until one of these runs,
                    // further load-more calls are ignored.
                    isLoadingMore = false;
                    break;
                case 1030:
                    // onEnd posts 1030 only when both the bean and its unread count are non-null,
                    // so this cast and getMsgUnread see a value.
                    MessageNumBean messageNumBean = (MessageNumBean) msg.obj;
                    if (messageNumBean.getMsgUnread() > 0) {
                        newMsgSignIcon.setVisibility(View.VISIBLE);
                    } else {
                        newMsgSignIcon.setVisibility(View.GONE);
                    }
                    break;
                case 1019:
                    // The upgrade popup appears only while bottom tab index 4 is checked.
                    // Otherwise the reply is discarded and nothing is kept for later.
                    if (bottomTabGroup.getmCheckedIndex() == 4) {
                        final UpgradeInfoView upgradeInfoView = new UpgradeInfoView(activity, (UpgradeInfoBean) msg.obj);
                        upgradeInfoView.setMemberBeen(memberBean);
                        // The popup is created anchored to rootView and then given the upgrade
                        // view as content. It fills the parent in both directions, takes focus,
                        // and has clipping off so it may extend past the window bounds.
                        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        popupWindow.setClippingEnabled(false);
                        popupWindow.setContentView(upgradeInfoView);
                        popupWindow.setFocusable(true);
                        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        // The upgrade view reports its own close through this listener, which
                        // dismisses the popup if it is still showing.
                        upgradeInfoView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                        });
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Callback used only for the customer-service URL request. On a reply whose success is true,
     * it passes the data string to the contact popup, or an empty string when data is null or
     * empty. Failures and replies without success show nothing.
     */
    HttpGroup.FullCallback dataCallback = new HttpGroup.FullCallback() {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo datas) {
            try {
                // The text returned by getUrl() is parsed as the JSON reply body, here and in the
                // other callbacks of this class.
                JSONObject jsonParser = new JSONObject(datas.getUrl());
                boolean staues = jsonParser.optBoolean("success");
                if (staues) {
                    String data = !jsonParser.isNull("data") && !TextUtils.isEmpty(jsonParser.getString("data"))
                            ? jsonParser.getString("data") : "";
                    PhoneUtils.showContactPopWithPhone(mActivity, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initViews needs rootView and the host activity; setupListView needs the
        // list, header and tab views found there and creates the adapter; bindClickListeners needs
        // every view to exist.
        rootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        mActivity = (BaseActivity) getActivity();
        setCartLoaded(true);
        initViews();
        setupListView();
        bindClickListeners();

        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (rootView != null) {
            // Stops any enter animation still running on the root when the fragment is shown or
            // hidden.
            rootView.clearAnimation();
        }
    }

    /**
     * Routes these views to onClick. The favourites row is bound in initViews, and the last-order
     * shop titles are bound in bindLastOrder only when the order has a non-zero shop id.
     */
    private void bindClickListeners() {
        orderManagerText.setOnClickListener(this);
        memberCardIcon.setOnClickListener(this);
        buyAfterLayout.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
        notPayOrderLayout.setOnClickListener(this);
        notReceiveOrderLayout.setOnClickListener(this);
        buyAfterLayout.setOnClickListener(this);
        shoppingCartIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        birthdayGiftIcon.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        expressSilverLayout.setOnClickListener(this);
        fashionSilverLayout.setOnClickListener(this);
        paySilverLayout.setOnClickListener(this);
        refundSilverLayout.setOnClickListener(this);
        rightsHalfIcon.setOnClickListener(this);
        rightsAllIcon.setOnClickListener(this);
        marqueeCloseButton.setOnClickListener(this);
        customerIcon.setOnClickListener(this);
        loginNowText.setOnClickListener(this);
        scrollToTopIcon.setOnClickListener(this);
    }

    private void setupListView() {
        // The header is added before setAdapter, as ListView required on older platform versions.
        listView.addHeaderView(headerView);

        // The adapter is built on recommendList itself, so handler and onEnd change this list and
        // then pass it back through setBeans.
        adapter = new RecommendAdapter(activity, recommendList);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Load-more starts enabled and pull-to-refresh disabled. Later replies switch load-more on
        // or off per tab.
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The footer's hint text is found by id inside the footer view and recoloured white.
        TextView textView = (TextView) listView.getFooterView().findViewById(R.id.footer_hint_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        // Needs both adapter and tabView to exist, since setTabType updates both.
        setTabType(MinePageUtils.TabType.RECOMMEND);

        AlphaAnimation alphaA = new AlphaAnimation(1, 0);
        alphaA.setDuration(2000);

        AlphaAnimation alphaA1 = new AlphaAnimation(0, 1);
        alphaA1.setDuration(2000);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The header's top goes negative as it scrolls up. The block runs only while the
                // header is at or above the top of the list.
                int top = headerView.getTop();
                if (top <= 0) {
                    // Within the first 30 dp of scroll, the top bar shows the title text; beyond
                    // that it shows the small avatar instead.
                    if (Math.abs(top) < DensityUtils.dip2px(mActivity, 30)) {
                        topTitleText.setVisibility(View.VISIBLE);
                        topPicIcon.setVisibility(View.GONE);
                    } else {
                        topPicIcon.setVisibility(View.VISIBLE);
                        topTitleText.setVisibility(View.GONE);
                    }
                    // From first visible position 2 on, the sticky tab bar is shown. Its backdrop
                    // is a strip cut from the second background image's drawing cache so it
                    // matches the header tint; without a cache, a solid colour for the member
                    // level is used instead.
                    if (i >= 2) {
                        isScrolledPastHeader = true;
                        backgroundImage2.setDrawingCacheEnabled(true);
                        Bitmap bitmap = backgroundImage2.getDrawingCache();
                        ImageView backgroundHolder = (ImageView) tabView.findViewById(R.id.background_holder);
                        if (bitmap != null) {
                            // The strip starts 27.5 dp down and is 22.5 dp tall. createBitmap
                            // throws if the strip runs past the cached bitmap, so the cache must
                            // be at least 50 dp tall.
                            bitmap = Bitmap.createBitmap(bitmap, 0,
                                    DensityUtils.dip2px(getActivity(), 27.5f), bitmap.getWidth(), DensityUtils.dip2px(getActivity(), 22.5f));
                            backgroundHolder.setImageBitmap(bitmap);
                        } else {
                            // Levels 12 and 13 share the gold colour and 14 has its own. Every
                            // other value, including the signed-out 11, uses the normal colour.
                            switch (tabView.getCurrentMemberLevel()) {
                                default:
                                    backgroundHolder.setBackgroundColor(getResources().getColor(R.color.my_normal_member_tab_bg_color));
                                    break;
                                case 12:
                                case 13:
                                    backgroundHolder.setBackgroundColor(getResources().getColor(R.color.my_gold_member_tab_bg_color));
                                    break;
                                case 14:
                                    backgroundHolder.setBackgroundColor(getResources().getColor(R.color.my_private_member_tab_bg_color));
                                    break;
                            }
                        }
                        tabView.setVisibility(View.VISIBLE);
                    } else {
                        isScrolledPastHeader = false;
                        tabView.setVisibility(View.GONE);
                    }
                    // The scroll-to-top icon shows once the last visible position exceeds 6. For
                    // position 7, (7 - 2) * 2 - 8 = 2 shows it; for position 6, (6 - 2) * 2 - 8 =
                    // 0 hides it.
                    int threshold = (listView.getLastVisiblePosition() - 2) * 2;
                    scrollToTopIcon.setVisibility(threshold - 8 > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Registered on the host activity here and removed in onDestroyView, pairing one receiver
        // with each created view.
        registerExitReceiver();
    }

    private void initViews() {
        // The header is inflated without a parent. Views found through headerView scroll with the
        // list, while those found through rootView sit outside it.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine_header, null);
        personalInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_header_personal_info);
        allOrdersLayout = (LinearLayout) headerView.findViewById(R.id.ll_all_orders);
        headerView.findViewById(R.id.ll_favor).setOnClickListener(this);
        notPayOrderLayout = (LinearLayout) headerView.findViewById(R.id.ll_not_pay_order);
        notReceiveOrderLayout = (LinearLayout) headerView.findViewById(R.id.ll_not_receive_order);
        buyAfterLayout = (LinearLayout) headerView.findViewById(R.id.ll_buy_after);
        tabView = (MinePageTabView) rootView.findViewById(R.id.ll_recommend_holder);
        tabView.setOnTabItemClickListener(this);
        scrollToTopIcon = (ImageView) rootView.findViewById(R.id.mine_scroll_to_top);
        lastOrderLayout = (LinearLayout) headerView.findViewById(R.id.ll_last_order);
        orderManagerText = (TextView) headerView.findViewById(R.id.tv_mine_to_order_manager);
        userNameText = (TextView) headerView.findViewById(R.id.tv_mine_user_name);
        newMsgSignIcon = (ImageView) headerView.findViewById(R.id.msg_new_sign_iv);
        topTitleText = (TextView) rootView.findViewById(R.id.tv_mine_top_title);
        topPicIcon = (ImageView) rootView.findViewById(R.id.iv_mine_top_pic);
        phoneIcon = (ImageView) headerView.findViewById(R.id.iv_mine_phone);
        birthdayGiftIcon = (ImageView) headerView.findViewById(R.id.iv_birthday_gift);
        shoppingCartIcon = (ImageView) rootView.findViewById(R.id.iv_profile_shopping_car);//购物车的图标
        listView = (XListView) rootView.findViewById(R.id.lv_mine);
        memberCardIcon = (ImageView) headerView.findViewById(R.id.tv_mine_to_user_cards);
        // Looked up in the host activity's layout, not the fragment's. The upgrade handler reads
        // its checked index.
        bottomTabGroup = (BottomTabGroup) activity.findViewById(R.id.rg_bottom_tab);
        purseLayout = (LinearLayout) headerView.findViewById(R.id.my_purse_layout);
        msgLayout = (LinearLayout) headerView.findViewById(R.id.my_msg_layout);
        expressSilverLayout = (LinearLayout) headerView.findViewById(R.id.express_silver_ll);
        fashionSilverLayout = (LinearLayout) headerView.findViewById(R.id.fashion_consultant_silver_ll);
        paySilverLayout = (LinearLayout) headerView.findViewById(R.id.pay_silver_ll);
        refundSilverLayout = (LinearLayout) headerView.findViewById(R.id.refund_silver_ll);
        loginNowText = (TextView) headerView.findViewById(R.id.login_now_tv);
        unLoginLayout = (LinearLayout) headerView.findViewById(R.id.unLogin_layout);
        loginLayout = (LinearLayout) headerView.findViewById(R.id.login_layout);
        personalCenterLayout = (RelativeLayout) rootView.findViewById(R.id.personal_center_ll);
        backgroundImage = (ImageView) personalCenterLayout.findViewById(R.id.image_background);
        backgroundImage2 = (ImageView) personalCenterLayout.findViewById(R.id.image_background2);
        membershipLevelText = (TextView) headerView.findViewById(R.id.membership_level_tv);
        membershipRightText = (TextView) headerView.findViewById(R.id.membership_right_tv);
        purseText = (TextView) headerView.findViewById(R.id.my_purse_tv);
        personalMsgText = (TextView) headerView.findViewById(R.id.my_personal_msg_tv);
        expressText = (TextView) headerView.findViewById(R.id.my_express_tv);
        fashionText = (TextView) headerView.findViewById(R.id.my_fashion_tv);
        payText = (TextView) headerView.findViewById(R.id.my_pay_tv);
        refundText = (TextView) headerView.findViewById(R.id.my_refund_tv);
        purseIcon = (ImageView) headerView.findViewById(R.id.my_purse_iv);
        personalMsgIcon = (ImageView) headerView.findViewById(R.id.personal_msg_iv);
        expressIcon = (ImageView) headerView.findViewById(R.id.my_express_iv);
        fashionIcon = (ImageView) headerView.findViewById(R.id.my_fashion_iv);
        payIcon = (ImageView) headerView.findViewById(R.id.my_pay_iv);
        refundIcon = (ImageView) headerView.findViewById(R.id.my_refund_iv);
        shadowIcon = (ImageView) headerView.findViewById(R.id.my_shadow_iv);
        tipContent = (ViewGroup) headerView.findViewById(R.id.tip_content);
        tipTitleText = (TextView) headerView.findViewById(R.id.tip_tv1);
        tipContentText = (TextView) headerView.findViewById(R.id.tip_tv2);
        tipCloseView = headerView.findViewById(R.id.tip_close);

        rightsHalfIcon = (ImageView) rootView.findViewById(R.id.rights_half_iv);
        rightsAllIcon = (ImageView) rootView.findViewById(R.id.rights_all_iv);
        gradeMarqueeLayout = (RelativeLayout) headerView.findViewById(R.id.grade_marquee_layout);
        marqueeText = (TextView) headerView.findViewById(R.id.marquee_content_tv);
        // Selected state is set so the single-line marquee text scrolls.
        marqueeText.setSelected(true);
        marqueeCloseButton = (ImageButton) headerView.findViewById(R.id.marquee_close_ib);

        customerIcon = (ImageView) rootView.findViewById(R.id.mine_customer_iv);
    }

    /**
     * The logged-out branch resets the header to its signed-out look. It clears the name and
     * avatars, hides the member card, gift, unread dot and level banner, and applies level-11
     * styling. The logged-in branch only re-shows the last-order area; the rest of the header is
     * filled in by the replies.
     */
    private void setLoggedIn(boolean isLoggedIn) {
        if (isLoggedIn) {
            if (lastOrderLayout != null) {
                lastOrderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (lastOrderLayout != null) {
                lastOrderLayout.setVisibility(View.GONE);
            }
            if (userNameText != null) {
                userNameText.setText("");
            }
            if (phoneIcon != null) {
                phoneIcon.setImageResource(R.drawable.default_user_icon);
            }
            if (topPicIcon != null) {
                topPicIcon.setImageResource(R.drawable.default_user_icon);
            }
            if (memberCardIcon != null) {
                memberCardIcon.setVisibility(View.GONE);
            }
            if (birthdayGiftIcon != null) {
                birthdayGiftIcon.setVisibility(View.GONE);
            }
            if (unLoginLayout != null && loginLayout != null) {
                unLoginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // Level 11 takes the default silver branch of both style methods. The adapter's
                // selected flag is false, as for any level other than 12 or 13.
                applyMemberImages(11);
                applyMemberTextColors(11);
                tabView.updateTabStyle(11);
                adapter.setSelected(false);
            }
            if (newMsgSignIcon != null) {
                newMsgSignIcon.setVisibility(View.GONE);
            }
            if (gradeMarqueeLayout != null) {
                gradeMarqueeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_shopping_car:
                // Drops taps within 1000 ms of the last accepted one, so a double tap opens the
                // cart once.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    ShoppingCartActivity.launch(activity);
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051712|77", "", "", new HashMap<String, String>(), "", "", "");
                }
                break;
            case R.id.tv_mine_to_order_manager:
                AccountManagerActivity.startAccountManager(mActivity, userBean);
                break;
            case R.id.ll_not_pay_order:
                MaTracker.trackEventById("TOPLIFE_2017051716|93");
                // Each order entry opens the order list with its own order-type string. The
                // all-orders value is the same one requestLastOrder sends.
                MyOrderActivity.start(mActivity, "1");
                break;
            case R.id.ll_not_receive_order:
                MaTracker.trackEventById("TOPLIFE_2017051716|94");
                MyOrderActivity.start(mActivity, "128");
                break;
            case R.id.ll_buy_after:
                MaTracker.trackEventById("TOPLIFE_2017051716|95");
                CSActivity.launch(mActivity);
                break;
            case R.id.ll_all_orders:
                MaTracker.trackEventById("TOPLIFE_2017051716|96");
                MyOrderActivity.start(mActivity, "4096");
                break;
            case R.id.marquee_close_ib:
                gradeMarqueeLayout.setVisibility(View.GONE);
                // Hides the level-change banner at once and tells the server to clear its flag,
                // with no callback. The cast requires the host to be MainActivity.
                UserLevelRequests.requestCloseLevelUpdateFlag((MainActivity) getActivity(), null);
                break;
            case R.id.mine_customer_iv:
                openCustomerService();
                break;
            // The special-rights badge works in two steps. The first tap swaps the half icon for
            // the full one; the second opens the rights page and hides it.
            case R.id.rights_half_iv:
                rightsHalfIcon.setVisibility(View.GONE);
                rightsAllIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.rights_all_iv:
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|90", null, null, null, null, null, "");
                SpecialRightsActivity.start(mActivity);
                rightsAllIcon.setVisibility(View.GONE);
                break;
            case R.id.mine_scroll_to_top:
                scrollToTop();
                break;
            case R.id.my_purse_layout:
                MyPurseActivity.start(mActivity);
                break;
            case R.id.my_msg_layout:
                MaTracker.trackEventById("TOPLIFE_2017051716|97");
                MessageCenterActivity.start(mActivity);
                break;
            case R.id.login_now_tv:
            case R.id.iv_mine_phone:
                // Signed in means both A2 and user info exist, the same test that loadUserData and
                // confirmBirthdayCoupon use. A signed-in user's tap opens account management;
                // otherwise the login screen opens, tagged with this fragment as its origin.
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    AccountManagerActivity.startAccountManager(mActivity, userBean);
                } else {
                    Intent intent=new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("from","NewMineFragment");
                    startActivity(intent);
                }
                break;
            case R.id.tv_mine_to_user_cards:
                MemberCardsNewActivity.start(mActivity,null);
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|1", "", "", new HashMap<String, String>(), "", "", "");
                break;
            case R.id.iv_birthday_gift:
                // The gift popup opens only when the last birthday-coupon reply left at least one
                // coupon.
                if (ListUtils.isNotEmpty(birthdayCoupons)) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|82", "", "", new HashMap<String, String>(), "", "", "");
                    showBirthdayGift(birthdayCoupons);
                }
                break;
            case R.id.express_silver_ll:
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|86", null, null, null, null, null, "");
                // The four service rows open the same web page with a different page parameter,
                // each with its own title string.
                WebViewActivity.start(activity, "http://m.shop.example/purePic.html?page=4#/", getString(R.string.my_express_silver_text));
                break;
            case R.id.fashion_consultant_silver_ll:
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|87", null, null, null, null, null, "");
                WebViewActivity.start(activity, "http://m.shop.example/purePic.html?page=1#/", getString(R.string.my_fashion_silver_text));
                break;
            case R.id.pay_silver_ll:
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|88", null, null, null, null, null, "");
                WebViewActivity.start(activity, "http://m.shop.example/purePic.html?page=2#/", getString(R.string.my_heart_pay_text));
                break;
            case R.id.refund_silver_ll:
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|89", null, null, null, null, null, "");
                WebViewActivity.start(activity, "http://m.shop.example/purePic.html?page=3#/", getString(R.string.my_refund_silver_text));
                break;
            case R.id.ll_favor:
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|5",null,null,null,null,null,"");
                MyFavorActivity.launch(mActivity);
                break;
            case R.id.second_brand_title_rl:
            case R.id.order_detail_title_rl:
                // Shop title in either last-order layout. It gets this listener only when the
                // first shop id is non-zero, and it reads the first shop of the first order kept
                // from the last-order reply.
                ShopActivity.launch(activity, "" + orderList.get(0).getShopInfoList().get(0).getShopId());
                break;
            case R.id.ll_last_order:
                OrderDetailActivity.start(mActivity, orderId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onProductClick() {
        // Marks that the next resume returns from a product page, so refreshOnResume leaves the
        // list as it is.
        pendingRefresh=true;
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight. With an empty list it asks for page 1 again;
        // otherwise it asks for the page after the last one received. On the recommend tab,
        // loadPage ignores the index.
        if (!isLoadingMore) {
            isLoadingMore = true;
            if (recommendList.size() == 0)
                loadPage(1);
            else loadPage(page + 1);
        }
    }


    @Override
    public void onTabClick(View view) {
        // Defaults to RECOMMEND. A view id matching neither case skips setTabType and reloads the
        // current tab from page 1.
        MinePageUtils.TabType currentType = MinePageUtils.TabType.RECOMMEND;
        switch (view.getId()) {
            case R.id.item_mine_recommend_text:
                if (tabType != MinePageUtils.TabType.RECOMMEND) {
                    currentType = MinePageUtils.TabType.RECOMMEND;
                    setTabType(currentType);
                    MaTracker.trackEventWithFloor("TOPLIFE_1544167632034" + "|" + 1, "", "", null, "", "", "");
                } else {
                    // Tapping the active tab does nothing and keeps the loaded list.
                    return;
                }
                break;
            case R.id.item_mine_foot_mark_text:
                if (tabType != MinePageUtils.TabType.FOOT_MARK) {
                    currentType = MinePageUtils.TabType.FOOT_MARK;
                    setTabType(currentType);
                    MaTracker.trackEventWithFloor("TOPLIFE_1544167632034" + "|" + 2, "", "", null, "", "", "");
                } else {
                    return;
                }
                break;
        }
        // Paging is reset and the list cleared before loading, so the other tab's items do not
        // linger under the new one. Load-more is re-enabled until the reply decides.
        page = 1;
        totalCount = 0;
        recommendList.clear();
        adapter.setEmptyVisible(false);
        adapter.setBeans(recommendList);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        loadPage(page);
    }

    public void setTabType(MinePageUtils.TabType currentType) {
        // Keeps the field, the tab view and the adapter on the same tab. loadPage reads the field
        // to choose which request to send.
        tabType = currentType;
        tabView.updateTabStatus(currentType);
        adapter.setTabType(currentType);
    }

    private void scrollToTop() {
        // Position 2 is the index at which onScroll starts showing the sticky tab, so this returns
        // to the point where the tab bar appears.
        listView.smoothScrollToPositionFromTop(2, 0);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Reached from the exit broadcast. It is skipped while the view is gone, because the
        // reload writes to its views.
        if (!isViewDestroyed){
            refreshOnResume();
        }
    }

    private void refreshOnResume() {
        loadUserData();
        // The pending flag is consumed here. Only the first refresh after onProductClick skips the
        // reset.
        if (pendingRefresh){
            pendingRefresh=false;
        }else {
            // With no pending product click, the page returns to the recommend tab at page 1 and
            // scrolls back if it was past the header.
            if (isScrolledPastHeader) {
                scrollToTop();
            }
            page = 1;
            setTabType(MinePageUtils.TabType.RECOMMEND);
            loadPage(page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animations and reload run before isViewDestroyed is cleared, so the flag only gates
        // later refresh() calls.
        playEnterAnimations();
        refreshOnResume();
        isViewDestroyed=false;
    }

    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action delivered to the host activity triggers refresh().
        intentFilter.addAction("com.newminefragment.exit");
        exitReceiver = new ExitReceiver();
        mActivity.registerReceiver(exitReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same activity it was registered on.
        if (exitReceiver != null) {
            mActivity.unregisterReceiver(exitReceiver);
        }
        isViewDestroyed=true;
    }

    private void playEnterAnimations() {
        // The header slides in on each resume. The last-order block uses the slower animation, and
        // only when it is visible.
        Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.mine_slide_left_in);
        personalInfoLayout.startAnimation(slideIn);
        Animation slowSlideIn = AnimationUtils.loadAnimation(mActivity, R.anim.mine_slide_left_in_slow);
        if (lastOrderLayout.getVisibility() == View.VISIBLE) {
            lastOrderLayout.startAnimation(slowSlideIn);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 800);
    }

    /**
     * 重新加载当前页面所有数据
     */
    public void reloadData() {
        // Reloads header data and page 1 of the current tab. It is used when an order countdown
        // ends and, unlike refreshOnResume, keeps the tab and ignores pendingRefresh.
        loadUserData();
        loadPage(1);
    }

    private void loadUserData() {
        // Signed-in users get five header requests and the signed-in layout; everyone else gets
        // the signed-out reset. The tips and special-rights requests are sent in both cases.
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            requestUserInfo();
            requestLastOrder();
            loadMemberInfo();
            requestUnreadMessages();
            requestBirthdayCoupon();
            if (unLoginLayout != null && loginLayout != null) {
                unLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setLoggedIn(false);
        }
        loadGlobalTips();
        requestSpecialRightsShow();
    }

    /**
     * 加载会员等级信息
     */
    private void loadMemberInfo() {
        // Parses the level reply with org.json and Gson. The header is restyled only when the bean
        // has a non-empty level list. Every other outcome, including parse errors and network
        // failure, hides the member card icon and leaves the rest of the header as it was.
        UserLevelRequests.requestUserLevel(activity, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo datas) {
                try {
                    JSONObject jsonParser = new JSONObject(datas.getUrl());
                    JSONObject data = jsonParser.isNull("data") ? null : jsonParser.getJSONObject("data");
                    // A missing success field counts as false, as does a missing data object.
                    boolean status = (jsonParser.isNull("success") ? false : jsonParser.getBoolean("success"));
                    if (status && data != null) {
                        Gson gson = new Gson();
                        memberBean = gson.fromJson(data.toString(), new TypeToken<MemberBean>() {
                        }.getType());
                        if (memberBean != null && memberBean.getLevelList() != null && memberBean.getLevelList().size() != 0) {
                            handler.obtainMessage(0).sendToTarget();
                            // Requested only after memberBean is assigned, since the upgrade popup
                            // built from the reply reads it.
                            requestUpgradeInfo();
                            if (!TextUtils.isEmpty(memberBean.getLevelChangeTips())) {
                                gradeMarqueeLayout.setVisibility(View.VISIBLE);
                                marqueeText.setText(memberBean.getLevelChangeTips());
                            } else {
                                gradeMarqueeLayout.setVisibility(View.GONE);
                            }
                            int resId;
                            // Card icon per level code: 11 silver, 12 and 13 gold, 14 private. Any
                            // other code leaves resId at 0 and hides the icon.
                            switch (memberBean.getCurrentCode()) {
                                case 11:
                                    resId = R.drawable.icon_member_silver;
                                    break;
                                case 12:
                                case 13:
                                    resId = R.drawable.icon_member_gold;
                                    break;
                                case 14:
                                    resId = R.drawable.icon_member_private;
                                    break;
                                default:
                                    resId = 0;
                                    break;
                            }
                            if (resId == 0) {
                                memberCardIcon.setVisibility(View.GONE);
                            } else {
                                memberCardIcon.setVisibility(View.VISIBLE);
                                memberCardIcon.setImageResource(resId);
                            }
                            if (!TextUtils.isEmpty(memberBean.getCurrentName())) {
                                // The level name is put into the title format string. An empty
                                // name keeps whatever text was there before.
                                membershipLevelText.setText(String.format(getString(R.string.member_title_text), memberBean.getCurrentName()));
                            }
                            // The rights text is looked up by current code in the level list; no
                            // match gives an empty string.
                            membershipRightText.setText(getLevelTips(memberBean.getLevelList(), memberBean.getCurrentCode()));
                            applyMemberImages(memberBean.getCurrentCode());
                            applyMemberTextColors(memberBean.getCurrentCode());
                            // The adapter's selected flag is on for codes 12 and 13 only.
                            boolean isSelected = memberBean.getCurrentCode() == 12 || memberBean.getCurrentCode() == 13;
                            tabView.updateTabStyle(memberBean.getCurrentCode());
                            adapter.setSelected(isSelected);
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                            memberCardIcon.setVisibility(View.GONE);
                        }
                    } else {
                        handler.obtainMessage(1).sendToTarget();
                        memberCardIcon.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    memberCardIcon.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpError error) {
                memberCardIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据level等级获得文本
     */
    private String getLevelTips(List<MemberBean.LevelBean> levelList, int currentLevel) {
        // Linear search that returns the tips of the first entry whose code equals the level, or
        // an empty string when none does. Example: for codes 11, 12 and 14, level 12 returns the
        // second entry's tips and level 13 returns "".
        for (MemberBean.LevelBean levelBean : levelList) {
            if (levelBean.getCode() == currentLevel) {
                return levelBean.getTips();
            }
        }
        return "";
    }

    public void requestUnreadMessages() {
        // The unread-count reply comes back to onEnd as 1030 and is then applied by the handler.
        PostRequests.postRequest(activity, this, 1, "msg/unreadNum", null, true,
                1030);
    }

    public void requestUserInfo() {
        // The user profile reply comes back as 1000.
        PostRequests.postRequest(activity, this, 1, "user/getUser", null, true,
                1000);
    }

    public void requestLastOrder() {
        // Asks for page 1 with page size 1, so the reply holds at most the newest order, which
        // bindLastOrder draws.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderType", "4096");
        params.put("page", "1");
        params.put("pageSize", "1");
        params.put("cancelResultList", "0");
        PostRequests.postRequest(activity, this, 1, "orderCenter/list", params, false,
                1002);
    }

    public void loadPage(int index) {
        // Dispatches by the current tab. The recommend request ignores the index.
        if (tabType == MinePageUtils.TabType.RECOMMEND) {
            loadRecommendPage(index);
        } else {
            loadFootmarkPage(index);
        }
    }

    public void loadFootmarkPage(int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(index));
        // 20 per page here matches the 20 in the handler's append check. Changing one without the
        // other breaks the duplicate-page check.
        params.put("pageSize", String.valueOf(20));
        PostRequests.postRequest(activity, this, 1, "user/footmark", params, false,
                1001);
    }

    public void loadRecommendPage(int index) {
        HashMap<String, String> params = new HashMap<>();
        // Fetches up to 200 recommendations in one request. The 1010 reply replaces the list and
        // turns load-more off.
        params.put("position", "619089");
        params.put("limit", "200");
        PostRequests.postRequest(activity, this, 1, "diviner", params, false,
                1010);
    }

    public void requestBirthdayCoupon() {
        // The 1032 reply decides whether the gift icon is visible.
        PostRequests.postRequestWithFlag(activity, this, 1, "coupon/lookBirthdayCoupon", null, false,
                1032, false);
    }

    public void confirmBirthdayCoupon() {
        // Sent when the gift popup is dismissed, and only for a signed-in user.
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            PostRequests.postRequest(activity, this, 1, "coupon/confirmBirthday",
                    null, false, 1033);
        }
    }

    public void requestUpgradeInfo() {
        // Closes any upgrade popup still on screen before asking again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        UserLevelRequests.requestLevelUpdate(activity, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo datas) {
                // Only a reply that carries upgrade info is forwarded to the handler as 1019;
                // anything else is dropped.
                UpgradeInfoResponse response = new UpgradeInfoResponse();
                response.parseJson(datas.getUrl());
                if (response.getUpgradeInfo() != null) {
                    UpgradeInfoBean upgradeInfo = response.getUpgradeInfo();
                    Message msg = Message.obtain();
                    msg.what = 1019;
                    msg.obj = upgradeInfo;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * 加载公共的提示
     */
    private void loadGlobalTips() {
        // Requests tips of kind 2 and shows the first one in the header banner. The banner is
        // hidden before parsing and in every path that lacks a usable tip or fails.
        TipApi.Companion.getTip((BaseActivity) getActivity(), 2, new HttpGroup.FullCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onEnd(DownloadInfo datas) {
                TipBean bean = new Gson().fromJson(datas.getUrl(), TipBean.class);
                tipContent.setVisibility(View.GONE);
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    final TipBean.TipVO tip = bean.getData().get(0);
                    // A tip needs an id and non-empty content to be shown.
                    if (tip == null || tip.getId() == null || TextUtils.isEmpty(tip.getContent())) {
                        tipContent.setVisibility(View.GONE);
                        return;
                    }
                    // Type 1 tips are shown once. On first display the id is appended,
                    // comma-separated, to the global_tips preference; a later reply is hidden when
                    // the stored text already contains the id's text.
                    if (tip.getType() == 1) {
                        if (PrefUtils.getString("global_tips").contains(tip.getId().toString())) {
                            tipContent.setVisibility(View.GONE);
                            return;
                        } else {
                            PrefUtils.putString("global_tips", PrefUtils.getString("global_tips") + "," + tip.getId());
                        }
                    }
                    tipContent.setVisibility(View.VISIBLE);
                    // Splits at the first ASCII colon, falling back to the full-width one, and the
                    // colon stays with the title. Example: "Notice:Delivery delayed" gives title
                    // "Notice:" and body "Delivery delayed". With no colon, the title is empty and
                    // the whole text is the body.
                    int titlePos = tip.getContent().indexOf(":");
                    if (titlePos == -1) {
                        titlePos = tip.getContent().indexOf("：");
                    }
                    if (titlePos == -1) {
                        tipTitleText.setText("");
                        tipContentText.setText(tip.getContent());
                    } else {
                        tipTitleText.setText(tip.getContent().subSequence(0, titlePos + 1));
                        tipContentText.setText(tip.getContent().subSequence(titlePos + 1, tip.getContent().length()));
                    }
                    // A tip with a URL shows the close view and opens the URL on tap. Without one,
                    // the close view is hidden and no click listener is set here.
                    if (!TextUtils.isEmpty(tip.getUrl())) {
                        tipCloseView.setVisibility(View.VISIBLE);
                        tipContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WebViewActivity.start((BaseActivity) getActivity(), tip.getUrl(), null);
                            }
                        });
                    } else {
                        tipCloseView.setVisibility(View.GONE);
                    }
                } else {
                    tipContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(HttpError error) {
                tipContent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEnd(DownloadInfo datas) {
        // Every reply reaching this callback ends the footer's loading state first, whatever
        // request it answers.
        listView.stopLoadMore();
        String requestTag = datas.getMessage();
        // The request code travels as text in the reply's message. A blank message gives 0, which
        // matches no case.
        int reqId = (StringUtils.isBlank(requestTag) ? 0 : Integer.parseInt(requestTag));
        switch (reqId) {
            case 1000: {
                UserResponse userResponse = new UserResponse();
                userResponse.parseJson(datas.getUrl());
                // A reply without a user leaves the previous userBean and posts nothing, so the
                // header keeps its old name.
                userBean = userResponse.getUser();
                if (userBean != null) {
                    // The nickname is also written to preferences under the key nikeName.
                    PrefUtils.putString("nikeName", userBean.getNickname());
                    Message msg = Message.obtain();
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
                break;
            }
            case 1001:
                // The footmark reply is parsed here and applied in the handler. A null bean is
                // still posted, so the handler decides whether to clear or keep the list.
                DivinerProductsRequest response = new DivinerProductsRequest();
                response.parseJson(datas.getUrl());
                DivinerProductsBean bean = response.getProducts();
                Message msg = Message.obtain();
                msg.what = reqId;
                msg.obj = bean;
                handler.sendMessage(msg);
                break;
            case 1010:
                RecommendListResponse recommendListResponse = new RecommendListResponse();
                recommendListResponse.parseJson(datas.getUrl());
                List<RecommendBean> list = recommendListResponse.getRecommendList();
                // Recommendations arrive as a single batch. page resets to 1, the list is replaced
                // and load-more is turned off whatever the count.
                page = 1;
                recommendList.clear();
                if (list != null && list.size() > 0) {
                    // An empty reply leaves totalCount unchanged.
                    totalCount = list.size();
                }

                if (ListUtils.isNotEmpty(list)) {
                    recommendList.addAll(list);
                }
                listView.setPullLoadEnable(false);
                listView.setAutoLoadEnable(false);
                if (recommendList.size() == 0) {
                    adapter.setEmptyVisible(true);
                }
                adapter.setBeans(recommendList);
                if (isScrolledPastHeader && page == 1) {
                    scrollToTop();
                }
                isLoadingMore = false;
                break;
            case 1030:
                MessageCountRequest countRequest = new MessageCountRequest();
                countRequest.parseJson(datas.getUrl());
                MessageNumBean messageNumBean = countRequest.getMessageNum();
                if (messageNumBean != null && messageNumBean.getMsgUnread() != null) {
                    msg = Message.obtain();
                    msg.what = 1030;
                    msg.obj = messageNumBean;
                    handler.sendMessage(msg);
                }
                break;
            case 1002:
                OrderInfoListResponse orderInfoListResponse = new OrderInfoListResponse();
                orderInfoListResponse.parseJson(datas.getUrl());
                if (orderInfoListResponse.getOrderInfoList() != null) {
                    // currentTime from this reply is the clock the unpaid-order countdown measures
                    // against.
                    orderList = orderInfoListResponse.getOrderInfoList().getOrderList();
                    currentTime = orderInfoListResponse.getOrderInfoList().getCurrentTime();
                    if (orderList != null && orderList.size() > 0) {
                        lastOrderLayout.setVisibility(View.VISIBLE);
                        // The newest order's id is kept in orderId. A later requestPresalePay
                        // overwrites it.
                        orderId = orderList.get(0).getOrderId();
                        bindLastOrder(orderList.get(0));
                    } else {
                        lastOrderLayout.setVisibility(View.GONE);
                    }
                } else {
                    lastOrderLayout.setVisibility(View.GONE);
                }
                break;
            case 1032:
                BirthdayCouponListResponse birthdayCouponListResponse = new BirthdayCouponListResponse();
                birthdayCouponListResponse.parseJson(datas.getUrl());
                // Coupons are stored even when the reply is not a success. The icon, however,
                // needs success true, code 0 and a non-empty list; a missing code counts as -1.
                birthdayCoupons = birthdayCouponListResponse.getBirthdayCoupons();
                try {
                    JSONObject jsonObject = new JSONObject(datas.getUrl());
                    boolean status = !jsonObject.isNull("success") && jsonObject.getBoolean("success");
                    int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                    if (status && code == 0 && ListUtils.isNotEmpty(birthdayCoupons)) {
                        birthdayGiftIcon.setVisibility(View.VISIBLE);
                    } else {
                        birthdayGiftIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1042:
                try {
                    JSONObject jsonObject = new JSONObject(datas.getUrl());
                    boolean status = !jsonObject.isNull("success") && jsonObject.getBoolean("success");
                    // The half rights icon appears only when success and data are both true.
                    // Otherwise both icons are hidden.
                    boolean show = !jsonObject.isNull("data") && jsonObject.getBoolean("data");
                    if (status && show) {
                        rightsHalfIcon.setVisibility(View.VISIBLE);
                        rightsAllIcon.setVisibility(View.GONE);
                    } else {
                        rightsHalfIcon.setVisibility(View.GONE);
                        rightsAllIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1045:
                PreSellResponse preSellResponse = new PreSellResponse();
                preSellResponse.parseJson(datas.getUrl());
                if (preSellResponse.getPreSell() != null) {
                    PreSellBean preSellBean = preSellResponse.getPreSell();
                    if (preSellBean != null) {
                        String payUrl = preSellBean.getPayUrl();
                        // If coupons are allowed or there is no pay URL, the tail-payment popup
                        // opens for the order stored by requestPresalePay. Otherwise the pay URL
                        // opens directly in a web view with source 999.
                        if (preSellBean.isCanUseCoupon() || TextUtils.isEmpty(payUrl)) {
                            showPaymentTail(orderId, preSellBean);
                        } else {
                            WebViewActivity.startWithLoginFrom(mActivity, payUrl, "支付", 999, 1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the last-order block from scratch. One SKU uses the single layout with full item
     * details; two or more use the multi layout with a horizontal strip and a total count. A null
     * or empty SKU list leaves the block empty.
     */
    public void bindLastOrder(final OrderInfo order) {
        lastOrderLayout.removeAllViews();
        View view;
        if (order.getSkuInfoList() != null && order.getSkuInfoList().size() > 0) {
            if (order.getSkuInfoList().size() < 2) {
                view = View.inflate(mActivity, R.layout.item_my_order_single, null);

                TagTextView firstOrderNameTv = (TagTextView) view.findViewById(R.id.my_order_first_name_tv);
                TextView orderPriceTv = (TextView) view.findViewById(R.id.my_order_price_tv);
                TextView orderFirstNumTv = (TextView) view.findViewById(R.id.my_order_first_num_tv);
                TextView orderFirstPriceTv = (TextView) view.findViewById(R.id.my_order_first_price_tv);
                TextView orderStatusStrTv = (TextView) view.findViewById(R.id.order_status_str_tv);
                TextView orderFirstAttrTv = (TextView) view.findViewById(R.id.attribute_tv);
                ImageView orderFirstArrowIv = (ImageView) view.findViewById(R.id.right_arrow_iv);
                TextView shopNameTv = (TextView) view.findViewById(R.id.shop_info_name_tv);
                TextView firstSendTv = (TextView) view.findViewById(R.id.first_my_order_send_tv);
                TextView goodsReturnTv = (TextView) view.findViewById(R.id.goods_7day_return_tv);
                ImageView logoIv = (ImageView) view.findViewById(R.id.brand_picture_iv);
                ImageView orderFirstPicIv = (ImageView) view.findViewById(R.id.my_order_first_pic_iv);
                RelativeLayout firstItemLayout = (RelativeLayout) view.findViewById(R.id.product_item_rl);
                RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.order_detail_title_rl);
                RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.item_first_view_bottom_rl);
                RelativeLayout normalLayout = (RelativeLayout) view.findViewById(R.id.normal_fir_title_rl);
                RelativeLayout preSellLayout = (RelativeLayout) view.findViewById(R.id.pre_sell_fir_title_rl);

                TextView firstPreShopNameTv = (TextView) view.findViewById(R.id.pre_fir_shop_name_tv);
                final TextView preOrderTipsTv = (TextView) view.findViewById(R.id.pre_fir_order_tips_tv);
                final TextView preOrdersStatusTv = (TextView) view.findViewById(R.id.pre_fir_orders_status_tv);
                final RelativeLayout countDownRl = (RelativeLayout) view.findViewById(R.id.first_count_down_rl);
                TimeSimpleView countDownTime = (TimeSimpleView) view.findViewById(R.id.first_count_down_view);

                // The item row and the bottom bar both open the order's detail page.
                firstItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDetailActivity.start(mActivity, order.getOrderId());
                    }
                });
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.start(mActivity, order.getOrderId());
                    }
                });

                OrderInfo.SkuInfo skuInfo = order.getSkuInfoList().get(0);
                OrderInfo.ColorInfo colorInfo = skuInfo.getColorInfo();
                OrderInfo.SizeInfo sizeInfo = skuInfo.getSizeInfo();
                // Attribute line: the colour value plus a space, then the size as "name:value", or
                // the value alone when it has no name. Example: colour "Black" with size name
                // "Size" and value "M" gives "Black Size:M".
                StringBuilder productAttribute = new StringBuilder();
                if (colorInfo != null && !StringUtils.isNullOrEmpty(colorInfo.getValue())) {
                    productAttribute.append(colorInfo.getValue() + " ");
                }
                if (sizeInfo != null && !StringUtils.isNullOrEmpty(sizeInfo.getValue())) {
                    if (sizeInfo.getName() != null && sizeInfo.getName().length() > 0) {
                        productAttribute.append(sizeInfo.getName() + ":" + sizeInfo.getValue());
                    } else {
                        productAttribute.append(sizeInfo.getValue());
                    }
                }
                firstOrderNameTv.setText(skuInfo.getSkuName());
                firstOrderNameTv.hidePreIcon();
                if (skuInfo.getActs() != null) {
                    ActivityCollectModelKT.PresellActModel presellActModel = skuInfo.getActs().getPresell();
                    ActivityCollectModelKT.SuitActModel suitActModel = skuInfo.getActs().getSuit();
                    // The name tag prefers the presell icon over the suit icon, each only when the
                    // icon is non-empty and showTag is true.
                    if (presellActModel != null && !TextUtils.isEmpty(presellActModel.getTagIcon()) && presellActModel.getShowTag()) {
                        firstOrderNameTv.setPreIcon(presellActModel.getTagIcon());
                    } else if (suitActModel != null && !TextUtils.isEmpty(suitActModel.getTagIcon()) && suitActModel.getShowTag()) {
                        firstOrderNameTv.setPreIcon(suitActModel.getTagIcon());
                    }
                    // Suit properties replace colour and size entirely. The builder is emptied,
                    // then each complete name/value pair is appended with a full-width colon, with
                    // no separator between pairs.
                    if (suitActModel != null && ListUtils.isNotEmpty(suitActModel.getProps())) {
                        if (!TextUtils.isEmpty(productAttribute)) {
                            productAttribute = new StringBuilder();
                        }
                        for (ActivityCollectModelKT.SuitActModel.Property property : suitActModel.getProps()) {
                            if (!TextUtils.isEmpty(property.getPropName()) && !TextUtils.isEmpty(property.getPropValue())) {
                                productAttribute.append(property.getPropName() + "：" + property.getPropValue());
                            }
                        }
                    }
                }
                orderFirstNumTv.setText("x" + skuInfo.getNum());
                orderPriceTv.setText(order.getShouldPayStr());
                String price = "\uffe5" + skuInfo.getPrice();
                orderFirstPriceTv.setText(StringUtils.buildSizedText(mActivity, price, 0, 1, 10));
                orderFirstAttrTv.setText(productAttribute.toString());

                boolean isPreShow = false;
                // An earnest-money presell (activity type 2, pay type 1) replaces the
                // return-policy line with the earnest text. Otherwise is7 equal to 1 shows the
                // support_7day_return_text string, and anything else, null included, shows the
                // nonsupport one.
                if (skuInfo.getActs() != null && skuInfo.getActs().getPresell() != null
                        && skuInfo.getActs().getPresell().getActivityType() != null
                        && skuInfo.getActs().getPresell().getActivityType() == 2
                        && skuInfo.getActs().getPresell().getPayType() != null
                        && skuInfo.getActs().getPresell().getPayType() == 1) {
                    Drawable drawable = mActivity.getResources().getDrawable(
                            R.drawable.ic_tips);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    goodsReturnTv.setCompoundDrawables(drawable, null, null, null);
                    goodsReturnTv.setTextColor(getResources().getColor(R.color.luxury_gold));
                    goodsReturnTv.setText(R.string.pre_sale_earnest_text);
                } else {
                    if (skuInfo.getIs7() != null && skuInfo.getIs7() == 1) {
                        Drawable drawable = mActivity.getResources().getDrawable(
                                R.drawable.ic_no_reason_return);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        goodsReturnTv.setCompoundDrawables(drawable, null, null, null);
                        goodsReturnTv.setTextColor(getResources()
                                .getColor(R.color.font_C_secondary_info_color_black_gray));
                        goodsReturnTv.setText(R.string.support_7day_return_text);
                    } else {
                        Drawable drawable = mActivity.getResources().getDrawable(
                                R.drawable.ic_no7days);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        goodsReturnTv.setCompoundDrawables(drawable, null, null, null);
                        goodsReturnTv.setTextColor(getResources()
                                .getColor(R.color.font_C_secondary_info_color_black_gray));
                        goodsReturnTv.setText(R.string.nonsupport_7day_return_text);
                    }
                }

                // isPreShow is false here, so bindOrderStatus works out the presell display from
                // the presell model and the order state alone.
                ActivityCollectModelKT.PresellActModel preSell = skuInfo.getActs() != null ? skuInfo.getActs().getPresell() : null;
                bindOrderStatus(countDownRl, countDownTime, firstSendTv, orderStatusStrTv, preOrderTipsTv, normalLayout, preSellLayout, preOrdersStatusTv,
                        order, preSell, isPreShow);

                if (ListUtils.isNotEmpty(order.getShopInfoList()) && !StringUtils.isNullOrEmpty(order.getShopInfoList().get(0).getShopName())) {
                    shopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                    firstPreShopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                }
                // The shop title becomes clickable, with an arrow, only when the first shop id is
                // non-zero.
                if (order.getShopInfoList() != null && order.getShopInfoList().size() > 0
                        && order.getShopInfoList().get(0).getShopId() != 0) {
                    titleLayout.setOnClickListener(this);

                    orderFirstArrowIv.setVisibility(View.VISIBLE);
                } else {
                    orderFirstArrowIv.setVisibility(View.GONE);
                }
                // The product image uses 0 for both placeholder arguments. The shop logo loads
                // only when a logo URL exists.
                ImageLoader.loadWithPlaceholder(mActivity, orderFirstPicIv,
                        order.getSkuInfoList().get(0).getImageUrl(), 0, 0);
                if (ListUtils.isNotEmpty(order.getShopInfoList()) && !TextUtils.isEmpty(order.getShopInfoList().get(0).getLogo())) {
                    ImageLoader.loadWithPlaceholder(mActivity, logoIv, order.getShopInfoList().get(0).getLogo(),
                            R.drawable.ic_default_product_shop, R.drawable.ic_default_product_shop);
                }
            } else {
                view = View.inflate(mActivity, R.layout.item_my_order_many, null);

                TextView orderAmountTv = (TextView) view.findViewById(R.id.order_num_tv);
                TextView orderPriceTv = (TextView) view.findViewById(R.id.sec_order_price_tv);
                TextView orderSecShopNameTv = (TextView) view.findViewById(R.id.shop_info_second_orders_name_tv);
                TextView orderStatusTv = (TextView) view.findViewById(R.id.sec_orders_status_tv);
                TextView orderSecSendTv = (TextView) view.findViewById(R.id.my_order_second_send_tv);
                ImageView logoIv = (ImageView) view.findViewById(R.id.sec_brand_picture_iv);
                ImageView orderArrowIv = (ImageView) view.findViewById(R.id.sec_right_arrow_iv);
                RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(R.id.sec_item_view_bottom_rl);
                RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.second_brand_title_rl);
                RelativeLayout productItemLayout = (RelativeLayout) view.findViewById(R.id.sec_order_product_item_rl);
                RelativeLayout secNormalLayout = (RelativeLayout) view.findViewById(R.id.normal_sec_title_rl);
                RelativeLayout secPreSellLayout = (RelativeLayout) view.findViewById(R.id.pre_sell_sec_title_rl);

                TextView secPreShopNameTv = (TextView) view.findViewById(R.id.pre_sec_shop_name_tv);
                final TextView secPreOrdersStatusTv = (TextView) view.findViewById(R.id.pre_sec_orders_status_tv);
                final TextView preSecOrderTipsTv = (TextView) view.findViewById(R.id.pre_sec_order_tips_tv);
                final RelativeLayout secCountDownRl = (RelativeLayout) view.findViewById(R.id.second_count_down_rl);
                TimeSimpleView secCountDownTime = (TimeSimpleView) view.findViewById(R.id.second_count_down_view);
                RecyclerView horizontalRecyclerView = (RecyclerView) view
                        .findViewById(R.id.horizontal_rv);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                horizontalRecyclerView.setLayoutManager(layoutManager);
                // A local adapter for the horizontal item strip, separate from the adapter field.
                // Any item tap opens the order's detail page and ignores the id the adapter passes
                // in.
                RecentOrderAdapter adapter = new RecentOrderAdapter(mActivity, order.getSkuInfoList());
                adapter.setListener(new RecentOrderAdapter.ClickListener() {
                    @Override
                    public void onItemClick(View view, long orderId) {
                        OrderDetailActivity.start(mActivity, order.getOrderId());
                    }
                });
                horizontalRecyclerView.setAdapter(adapter);

                productItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDetailActivity.start(mActivity, order.getOrderId());
                    }
                });
                int amount = 0;
                boolean isPreSell = false;
                ActivityCollectModelKT.PresellActModel preSell = null;
                // Sums quantities and scans for presell. preSell ends as the model of the last SKU
                // with acts, which may be null. isPreSell turns true on an activity-type 1 item
                // and back to false on a gift item seen while it is true. Example: a presell item
                // then a gift gives false; a gift then a presell item gives true.
                for (OrderInfo.SkuInfo skuInfo : order.getSkuInfoList()) {
                    amount += skuInfo.getNum();
                    if (skuInfo.getActs() != null) {
                        preSell = skuInfo.getActs().getPresell();
                        if (preSell != null && preSell.getActivityType() != null && preSell.getActivityType() == 1) {
                            isPreSell = true;
                        }
                    }
                    if (isPreSell && skuInfo.getIsGift() != null && skuInfo.getIsGift() == 1) {
                        isPreSell = false;//赠品不按预售显示
                    }
                }
                // Example: quantities 2 and 1 give "共 3 件".
                SessionUtils.setText(orderAmountTv, "共 " + amount + " 件");
                orderPriceTv.setText(order.getShouldPayStr());
                if (ListUtils.isNotEmpty(order.getShopInfoList()) && !StringUtils.isNullOrEmpty(order.getShopInfoList().get(0).getShopName())) {
                    orderSecShopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                    secPreShopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                }
                if (ListUtils.isNotEmpty(order.getShopInfoList()) && order.getShopInfoList().get(0).getShopId() != 0) {
                    titleLayout.setOnClickListener(this);
                    orderArrowIv.setVisibility(View.VISIBLE);
                } else {
                    orderArrowIv.setVisibility(View.GONE);
                }
                bindOrderStatus(secCountDownRl, secCountDownTime, orderSecSendTv, orderStatusTv, preSecOrderTipsTv, secNormalLayout, secPreSellLayout, secPreOrdersStatusTv,
                        order, preSell, isPreSell);

                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDetailActivity.start(mActivity, order.getOrderId());
                    }
                });
                if (ListUtils.isNotEmpty(order.getShopInfoList()) && !TextUtils.isEmpty(order.getShopInfoList().get(0).getLogo())) {
                    ImageLoader.loadWithPlaceholder(mActivity, logoIv, order.getShopInfoList().get(0).getLogo(),
                            R.drawable.ic_default_product_shop, R.drawable.ic_default_product_shop);
                }
            }
            lastOrderLayout.addView(view);
        }
    }

    private void bindOrderStatus(RelativeLayout countDownRl, TimeSimpleView countDownTime,
                                 TextView orderSecSendTv, TextView orderStatusTv, TextView orderTipsTv,
                                 RelativeLayout normalLayout, RelativeLayout preSellLayout,
                                 TextView preOrdersStatusTv, final OrderInfo order,
                                 ActivityCollectModelKT.PresellActModel preSell, boolean isPreSell) {
        // Defaults to the normal title with the action button hidden. A presell model switches to
        // the presell title, and the rules below may switch back. The state switch then sets the
        // status texts and the action button.
        orderSecSendTv.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
        preSellLayout.setVisibility(View.GONE);
        int state = order.getOrderState();
        boolean isPreShow = false;
        boolean isPreSellClosed = false;
        String tips = "";
        if (preSell != null) {
            normalLayout.setVisibility(View.GONE);
            preSellLayout.setVisibility(View.VISIBLE);
            // Activity type 1: states 1 to 3 show the ship date and keep the presell title unless
            // isPreSell is set; other states use the normal title.
            if (preSell != null && preSell.getActivityType() != null && preSell.getActivityType() == 1) {
                if (state == 1 || state == 2 || state == 3) {
                    if (isPreSell) {
                        normalLayout.setVisibility(View.VISIBLE);
                        preSellLayout.setVisibility(View.GONE);
                    }
                    tips = preSell.getShipDate();
                } else {
                    normalLayout.setVisibility(View.VISIBLE);
                    preSellLayout.setVisibility(View.GONE);
                }
            }
            // Type 2 with pay type 2: states 1 to 3 show the ship date on the presell title; other
            // states revert to the normal title.
            if (preSell != null && preSell.getActivityType() != null && preSell.getActivityType() == 2 && preSell.getPayType() != null && preSell.getPayType() == 2) {
                if (state == 1 || state == 2 || state == 3) {
                    tips = preSell.getShipDate();
                } else {
                    normalLayout.setVisibility(View.VISIBLE);
                    preSellLayout.setVisibility(View.GONE);
                }
            }
            // Type 2 with pay type 1 marks earnest-money display. States 2 and 3 show the ship
            // date. State -1 shows the presell text and marks the order closed when the first or
            // final payment was cancelled, and otherwise reverts to normal. Every other state
            // shows the presell text.
            if (preSell != null && preSell.getActivityType() != null && preSell.getActivityType() == 2 && preSell.getPayType() != null && preSell.getPayType() == 1) {
                isPreShow = true;
                if (state == 2 || state == 3) {
                    tips = preSell.getShipDate();
                } else if (state == -1) {
                    if (order.getFirstCancel() != null && order.getFirstCancel() == 1) {
                        isPreSellClosed = true;
                        tips = order.getOrderPreSellStr();
                    } else if (order.getFinalCancel() != null && order.getFinalCancel() == 1) {
                        isPreSellClosed = true;
                        tips = order.getOrderPreSellStr();
                    } else {
                        normalLayout.setVisibility(View.VISIBLE);
                        preSellLayout.setVisibility(View.GONE);
                    }
                } else {
                    tips = order.getOrderPreSellStr();
                }
            }
            if (orderTipsTv != null && !TextUtils.isEmpty(tips)) {
                orderTipsTv.setText(tips);
            } else {
                orderTipsTv.setText("");
            }

            // State 4 on a presell order adds a logistics button. State 4 without presell gets no
            // button from this block.
            if (order.getOrderState() == 4) {
                orderSecSendTv.setText("查看物流");
                orderSecSendTv.setVisibility(View.VISIBLE);
                orderSecSendTv.setOnClickListener(new LogisticsClickListener(order.getOrderId()));
            }
        }

        // Runs for every order, presell or not. Most states write both the normal and presell
        // status views, so whichever title is visible reads correctly. States not listed leave the
        // texts as inflated.
        switch (state) {
            case 0:
                orderStatusTv.setText("新订单");
                orderStatusTv.setTextColor(mActivity.getResources().getColor(
                        R.color.font_A_assistant_color_black));
                break;
            case 1:
                // An earnest-money order awaiting its deposit gets a button that opens the pay URL
                // with source 999.
                if (isPreShow) {
                    preOrdersStatusTv.setText("待付定金");
                    preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                    orderSecSendTv.setText(mActivity.getString(R.string.pre_sale_pay_start_str1));
                    orderSecSendTv.setVisibility(View.VISIBLE);
                    orderSecSendTv.setOnClickListener(new PayClickListener(order.getPayUrl(), 999));
                } else {
                    preOrdersStatusTv.setText("待支付");
                    preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                    Long auto = null;
                    Long cancel = null;
                    String autoShowCancelTime = order.getAutoShowCancelTime();
                    if (!TextUtils.isEmpty(autoShowCancelTime)) {
                        // Cancel deadline = autoShowCancelTime seconds × 1000 + submit time in ms.
                        // Example: "3600" with submit time S gives S + 3,600,000.
                        auto = Long.valueOf(autoShowCancelTime) * 1000;
                    }
                    if (auto != null && order.getDateSubmitMillisecond() != null) {
                        cancel = auto + order.getDateSubmitMillisecond();
                    }
                    if (currentTime != null && cancel != null) {
                        startCountDown(countDownRl, countDownTime, currentTime, cancel);
                        // With 30 whole minutes or less left, the countdown row itself becomes the
                        // pay button; otherwise a plain pay button shows. Example: 1,600,000 ms
                        // left divides to 26, so the countdown shows; 2,400,000 ms gives 40, so
                        // the button shows.
                        if ((cancel - currentTime) / (1000 * 60) <= 30) {
                            //未付款 且 倒计时小于半小时时
                            orderSecSendTv.setVisibility(View.GONE);
                            countDownRl.setVisibility(View.VISIBLE);
                            countDownRl.setOnClickListener(new PayClickListener(order.getPayUrl(), 2));
                        } else {
                            countDownRl.setVisibility(View.GONE);
                            orderSecSendTv.setText(mActivity.getString(R.string.pay_my_order_str));
                            orderSecSendTv.setVisibility(View.VISIBLE);
                            orderSecSendTv.setOnClickListener(new PayClickListener(order.getPayUrl(), 2));
                        }
                    } else {
                        // With no server time or no deadline, no countdown runs and the plain pay
                        // button is shown.
                        countDownRl.setVisibility(View.GONE);
                        orderSecSendTv.setText(mActivity.getString(R.string.pay_my_order_str));
                        orderSecSendTv.setVisibility(View.VISIBLE);
                        orderSecSendTv.setOnClickListener(new PayClickListener(order.getPayUrl(), 2));
                    }
                    orderStatusTv.setText("待支付");
                    orderStatusTv.setTextColor(Color.parseColor("#c0a369"));
                }
                break;
            case 2:
            case 3:
                preOrdersStatusTv.setText("待发货");
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                orderStatusTv.setText("待发货");
                orderStatusTv.setTextColor(mActivity.getResources().getColor(
                        R.color.font_A_assistant_color_black));
                break;
            case -1:
                // A cancelled presell order reads as closed when a payment stage was cancelled,
                // and as cancelled otherwise.
                if (isPreSellClosed) {
                    preOrdersStatusTv.setText("订单关闭");
                } else {
                    preOrdersStatusTv.setText("已取消订单");
                }
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                orderStatusTv.setText("已取消订单");
                orderStatusTv.setTextColor(mActivity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                break;
            case 4:
                orderStatusTv.setText("配送中");
                orderStatusTv.setTextColor(mActivity.getResources().getColor(
                        R.color.font_A_assistant_color_black));
                preOrdersStatusTv.setText("配送中");
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                break;
            case 5:
            case 6:
                preOrdersStatusTv.setText("已完成");
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                orderStatusTv.setText("已完成");
                orderStatusTv.setTextColor(mActivity.getResources().getColor(
                        R.color.font_A_assistant_color_black));
                break;
            case 7:
                preOrdersStatusTv.setText("已付定金");
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                break;
            case 8:
                // Balance due: the button requests presale pay info, and the 1045 reply chooses
                // between the popup and web payment.
                preOrdersStatusTv.setText("待付尾款");
                preOrdersStatusTv.setTextColor(mActivity.getResources().getColor(R.color.luxury_gold));
                orderSecSendTv.setText(mActivity.getString(R.string.pre_sale_pay_tail_str1));
                orderSecSendTv.setVisibility(View.VISIBLE);
                orderSecSendTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPresalePay(order.getOrderId());
                    }
                });
                break;

        }
    }

    /**
     * Captures the order id at bind time, so the button opens logistics for that order even after
     * the orderId field changes.
     */
    private class LogisticsClickListener implements View.OnClickListener {
        private long orderId;

        public LogisticsClickListener(long orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onClick(View view) {
            LogictiscsActivity.start(mActivity, orderId);
        }
    }

    /**
     * Opens the pay URL in a web view with the given source code. A null or empty URL makes the
     * tap do nothing.
     */
    private class PayClickListener implements View.OnClickListener {

        private String payUrl;
        private int source;

        public PayClickListener(String payUrl, int source) {
            this.payUrl = payUrl;
            this.source = source;
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(payUrl) || StringUtils.isNullOrEmpty(payUrl))
                return;
            WebViewActivity.startWithLoginFrom(mActivity, payUrl, "支付", source, 1);
        }
    }

    private void bindUserInfo() {
        // The header avatar uses the mid-size image URL and the top bar the small one. Both are
        // cropped to a circle with the default icon as placeholder and error image.
        userNameText.setText(userBean.getNickname());
        ImageLoader.loadCircleWithPlaceholder(mActivity, userBean.getYunMidImageUrl(), phoneIcon,
                R.drawable.default_user_icon, R.drawable.default_user_icon);
        ImageLoader.loadCircleWithPlaceholder(mActivity, userBean.getYunSmaImageUrl(), topPicIcon,
                R.drawable.default_user_icon, R.drawable.default_user_icon);
    }

    @Override
    public void onError(HttpError error) {
        listView.stopLoadMore();
        String status = error.getTag();
        // The error tag carries the same request code as the success path. Only the last-order
        // request (1002) and the footmark page request (1001) get error handling. Every other
        // failure just ends the list's loading state.
        int errorType = (StringUtils.isBlank(status) ? 0 : Integer.parseInt(status));
        switch (errorType) {
            case 1001:
                // Frees the load-more guard so the next scroll can retry the page.
                isLoadingMore = false;
                break;
            case 1002:
                // A failed last-order request hides the block instead of keeping old content.
                lastOrderLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onReady() {

    }

    private void showBirthdayGift(List<BirthdayCouponBean> couponBeans) {
        // The cast requires the host to be MainActivity. The gift view receives its popup so it
        // can close it.
        BirthdayGiftView giftView = new BirthdayGiftView((MainActivity) getActivity(), couponBeans);
        giftView.setWin(createBirthdayPopup(giftView));

    }

    private PopupWindow createBirthdayPopup(View contentView) {
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Semi-transparent dark backdrop; touches outside the content close the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setClippingEnabled(false);
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Any dismissal, including an outside tap, hides the gift icon and confirms the birthday
        // coupons with the server.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                birthdayGiftIcon.setVisibility(View.GONE);
                confirmBirthdayCoupon();
            }
        });
        return window;
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes on the exit action. refresh() itself skips the reload once the view is
            // destroyed.
            refresh();
        }
    }

    private void applyMemberTextColors(int levelCode) {
        // Three palettes by level: 14, then 12 or 13, then every other code, including the
        // signed-out 11.
        int titleColor, textColor, tipsColor, itemColor, headerTextColor, marqueeTextColor;
        if (levelCode == 14) {
            titleColor = getResources().getColor(R.color.my_black_text_50per_color);
            textColor = getResources().getColor(R.color.my_black_text_color);
            tipsColor = getResources().getColor(R.color.my_black_text_65per_color);
            itemColor = getResources().getColor(R.color.my_black_text_color);
            headerTextColor = getResources().getColor(R.color.white);
            marqueeTextColor = getResources().getColor(R.color.black_30per_color);
        } else if (levelCode == 12 || levelCode == 13) {
            titleColor = getResources().getColor(R.color.font_A_assistant_color_black);
            textColor = getResources().getColor(R.color.font_A_assistant_color_black);
            tipsColor = getResources().getColor(R.color.my_gold_font_A_65per_color);
            itemColor = getResources().getColor(R.color.font_A_assistant_color_black);
            headerTextColor = getResources().getColor(R.color.font_A_assistant_color_black);
            marqueeTextColor = getResources().getColor(R.color.black_50per_color);
        } else {
            titleColor = getResources().getColor(R.color.my_silver_font_C_50per_color);
            textColor = getResources().getColor(R.color.font_D_weak_info_color_gray);
            tipsColor = getResources().getColor(R.color.my_silver_font_D_40per_color);
            itemColor = getResources().getColor(R.color.font_C_secondary_info_color_black_gray);
            headerTextColor = getResources().getColor(R.color.white);
            marqueeTextColor = getResources().getColor(R.color.black_30per_color);
        }
        purseText.setTextColor(titleColor);
        personalMsgText.setTextColor(titleColor);
        userNameText.setTextColor(textColor);
        membershipLevelText.setTextColor(tipsColor);
        membershipRightText.setTextColor(tipsColor);
        expressText.setTextColor(itemColor);
        fashionText.setTextColor(itemColor);
        payText.setTextColor(itemColor);
        refundText.setTextColor(itemColor);
        topTitleText.setTextColor(headerTextColor);
        marqueeText.setTextColor(marqueeTextColor);
    }

    private void applyMemberImages(int levelCode) {
        int backgroundResId, birthdayResId, walletResId, messageResId;
        int expressResId, fashionResId, payResId, refundResId;
        int shadowResId, shoppingCarResId, customerResId;
        // Same three-way split as the text colours. The gold and black tiers share one shadow
        // image, and the silver and black tiers share the cart and customer icons.
        if (levelCode == 14) {
            backgroundResId = R.drawable.pic_bg_black;
            birthdayResId = R.drawable.ic_gift_black;
            walletResId = R.drawable.ic_wallet_black;
            messageResId = R.drawable.ic_message_black;
            expressResId = R.drawable.ic_express_black;
            fashionResId = R.drawable.ic_fashion_consultant_black;
            payResId = R.drawable.ic_pay_black;
            refundResId = R.drawable.ic_refund_black;
            shadowResId = R.drawable.pic_shadow_of_list_up_gold_black;
            shoppingCarResId = R.drawable.ic_shopping_cart;
            customerResId = R.drawable.ic_customer_w;
        } else if (levelCode == 12 || levelCode == 13) {
            backgroundResId = R.drawable.pic_bg_gold;
            birthdayResId = R.drawable.ic_gift_gold;
            walletResId = R.drawable.ic_wallet_gold;
            messageResId = R.drawable.ic_message_gold;
            expressResId = R.drawable.ic_express_gold;
            fashionResId = R.drawable.ic_fashion_consultant_gold;
            payResId = R.drawable.ic_pay_gold;
            refundResId = R.drawable.ic_refund_gold;
            shadowResId = R.drawable.pic_shadow_of_list_up_gold_black;
            shoppingCarResId = R.drawable.ic_list_shoppingcat;
            customerResId = R.drawable.ic_customer_b;
        } else {
            backgroundResId = R.drawable.pic_bg_silver;
            birthdayResId = R.drawable.ic_gift_silver;
            walletResId = R.drawable.ic_wallet_silver;
            messageResId = R.drawable.ic_message_silver;
            expressResId = R.drawable.ic_express_silver;
            fashionResId = R.drawable.ic_fashion_consultant_silver;
            payResId = R.drawable.ic_pay_silver;
            refundResId = R.drawable.ic_refund_silver;
            shadowResId = R.drawable.pic_shadow_of_list_up_silver;
            shoppingCarResId = R.drawable.ic_shopping_cart;
            customerResId = R.drawable.ic_customer_w;
        }
        backgroundImage.setImageResource(backgroundResId);
        // Turning the drawing cache off discards the old cached bitmap. The next getDrawingCache
        // in the scroll listener then captures the new background for the sticky tab strip.
        backgroundImage2.setDrawingCacheEnabled(false);
        backgroundImage2.setImageResource(backgroundResId);
        backgroundImage2.setDrawingCacheEnabled(true);
        birthdayGiftIcon.setBackgroundResource(birthdayResId);
        purseIcon.setBackgroundResource(walletResId);
        personalMsgIcon.setBackgroundResource(messageResId);
        expressIcon.setBackgroundResource(expressResId);
        fashionIcon.setBackgroundResource(fashionResId);
        payIcon.setBackgroundResource(payResId);
        refundIcon.setBackgroundResource(refundResId);
        shadowIcon.setBackgroundResource(shadowResId);
        shoppingCartIcon.setBackgroundResource(shoppingCarResId);
        customerIcon.setBackgroundResource(customerResId);
    }

    public void requestSpecialRightsShow() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the device model and the IMEI from PhoneUtils. The 1042 reply toggles the rights
        // icons.
        params.put("model", DeviceUtils.getDeviceModel());
        params.put("devId", PhoneUtils.getImei(getActivity()));
        PostRequests.postRequestWithFlag(activity, this, 1, "user/special/isShow", params, false,
                1042, false);
    }

    private void openCustomerService()  {
        HashMap<String, String> params = new HashMap<>();
        // Requests the customer-service URL with page type 6. The reply goes to dataCallback, not
        // to onEnd.
        params.put("pageType", "6");
        HelpRequests.requestServiceUrl(activity, dataCallback, params);
    }

    public void requestPresalePay(long orderId) {
        // The id is stored first because the 1045 branch of onEnd reads orderId to open the
        // tail-payment popup.
        this.orderId = orderId;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        params.put("first", "1");
        // The reply comes back to onEnd as 1045.
        PostRequests.postRequest(mActivity, this, 0, "balance/presale_pay", params, true,
                1045);
    }

    /**
     * The last tail-payment view opened, kept so that closing the coupon popup can make it reload.
     */
    public PaymentTailView paymentTailView = null;

    public void showPaymentTail(long orderId, PreSellBean preSellBean) {
        // The popup is created and shown before it is handed to the view, which uses it to dismiss
        // itself.
        paymentTailView = new PaymentTailView(mActivity, orderId, preSellBean);
        PopupWindow paymentPopup = createPaymentPopup(paymentTailView);
        paymentTailView.setWin(paymentPopup);
    }

    private PopupWindow createPaymentPopup(View viewPayment) {
        PopupWindow window = new PopupWindow(viewPayment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setClippingEnabled(false);
        window.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // Slides up anchored to the bottom of personalCenterLayout, raised by the bottom bar
        // height so it sits above that bar.
        window.showAtLocation(personalCenterLayout, Gravity.BOTTOM, 0, ScreenUtils.getBottomBarHeight(getActivity()));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        return window;
    }

    public void showCouponView(long orderId, Map<String, String> couponMap) {
        CouponView couponView = new CouponView(mActivity, orderId, couponMap);
        PopupWindow couponPopup = createCouponPopup(couponView);
        couponView.setWin(couponPopup);
    }

    private PopupWindow createCouponPopup(View couponView) {
        PopupWindow window = new PopupWindow(couponView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setClippingEnabled(false);
        window.showAtLocation(personalCenterLayout, Gravity.BOTTOM, 0, ScreenUtils.getBottomBarHeight(getActivity()));
        // Closing the coupon picker asks the open tail-payment view, if any, to reload its data
        // with false.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (paymentTailView != null) {
                    paymentTailView.requestData(false);
                }
            }
        });
        return window;
    }

    public void showCouponTip() {
        // Title and description come from preferences. SHOWHOMECOUPON is set to false after the
        // popup is shown.
        String title = PrefUtils.getString("quanCenterTitle");
        String desc = PrefUtils.getString("quanCenterDesc");
        CouponTipView couponTipView = new CouponTipView(mActivity, title, desc);
        PopupWindow couponTipPopup = createCouponTipPopup(couponTipView);
        couponTipView.setWin(couponTipPopup);
        PrefUtils.putBoolean("SHOWHOMECOUPON", false);
    }

    private PopupWindow createCouponTipPopup(View couponTipView) {
        PopupWindow window = new PopupWindow(couponTipView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // Centered over personalCenterLayout, with no animation style and with clipping left on,
        // unlike the other popups here.
        window.showAtLocation(personalCenterLayout, Gravity.CENTER, 0, 0);
        return window;
    }

    public void startCountDown(final RelativeLayout countDownRl, TimeSimpleView countDownTime, Long currentTime, Long dateSubmit) {
        // A null or already passed deadline hides the row. Otherwise the view counts down deadline
        // minus now, and when it finishes the whole page reloads through reloadData.
        if (dateSubmit == null || dateSubmit < currentTime) {
            countDownRl.setVisibility(View.GONE);
            return;
        }
        countDownRl.setVisibility(View.VISIBLE);
        countDownTime.setTime(dateSubmit - currentTime, new TimeSimpleView.OnTimeFinishedListener() {
            @Override
            public void onTimeFinished() {
                reloadData();
            }
        });
    }
}
