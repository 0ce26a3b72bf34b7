/*
 * Shows one product's detail page. It loads the product by sku id and renders the header, prices,
 * presell or new-product countdowns, suit buttons, description groups and recommendations, and it
 * drives add-to-cart, favorites, sharing and video playback. Network replies arrive through onEnd
 * and the favor, stock and floor callbacks, keyed by the request id carried in the reply's
 * message, and are handed to uiHandler or runOnUiThread before views change. productDetail is the
 * shared state: onEnd stores it, renderProductDetail and its helpers read it, and the spec dialog,
 * click handlers and activity results act on it. uiHandler also runs once-a-second countdown
 * ticks, which reload the detail when they run out.
 */
package com.jd.toplife.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jd.app.AppConfig;
import com.jd.app.AppConfig2;
import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ProductDetailAdapter;
import com.jd.toplife.adapter.ProductRecommendAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.BabelResultVO;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.FavorListBean;
import com.jd.toplife.bean.HotZone;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.OrderDetailExpandChildBean;
import com.jd.toplife.bean.OrderDetailExpandGroupBean;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.detail.combine.CombineActivity;
import com.jd.toplife.detail.component.HeadPicComponent;
import com.jd.toplife.detail.component.OverAllSkuManager;
import com.jd.toplife.detail.component.PresellHelper;
import com.jd.toplife.detail.component.PresellViewHelper;
import com.jd.toplife.fragment.AdvDialogFragment;
import com.jd.toplife.fragment.ProductRecommendFragment;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.request.FollowRequests;
import com.jd.toplife.request.PageRequests;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.api.BaseResponse;
import com.jd.toplife.api.DataResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.ProductDetailResponse;
import com.jd.toplife.api.RecommendListResponse;
import com.jd.toplife.api.SuccessFlagResponse;
import com.jd.toplife.cart.CartBadgeUpdater;
import com.jd.toplife.cart.ProductDetailLoader;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.api.GsonParser;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.AddCartPopupWindow;
import com.jd.toplife.widget.CustomExpandableListView;
import com.jd.toplife.widget.CustomVodPlayerProductDetail;
import com.jd.toplife.widget.FragmentWrapViewpager;
import com.jd.toplife.widget.OrderDetailPopup;
import com.jd.toplife.widget.PromotionPopup;
import com.jd.toplife.widget.ShopCarPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.example.widget.media.IPlayerControl;
import tv.danmaku.ijk.media.example.widget.media.LiveDnsManager;

/**
 * Acts as its own HTTP callback for the requests it posts through PostRequests and CartRequests,
 * and as the spec dialog's pop, dismiss and add-cart callback, so the ShopCarPopWindow it builds
 * reports sku changes and purchases back to this activity.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, HttpGroup.FullCallback, ShopCarPopWindow.PopCallback, ShopCarPopWindow.DismissListener, ShopCarPopWindow.AddCartListener {

    /**
     * Static, so the value is shared by every open detail page and outlives this instance;
     * renderProductDetail sets it to image domain plus size suffix plus the first image path, and
     * the share action and morePopup read it.
     */
    public static String mainPicUrl = "";
    /**
     * Zoom variant of the first image, built from AppConfig2.zoomSuffix in renderProductDetail and
     * passed to morePopup as its share URL.
     */
    public static String mainPicZoomUrl = "";
    private RelativeLayout topBar;
    private ImageView cartIcon;
    private ImageButton backBtn;
    private Button addCartBtn;
    private ImageView favorIcon;
    private CustomExpandableListView listView;
    private TextView addCartHintText;
    private Button arriveButton;
    private View arriveDivider;
    private View animLayout;
    /**
     * Current sku. It is set from the intent in onCreate and replaced by onDismiss, by result 9981
     * and by renderProductDetail from the reply's basic info; nearly every request and tracking
     * call reads it.
     */
    public String skuId;
    private View footerView;
    private LinearLayout headerView;
    private TextView watchDetailText;
    private TextView moneyText;
    private TextView productNameText;
    private TextView brandNameText;
    private TextView jdMoneyText;
    private LinearLayout giftLayout;
    private LinearLayout promsLayout;
    private LinearLayout contentLayout;
    private TextView orderShopNameText;
    private TextView recommendTitleText;
    private TextView shopProductCountText;
    private ImageView shopIconView;
    private LinearLayout pageIndicator;
    /**
     * Captured when a touch scroll starts, so the idle handler can tell whether the description
     * video was playing before the list moved.
     */
    public boolean isSmallVideoPlaying;
    private String mainVideoPath;
    private String mainVideoImgUrl;
    private RelativeLayout shopInfoLayout;
    private FragmentWrapViewpager recommendPager;
    private ProductDetailAdapter detailAdapter;
    private ShopCarPopWindow specDialog;
    private AlphaAnimation fadeInAnim;
    private List<ProductRecommendFragment> recommendFragments;
    private ProductRecommendAdapter recommendAdapter;
    private ProductDetailBean productDetail;
    private ImageView presellFavorIcon;
    private LinearLayout depositLayout;
    private TextView depositNoticeText;
    private TextView depositLabelText;

    private TextView presellNoticeText;
    private FrameLayout contactLayout;
    private Button contactOnlineBtn;
    private Button contactTelBtn;
    private ImageButton scrollTopBtn;
    private OrderDetailPopup morePopup;
    private LinearLayout expandHeaderLayout;
    private ConstraintLayout headerContentLayout;
    private ImageView moreIcon;
    private ImageView classifyIcon;
    private TextView cartNumText;
    private TextView titleNameText;
    private TextView chooseSizeText;
    /**
     * videoPlayer is the header player taken from headPicComponent; smallVideoPlayer is the
     * description player taken from detailAdapter when the adapter is created.
     */
    private CustomVodPlayerProductDetail videoPlayer, smallVideoPlayer;
    /**
     * Reassigned by every showVideoFloatWindow call to the container inside the newly inflated
     * popup; setTopPlaceholderHeight resizes whichever container it holds at that moment.
     */
    FrameLayout videoContainer;
    /**
     * videoWindow hosts one of the two players in full screen; liveWindow hosts the app-wide live
     * video view as a small floating window.
     */
    private PopupWindow videoWindow, liveWindow;
    /**
     * These two flags record which player is currently in the full-screen popup; onKeyDown and the
     * full-screen buttons read them to choose between entering and leaving full screen.
     */
    private boolean isVideoFullscreen = false;
    private boolean isSmallVideoFullscreen = false;
    private boolean wasSmallVideoVisible = false;
    /**
     * Read from the intent extra "addCar"; when set, the first detail reply opens the spec dialog
     * once and clears the flag, so later reloads do not reopen it.
     */
    private boolean addCartFlag = false;
    /**
     * True when the intent's "from" extra is "MyFavorActivity": the favorite icons start filled
     * without a follow-list query, and a successful unfollow sets result 12333 for the calling
     * screen.
     */
    private boolean fromFavor = false;
    /**
     * One-shot flag from the intent: the next showSpecOrSimilar call for an activityType 2 presell
     * builds the dialog but does not show it, then clears the flag.
     */
    private boolean presellToDetail = false;
    private TextView presellCountdownText;
    /**
     * Set by the countdown tick when one second of the start countdown remains; once
     * presellCountdownMs is at or below zero, this flag lets the tick trigger the reload.
     */
    private boolean countdownEnded;
    private LinearLayout countdownLayout;
    /**
     * True when the page was opened through a URI scheme; back navigation then opens the main
     * activity's first tab before finishing.
     */
    private boolean fromMain = false;
    private String schemeUrl;
    private TextView countdownLabelText;
    private String advPictureUrl;
    /**
     * Answers whether a presell is activityType 2, runs the buy-limit check and redraws presell
     * header views.
     */
    private PresellViewHelper presellVerifier;
    private LinearLayout ztCartLayout;
    private ImageView ztFavorIcon, ztTagIcon;
    private Button ztAddCartBtn;
    private Button ztArriveBtn;
    private Button ztCustomBtn;
    /**
     * Raised while renderProductDetail expands groups itself, so the expand listener skips its
     * tracking events for those programmatic expansions.
     */
    private boolean isInitializingGroups = false;
    /**
     * Binds the presell bar and queries the deposit and notification status for the current sku.
     */
    private PresellHelper presellComponent;
    /**
     * Request code for the login launched from onAddToCart; onActivityResult re-runs the buy-limit
     * check with pendingSkuId when the user returns logged in.
     */
    private final int REQUEST_PRESELL_LOGIN = 22;
    /**
     * Sku chosen in the spec dialog, kept so the presell purchase can continue after the login
     * round trip.
     */
    private String pendingSkuId = null;
    private AdvDialogFragment advDialog;
    private FrameLayout rootLayout;


    /**
     * Starts the page for a sku. The id travels in the "sku" extra, which onCreate reads when the
     * intent has no scheme.
     */
    public static void launch(BaseActivity activity, String skuId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("sku", skuId);
        activity.startActivity(intent);
    }

    /**
     * Order matters here: initViews must run before the header component is built on headerView
     * and before listeners are set on the views it finds. The sku is not fetched in this method;
     * onResume loads it because shouldReloadOnResume starts true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_main);
        agreePrefs = getSharedPreferences("saveAgree", Context.MODE_PRIVATE);
        presellVerifier = new PresellViewHelper();
        presellComponent = new PresellHelper();
        initViews();
        headPicComponent = new HeadPicComponent(this, headerView);
        recentViewComponent = new OverAllSkuManager(this);
        moreIcon.setOnClickListener(this);
        classifyIcon.setOnClickListener(this);
        addCartBtn.setOnClickListener(this);
        chooseSizeText.setOnClickListener(this);

        favorIcon.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        arriveButton.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
        contactOnlineBtn.setOnClickListener(this);
        contactTelBtn.setOnClickListener(this);
        scrollTopBtn.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        Intent intent = getIntent();
        if (intent != null) {
            // A scheme intent carries the sku in the "skuId" query parameter of its data URI, so a
            // URI ending in ?skuId=100 gives skuId "100"; a plain intent carries it in the "sku"
            // extra set by launch.
            String scheme = intent.getScheme();
            if (scheme != null) {
                Uri uri = getIntent().getData();
                System.out.println("scheme:" + scheme);
                if (uri != null) {
                    String host = uri.getHost();
                    String data = getIntent().getDataString();
                    skuId = uri.getQueryParameter("skuId");
                }
                // fromMain and schemeUrl are set for any scheme intent, even one without a data
                // URI, in which case skuId stays null.
                fromMain = true;
                schemeUrl = scheme;
            } else {
                try {
                    skuId = intent.getStringExtra("sku");
                } catch (Exception e) {
                    finish();
                }
            }
            addCartFlag = intent.getBooleanExtra("addCar", false);
            if (intent.getStringExtra("from") != null) {
                if (intent.getStringExtra("from").equals("MyFavorActivity"))
                    fromFavor = true;
            }
            presellToDetail = intent.getBooleanExtra("presellToDetail", false);
        }

        // Page tracking starts disabled, with the sku as its category; renderProductDetail fills
        // the shop and vender keys and enables it once a reply carries a vender id.
        trackPage = "0005";
        trackKey1 = "";
        trackKey3 = "";
        trackCategory = skuId;
        trackEnabled = false;

        setCartVisible(true);
        // For a logged-in user the favorite state comes from the follow-list query, unless
        // fromFavor already marks the item as followed. Logged out, only favorIcon is reset; the
        // suit and presell icons keep their layout images.
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            if (fromFavor) {
                favorIcon.setImageResource(R.drawable.bar_collect);
                favorIcon.setTag(R.drawable.bar_collect);
                ztFavorIcon.setImageResource(R.drawable.bar_collect);
                ztFavorIcon.setTag(R.drawable.bar_collect);
                presellFavorIcon.setImageResource(R.drawable.bar_collect);
                presellFavorIcon.setTag(R.drawable.bar_collect);
            } else {
                FollowRequests.requestFollowList(this, favorQueryCallback, skuId, 1);
            }
        } else {
            favorIcon.setImageResource(R.drawable.bar_nocollect);
            favorIcon.setTag(R.drawable.bar_nocollect);
        }
        // Recommendations load in parallel with the detail. Whichever arrives second also draws
        // the pager, because renderProductDetail redraws from the stored recommendBeans and the
        // 1011 message draws from the new list.
        loadRecommend();
        setBackButton(0, R.drawable.bt_detail_back_normal, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume except the one right after result 77 or 145, which clear the
        // flag. onActivityResult runs before onResume, so the skip covers that return only, and
        // the flag is set back to true below.
        if (shouldReloadOnResume)
            loadSkuDetail(skuId);
        headPicComponent.startAnimation();
        shouldReloadOnResume = true;
        // Loads the advertising floors only while AppConfig.advEnabled is false and the dialog
        // instance is not already showing.
        if (!AppConfig.advEnabled) {
            if (advDialog == null) advDialog =
                    AdvDialogFragment.getInstance();
            if (advDialog != null && !advDialog.isShowing())
                loadBabelFloors();
        }

    }

    /**
     * Requests a fixed activity's floor list; BabelFloorCallback reads the first floor's hot zone
     * and shows advDialog with its picture.
     */
    private void loadBabelFloors() {
        PageRequests.requestBabelFloorsAlt(this, new BabelFloorCallback(), "4HzKBkhNZe3ahWUZbyEdi3ErAtPs", "api.shop.example/api?appid=APP_ID&functionId=qryTopLifeH5BabelFloors&body={\"activityId\":\"4HzKBkhNZe3ahWUZbyEdi3ErAtPs\",\"closePagination\":\"1\",\"geo\":{\"lat\":\"0.0\",\"lng\":\"0.0\"}}&clientVersion=7.2.0&client=babelnode&callback=jsonp9&_=1542107062675");

    }

    /**
     * Stops the header animation and playback and detaches the description video, so nothing keeps
     * playing while the page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        headPicComponent.stopAnimation();
        if (headPicComponent != null) headPicComponent.pauseVideo();
        if (detailAdapter != null) detailAdapter.detachVideo();
    }

    /**
     * Sets the height of videoContainer in pixels; it relies on showVideoFloatWindow having
     * assigned the container first.
     */
    private void setTopPlaceholderHeight(int heightValue) {
        videoContainer.getLayoutParams().height = heightValue;
        videoContainer.requestLayout();
    }

    /**
     * Binds the header player from headPicComponent. The main video's duration is passed on unless
     * it is -1; then the playback and full-screen listeners are wired and mainVideoPath is
     * registered with LiveDnsManager. renderProductDetail calls this whenever the reply has a main
     * video path.
     */
    public void setupVideoPlayer() {
        videoPlayer = headPicComponent.getPlayer();

        if (productDetail != null && productDetail.getProductBasicVO() != null && productDetail.getProductBasicVO().getMainVideoVO() != null && productDetail.getProductBasicVO().getMainVideoVO().getVideoDuration() != -1) {
            long time = productDetail.getProductBasicVO().getMainVideoVO().getVideoDuration();
            headPicComponent.setVideoTime(time);
        }

        bindVideoListeners();

        LiveDnsManager.getInstance().addLiveUrl(mainVideoPath);
    }

    /**
     * Wires the description video in detailAdapter: the full-screen toggle, the close button, and
     * a state listener that pauses the header video when the reported bottom bar height is 0.
     * smallVideoPlayer is captured once here, when the adapter is created.
     */
    public void setupSmallVideoListeners() {
        smallVideoPlayer = detailAdapter.videoPlayer;
        // The full-screen button toggles by isSmallVideoFullscreen; entering also needs
        // smallVideoPlayer to be set.
        detailAdapter.setFullBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSmallVideoFullscreen) {
                    exitSmallVideoFullscreen();
                } else if (smallVideoPlayer != null) {
                    enterSmallVideoFullscreen();
                }
            }
        });
        // Closing the description video detaches it and leaves full screen if it was active.
        detailAdapter.setExistVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailAdapter.detachVideo();
                if (isSmallVideoFullscreen) exitSmallVideoFullscreen();
            }
        });

        detailAdapter.setVideoStateListener(new CustomVodPlayerProductDetail.OnBottomBarHeightListener() {
            @Override
            public void onHeightChange(Integer bottomBarHeight) {
                if (bottomBarHeight == 0) {
                    headPicComponent.pauseVideo();
                }
            }
        });
    }

    /**
     * Keeps the header and description players from running together: header events detach the
     * description video, while completion or close leaves full screen and restores the header's
     * play icon.
     */
    private void bindVideoListeners() {
        headPicComponent.setPlayingStatusListener(new CustomVodPlayerProductDetail.OnBottomBarHeightListener() {
            @Override
            public void onHeightChange(Integer bottomBarHeight) {
                if (bottomBarHeight == 0 && detailAdapter != null) {
                    detailAdapter.detachVideo();
                }
            }
        });
        // Creating the header player detaches the description video, so starting one stops the
        // other; on completion the page leaves full screen and shows the play icon again.
        videoPlayer.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {
            @Override
            public void onCreatePlayer() {
                if (detailAdapter != null) {
                    detailAdapter.detachVideo();
                }
            }

            @Override
            public void onPrepared(long duration) {
            }

            @Override
            public void onCompletion() {
                if (isVideoFullscreen) {
                    exitVideoFullscreen();
                }
                headPicComponent.showVideoPlayIcon();
            }

            @Override
            public boolean onError(int what, int extra) {
                return false;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                return false;
            }

            @Override
            public void onSeekComplete() {
            }
        });
        // The header's full-screen button toggles by isVideoFullscreen and does nothing until
        // videoPlayer is set.
        headPicComponent.getPlayer().setFullBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    if (isVideoFullscreen) {
                        exitVideoFullscreen();
                    } else {
                        enterVideoFullscreen();
                    }
                }
            }
        });
        // Closing the header video leaves full screen if needed, restores the play icon and logs a
        // tracking event with the shop and vender keys.
        headPicComponent.getPlayer().setExistVideoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoFullscreen) {
                    exitVideoFullscreen();
                }
                headPicComponent.showVideoPlayIcon();
                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|5", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
            }
        });
        // Any play or pause tap on the header player detaches the description video.
        headPicComponent.getPlayer().setOnPlayOrPauseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailAdapter != null) {
                    detailAdapter.detachVideo();
                }
            }
        });
    }

    /**
     * Moves the description player into a full-screen popup in landscape. The scroll listener is
     * removed first so scroll callbacks raised by the rotation and resizing cannot run onScroll's
     * pause and detach logic on the player being moved; 500 ms later the list is set back to flat
     * position 1.
     */
    public void enterSmallVideoFullscreen() {
        listView.setOnScrollListener(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // showVideoFloatWindow takes the player out of its list row before adding it to the popup;
        // the flag and the adapter's full-screen state are set after the move.
        showVideoFloatWindow(smallVideoPlayer);
        isSmallVideoFullscreen = true;
        detailAdapter.setFullScreenState(true);

        smallVideoPlayer.setBackgroundColor(getResources().getColor(R.color.text_color_default));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(1);
            }
        }, 500);

    }

    /**
     * Reverses enterSmallVideoFullscreen: portrait again, popup dismissed and emptied, player
     * handed back to the adapter. The scroll listener returns only after the 300 ms reselect plus
     * a further 100 ms, so the restored layout settles before scroll events are handled again.
     */
    public void exitSmallVideoFullscreen() {
        detailAdapter.setFullScreenState(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoWindow != null && videoWindow.isShowing()) {
            videoWindow.dismiss();
            videoContainer.removeAllViews();
        }
        smallVideoPlayer.setBackgroundColor(getResources().getColor(R.color.white));
        // The adapter takes the player back after the popup's container has been emptied, so the
        // player has no parent when it is re-attached.
        detailAdapter.attachVideoPlayer();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(1);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setOnScrollListener(scrollListener);
                    }
                }, 100);
            }
        }, 300);
        isSmallVideoFullscreen = false;

    }

    /**
     * Same sequence for the header player: the header's own video view is hidden and
     * videoContainer is stretched to the screen height. The placeholder must be sized after
     * showVideoFloatWindow, which creates the container it resizes.
     */
    public void enterVideoFullscreen() {
        listView.setOnScrollListener(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        headPicComponent.setVideoVisibility(View.INVISIBLE);
        showVideoFloatWindow(videoPlayer);
        isVideoFullscreen = true;
        headPicComponent.setFullScreen(true);
        setTopPlaceholderHeight(DensityUtils.getScreenHeight(this));
        videoPlayer.setBackgroundColor(getResources().getColor(R.color.text_color_default));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 500);
    }

    /**
     * Returns the header player to headPicComponent and restores portrait; as with the description
     * video, the scroll listener comes back 400 ms later, after flat position 0 is reselected.
     */
    public void exitVideoFullscreen() {
        headPicComponent.setVideoVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoWindow != null && videoWindow.isShowing()) {
            videoWindow.dismiss();
            videoContainer.removeAllViews();
        }
        videoPlayer.setBackgroundColor(getResources().getColor(R.color.white));
        headPicComponent.addPlayer(videoPlayer);
        headPicComponent.setFullScreen(false);
        isVideoFullscreen = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setOnScrollListener(scrollListener);
                    }
                }, 100);
            }
        }, 300);
    }

    /**
     * Posts the "diviner" request under id 1011 with a limit of 9, which showRecommendPager splits
     * into pages of three; onEnd parses the reply and passes the list on through uiHandler.
     */
    public void loadRecommend() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("skuId", skuId);
        params.put("position", "619091");
        params.put("limit", "9");
        PostRequests.postRequest(this, this, 0, "diviner", params, false, 1011);
    }

    /**
     * Runs UI work on the main thread: request results forwarded from onEnd by request id, and the
     * self-rescheduling countdown ticks keyed by view ids. onDestroy removes every pending
     * message.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply 1017, the stock-notify subscription, parsed successfully.
                case 1017:
                    ToastUtils.showToastResource(R.string.txt_add_shop_car_product_pop_arrive_hint);
                    break;
                // The detail reply stored by onEnd is ready to draw.
                case 1003:
                    renderProductDetail();
                    break;
                // Add-to-cart succeeded; result 9981 also sends this directly. The animated popup
                // is shown only on Lollipop and newer; once it ends, the cart animation plays and
                // the badge request follows 500 ms later. The spec dialog is dismissed on every
                // version.
                case 1009:
                    String skuPic;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        skuPic = AppConfig2.imageDomain + AppConfig2.suffix300x300 + findSkuImagePath(productDetail.getProductBasicVO(), skuId);
                        // A suit in the activity model switches the popup to its true variant;
                        // apart from that flag both branches are identical.
                        if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getSuit() != null) {
                            new AddCartPopupWindow(ProductDetailActivity.this, skuPic, new AddCartPopupWindow.OnEndListener() {
                                @Override
                                public void onEnd() {
                                    playCartAnimation();
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CartRequests.clearCart(ProductDetailActivity.this, new CartBadgeUpdater(cartNumText, true));
                                        }
                                    }, 500);
                                }
                            }, true).toggle(listView);
                        } else {
                            new AddCartPopupWindow(ProductDetailActivity.this, skuPic, new AddCartPopupWindow.OnEndListener() {
                                @Override
                                public void onEnd() {
                                    playCartAnimation();
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CartRequests.clearCart(ProductDetailActivity.this, new CartBadgeUpdater(cartNumText, true));
                                        }
                                    }, 500);
                                }
                            }, false).toggle(listView);
                        }
                    }
                    if (specDialog != null) specDialog.dismiss();
                    break;
                // One tick per second, covering the presell start countdown and then the end
                // countdown. Example with 2000 ms to start: the first tick leaves 1000 and shows
                // 00:00:01; the second sets countdownEnded, leaves 0 and shows 00:00:00; the third
                // sees the start countdown at 0 with countdownEnded set and reloads the detail.
                case R.id.product_detail_presellcountdown_text:
                    // Either condition stops the ticks and reloads, so the next reply decides what
                    // the header shows.
                    if ((presellCountdownMs <= 0 && countdownEnded) || presellEndCountdownMs <= 0) {
                        countdownEnded = false;
                        uiHandler.removeMessages(R.id.product_detail_presellcountdown_text);
                        loadSkuDetail(skuId);
                    } else {
                        countdownLayout.setVisibility(View.VISIBLE);
                        if (presellCountdownText != null) {
                            if (presellCountdownMs / 1000 == 1) {
                                countdownEnded = true;
                            }
                            // Rescheduled before the display update, so the tick keeps running
                            // once a second until the reload branch removes it.
                            uiHandler.sendEmptyMessageDelayed(R.id.product_detail_presellcountdown_text, 1000);
                            // Counts down whichever phase is active: the start countdown while it
                            // is positive, otherwise the end countdown, and sets the matching
                            // suffix label "后开始" or "后结束".
                            long countdown = (presellCountdownMs > 0 ? presellCountdownMs : presellEndCountdownMs) - 1000;
                            if (presellCountdownMs > 0) {
                                presellCountdownMs = countdown;
                                countdownLabelText.setText("后开始");
                            } else {
                                presellEndCountdownMs = countdown;
                                countdownLabelText.setText("后结束");
                            }
                            // Splits milliseconds into hours, minutes and seconds. For example
                            // 3,725,000 ms becomes 3,724,000 after this tick, that is 3724 s, 1 h
                            // 2 min 4 s, shown as 01:02:04. Values below 10 get a leading zero;
                            // hours above 99 print in full.
                            long second = countdown / 1000;
                            long hour = second / 3600;
                            long minute = (second % 3600) / 60;
                            second = (second % 3600) % 60;
                            String[] time = {hour > 9 ? "" + hour : "0" + hour, minute > 9 ? "" + minute : "0" + minute,
                                    second > 9 ? "" + second : "0" + second};
                            presellCountdownText.setText(String.format("%s:%s:%s", time[0], time[1], time[2]));
                        }
                    }
                    break;
                // New-product countdown tick: same formatting, but it reloads the detail as soon
                // as the stored milliseconds reach 0 or below, with no extra grace tick.
                case R.id.product_detail_newtime:
                    if (newProductCountdownMs <= 0) {
                        uiHandler.removeMessages(R.id.product_detail_newtime);
                        loadSkuDetail(skuId);
                    } else {
                        if (newProductCountText != null) {
                            uiHandler.sendEmptyMessageDelayed(R.id.product_detail_newtime, 1000);
                            newProductCountdownMs = newProductCountdownMs - 1000;
                            long second = newProductCountdownMs / 1000;
                            long hour = second / 3600;
                            long minute = (second % 3600) / 60;
                            second = (second % 3600) % 60;
                            String[] time = {hour > 9 ? "" + hour : "0" + hour, minute > 9 ? "" + minute : "0" + minute,
                                    second > 9 ? "" + second : "0" + second};
                            newProductCountText.setText(String.format("%s:%s:%s", time[0], time[1], time[2]));
                        }
                    }
                    break;
                // Shared failure path of the favorite callbacks.
                case 2:
                    ToastUtils.showAddCartResult("网络连接失败");
                    break;
                // Recommendation list from onEnd; it is stored so a later render can rebuild the
                // pager from it.
                case 1011:
                    recommendBeans = (List<RecommendBean>) msg.obj;
                    if (recommendBeans != null && recommendBeans.size() > 0) {
                        showRecommendPager(recommendBeans);
                    }
                    break;
            }
        }
    };

    /**
     * Follow request. As in the other callbacks here, the reply body is read from info.getUrl().
     * On success all three favorite icons switch to filled and their tags change, which the next
     * favorite tap reads to decide between follow and unfollow.
     */
    HttpGroup.FullCallback favorAddCallback = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject json = new JSONObject(info.getUrl());
                if (json.optBoolean("success")) {
                    favorIcon.setImageResource(R.drawable.bar_collect);
                    favorIcon.setTag(R.drawable.bar_collect);
                    ztFavorIcon.setImageResource(R.drawable.bar_collect);
                    ztFavorIcon.setTag(R.drawable.bar_collect);
                    presellFavorIcon.setImageResource(R.drawable.bar_collect);
                    presellFavorIcon.setTag(R.drawable.bar_collect);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onError(HttpError error) {
            uiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Follow-list query for the current sku. A reply with a code and success sets all three icons
     * empty when the returned list is missing or empty, and filled otherwise; a parse failure
     * leaves the icons unchanged.
     */
    HttpGroup.FullCallback favorQueryCallback = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject json = new JSONObject(info.getUrl());
                // A null or missing "code" skips the update even when "success" is true.
                String resultCode = json.isNull("code") ? null : json.getString("code");
                if (resultCode != null && json.optBoolean("success")) {
                    Gson gson = new Gson();
                    FavorListBean favorInfo = gson.fromJson(info.getUrl(), FavorListBean.class);
                    if (favorInfo.getData() == null || favorInfo.getData().getDatas() == null || favorInfo.getData().getDatas().size() <= 0) {
                        favorIcon.setImageResource(R.drawable.bar_nocollect);
                        favorIcon.setTag(R.drawable.bar_nocollect);
                        ztFavorIcon.setImageResource(R.drawable.bar_nocollect);
                        ztFavorIcon.setTag(R.drawable.bar_nocollect);
                        presellFavorIcon.setImageResource(R.drawable.bar_nocollect);
                        presellFavorIcon.setTag(R.drawable.bar_nocollect);
                    } else {
                        favorIcon.setImageResource(R.drawable.bar_collect);
                        favorIcon.setTag(R.drawable.bar_collect);
                        ztFavorIcon.setImageResource(R.drawable.bar_collect);
                        ztFavorIcon.setTag(R.drawable.bar_collect);
                        presellFavorIcon.setImageResource(R.drawable.bar_collect);
                        presellFavorIcon.setTag(R.drawable.bar_collect);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
            uiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Unfollow request: success empties all three icons and their tags.
     */
    HttpGroup.FullCallback favorRemoveCallback = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject json = new JSONObject(info.getUrl());
                if (json.optBoolean("success")) {
                    favorIcon.setImageResource(R.drawable.bar_nocollect);
                    favorIcon.setTag(R.drawable.bar_nocollect);
                    ztFavorIcon.setImageResource(R.drawable.bar_nocollect);
                    ztFavorIcon.setTag(R.drawable.bar_nocollect);
                    presellFavorIcon.setImageResource(R.drawable.bar_nocollect);
                    presellFavorIcon.setTag(R.drawable.bar_nocollect);
                    // Tells the favorites screen that opened this page that the item was removed,
                    // through result code 12333 and the isCancelFavor extra.
                    if (fromFavor) {
                        Intent iteitent = new Intent();
                        iteitent.putExtra("isCancelFavor", true);
                        setResult(12333, iteitent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onError(HttpError error) {
            uiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Requests a reminder under id 1035; onEnd toasts the outcome and, on status 0, refreshes the
     * button through requestRemindState.
     */
    public void requestSetRemind() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("skuId", skuId);
        params.put("source", "2");
        PostRequests.postRequest(this, this, 0, "shopRemind/setRemind", params, false, 1035);
    }

    /**
     * Asks for the reminder state under id 1036; onEnd writes the returned text onto addCartBtn
     * and locks the button for certain texts.
     */
    public void requestRemindState() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("skuId", skuId);
        params.put("source", "2");
        PostRequests.postRequest(this, this, 0, "shopRemind/getState", params, false, 1036);
    }

    /**
     * Asks whether the shop offers online service, under id 1052. It returns without a request
     * when the vender id is unknown, leaving contactOnlineBtn as it was.
     */
    public void requestServiceGate() {
        if (productDetail == null || productDetail.getProductBasicVO() == null || productDetail.getProductBasicVO().getVenderId() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageType", "1");
        params.put("venderId", productDetail.getProductBasicVO().getVenderId());
        PostRequests.postRequest(this, this, 0, "service/isHaveServiceGate", params, false, 1052);
    }

    /**
     * Finds the main views, inflates the list header and footer, starts the top bar fully
     * transparent and installs scrollListener. headerView and footerView are added to the list
     * only later, when renderProductDetail creates the adapter.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.fy_product_detail_root);
        footerView = View.inflate(this, R.layout.expend_foot_view, null);
        headerView = (LinearLayout) LinearLayout.inflate(this, R.layout.activity_product_detail_main_header, null);
        moreIcon = (ImageView) findViewById(R.id.iv_order_detail_more);
        cartNumText = (TextView) findViewById(R.id.product_cart_num_tv);
        titleNameText = (TextView) findViewById(R.id.tv_prduct_detail_title_name);
        addCartHintText = (TextView) findViewById(R.id.tv_add_shop_car_hint);
        cartIcon = (ImageView) findViewById(R.id.iv_profile_shopping_car);
        cartAnimView = (ImageView) findViewById(R.id.cart_anim_view);
        classifyIcon = (ImageView) findViewById(R.id.iv_order_detail_classfiy);
        backBtn = (ImageButton) findViewById(R.id.img_product_detail_navigation_left_btn);
        addCartBtn = (Button) findViewById(R.id.btn_add_shop_car);
        favorIcon = (ImageView) findViewById(R.id.btn_favor);
        favorIcon.setTag(R.drawable.bar_nocollect);
        arriveButton = (Button) findViewById(R.id.btn_add_shop_car_order_detail_arrive);
        arriveDivider = findViewById(R.id.btn_add_shop_car_order_detail_divider);
        listView = (CustomExpandableListView) findViewById(R.id.expend_listview);
        topBar = (RelativeLayout) findViewById(R.id.rl_product_detail_top);
        noGoodLayout = (LinearLayout) findViewById(R.id.ll_pop_shop_car_no_good);
        // mutate() gives the bar its own drawable state, so changing its alpha does not affect
        // other views sharing that background; onScroll raises the alpha as the list moves.
        topBar.getBackground().mutate().setAlpha(0);
        titleNameText.setVisibility(View.INVISIBLE);
        animLayout = findViewById(R.id.anim_layout);
        // Half-second fade that plays once on animLayout after the first render.
        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(500);
        watchDetailText = (TextView) (headerView.findViewById(R.id.tv_watch_product_detail));
        moneyText = (TextView) (headerView.findViewById(R.id.tv_product_money));
        brandNameText = (TextView) (headerView.findViewById(R.id.tv_product_brand_name));
        productNameText = (TextView) (headerView.findViewById(R.id.tv_product_name));
        jdMoneyText = (TextView) (headerView.findViewById(R.id.tv_product_money_jd));
        chooseSizeText = (TextView) (headerView.findViewById(R.id.tv_product_choosesize));
        giftLayout = (LinearLayout) (headerView.findViewById(R.id.ll_gift));
        promsLayout = (LinearLayout) headerView.findViewById(R.id.ll_proms);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_product_detail_content);
        expandHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_expand_header);
        headerContentLayout = (ConstraintLayout) headerView.findViewById(R.id.ll_product_detail_header_content);
        recommendPager = (FragmentWrapViewpager) footerView.findViewById(R.id.product_viewpager_order_detail);
        orderShopNameText = (TextView) footerView.findViewById(R.id.tv_order_detail_shop_name);
        recommendTitleText = (TextView) footerView.findViewById(R.id.tv_product_recommend);
        shopProductCountText = (TextView) footerView.findViewById(R.id.tv_product_detail_shop_name);
        shopIconView = (ImageView) footerView.findViewById(R.id.icon_iamge_shop);
        pageIndicator = (LinearLayout) footerView.findViewById(R.id.ll_indicator);
        shopInfoLayout = (RelativeLayout) footerView.findViewById(R.id.rl_shop_info);

        listView.setFocusable(false);

        presellFavorIcon = (ImageView) findViewById(R.id.presell_firstpay_btn_favor);
        depositLayout = (LinearLayout) findViewById(R.id.pay_dingjin_layout);
        depositNoticeText = (TextView) findViewById(R.id.pay_dingjin_notice);
        depositLabelText = (TextView) findViewById(R.id.pay_dingjin_label);
        presellCountdownText = (TextView) headerView.findViewById(R.id.product_detail_presellcountdown_text);
        countdownLayout = (LinearLayout) headerView.findViewById(R.id.countdown_layout);
        countdownLabelText = (TextView) headerView.findViewById(R.id.product_detail_countdown_label);
        presellNoticeText = (TextView) findViewById(R.id.tv_add_shop_car_presell_notice);
        contactLayout = (FrameLayout) findViewById(R.id.layout_contact);

        contactOnlineBtn = (Button) footerView.findViewById(R.id.btn_contact_online);
        contactTelBtn = (Button) footerView.findViewById(R.id.btn_contact_tel);
        scrollTopBtn = (ImageButton) findViewById(R.id.btn_product_detail_srolltop);
        presellFavorIcon.setOnClickListener(this);

        // Tracks the scroll position by row and uses it to drive the top bar's opacity, the
        // scroll-to-top button and the pausing or detaching of both players, and it logs video
        // visibility events. lastScrollOffset holds the offset at the previous idle state.
        scrollListener = new AbsListView.OnScrollListener() {
            int lastScrollOffset = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the start of a drag, records whether the description video is on screen (with
                // a 55 dp margin) and playing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (smallVideoPlayer != null) {
                        isSmallVideoPlaying = smallVideoPlayer.isPlaying();
                    }
                    boolean wasVisible = smallVideoPlayer != null && smallVideoPlayer.getVisibility() == View.VISIBLE && isSmallVideoPlaying && SessionUtils.isViewVisible(ProductDetailActivity.this, smallVideoPlayer, DensityUtils.dp2px(ProductDetailActivity.this, 55));
                    wasSmallVideoVisible = wasVisible;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (smallVideoPlayer != null && smallVideoPlayer.getVisibility() == View.VISIBLE && isSmallVideoPlaying) {
                        boolean isVisible = smallVideoPlayer != null && smallVideoPlayer.getVisibility() == View.VISIBLE && SessionUtils.isViewVisible(ProductDetailActivity.this, smallVideoPlayer, DensityUtils.dp2px(ProductDetailActivity.this, 55));
                        if (wasSmallVideoVisible != isVisible && !isVisible) {
                            if (getScrollOffset() - lastScrollOffset > 10) {
                                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|15", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                            } else if (getScrollOffset() - lastScrollOffset < -10) {
                                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|14", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                            }
                        }
                        wasSmallVideoVisible = isVisible;
                    }
                    // Logged on each idle state whose previous idle offset was 0, which is the
                    // first scroll away from the top.
                    if (lastScrollOffset == 0) {
                        MaTracker.trackEventWithFloor("TOPLIFE_201802023|22", null, skuId, null, null, trackKey1, trackKey3);
                    }
                    lastScrollOffset = getScrollOffset();

                }
            }

            // Records the first visible row's height and top for getScrollOffset, then applies the
            // visual rules for the resulting offset.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ProductDetailActivity.this.firstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    // Entries are reused per position, so each row keeps its latest measured
                    // height.
                    ScrollItemInfo itemInfo = (ScrollItemInfo) itemPositions.get(firstVisibleItem);
                    if (itemInfo == null) {
                        itemInfo = new ScrollItemInfo();
                    }
                    itemInfo.height = firstView.getHeight();
                    itemInfo.top = firstView.getTop();
                    itemPositions.append(firstVisibleItem, itemInfo);
                }
                int top = getScrollOffset();
                if (videoPlayer != null) {
                    // The header video pauses as soon as the header row, flat position 0, is no
                    // longer the first visible row.
                    if (firstVisibleItem != 0) {
                        headPicComponent.pauseVideo();
                    }
                }
                // Once the adapter has created its player, the description video is detached when
                // it leaves the visible area, using the same 55 dp margin.
                if (smallVideoPlayer != null && smallVideoPlayer.getVisibility() == View.VISIBLE && smallVideoPlayer.getParent() != null) {
                    if (detailAdapter.playerCreated) {
                        if (!SessionUtils.isViewVisible(ProductDetailActivity.this, smallVideoPlayer, DensityUtils.dp2px(ProductDetailActivity.this, 55))) {
                            detailAdapter.detachVideo();
                        }
                    }
                }
                // The offset doubles as the bar's alpha from 0 to 255: an offset of 128 px gives a
                // half-opaque bar, and the title shows for any offset other than 0. Past 255 the
                // alpha stays at 255.
                if (top >= 0 && top <= 255) {
                    if (top == 0) {
                        titleNameText.setVisibility(View.INVISIBLE);
                    } else {
                        titleNameText.setVisibility(View.VISIBLE);
                    }
                    topBar.getBackground().mutate().setAlpha(top);
                    cartIcon.setBackgroundResource(R.drawable.ic_list_shoppingcat);
                    moreIcon.setBackgroundResource(R.drawable.ic_more_scroll);
                    backBtn.setImageResource(R.drawable.ic_back_scroll);
                    setBackButton(0, 0, 0);
                } else if (top > 255) {
                    topBar.getBackground().mutate().setAlpha(255);
                    cartIcon.setBackgroundResource(R.drawable.ic_list_shoppingcat);
                    moreIcon.setBackgroundResource(R.drawable.ic_more_scroll);
                    backBtn.setImageResource(R.drawable.ic_back_scroll);
                }

                // The scroll-to-top button appears once the header row has left the top.
                if (firstVisibleItem > 0)
                    scrollTopBtn.setVisibility(View.VISIBLE);
                else
                    scrollTopBtn.setVisibility(View.GONE);
            }
        };
        listView.setOnScrollListener(scrollListener);
        addHeaderAndFooter(headerView);
    }

    /**
     * Finds the suit bar views and sets their clicks; ztTagIcon lives in the header passed in, the
     * rest in the activity layout.
     */
    private void addHeaderAndFooter(View view) {
        ztCartLayout = (LinearLayout) findViewById(R.id.zt_add_to_cart_layout);
        ztFavorIcon = (ImageView) findViewById(R.id.zt_btn_favor);
        ztAddCartBtn = (Button) findViewById(R.id.zt_btn_add_shop_car);
        ztArriveBtn = (Button) findViewById(R.id.zt_btn_add_shop_car_order_detail_arrive);
        ztCustomBtn = (Button) findViewById(R.id.zt_btn_customized);
        ztTagIcon = (ImageView) (view.findViewById(R.id.tag_icon));

        ztFavorIcon.setOnClickListener(this);
        ztAddCartBtn.setOnClickListener(this);
        ztArriveBtn.setOnClickListener(this);
        ztCustomBtn.setOnClickListener(this);
    }

    /**
     * Flat position of the first visible row, written by onScroll and read by getScrollOffset.
     */
    private int firstVisibleItem = 0;

    // Height and top of a list row, recorded while scrolling
    class ScrollItemInfo {
        int height = 0;
        int top = 0;
    }

    /**
     * Maps a flat row position to its last measured ScrollItemInfo; a row adds its height to the
     * offset only after onScroll has seen it as the first visible row.
     */
    private SparseArray itemPositions = new SparseArray(0);

    // Sums the heights of the rows above the first visible one to get the list's scroll offset
    private int getScrollOffset() {
        int height = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ScrollItemInfo itemInfo = (ScrollItemInfo) itemPositions.get(i);
            Log.d("dmdrs", "xxx1：" + itemInfo);
            if (itemInfo != null)
                height += itemInfo.height;
            Log.d("dmdrs", "xxx2：" + height);
        }
        ScrollItemInfo itemInfo = (ScrollItemInfo) itemPositions.get(firstVisibleItem);
        if (itemInfo == null) itemInfo = new ScrollItemInfo();

        // For example, rows 0 and 1 recorded at 300 and 200 px, with row 2 first visible at top
        // -50, give 500 - (-50) = 550.
        return height - itemInfo.top;
    }

    /**
     * Called when the spec dialog closes with the sku it ended on. If that differs from the
     * current sku, the page switches to it and reloads the detail, the recommendations and, when
     * logged in, the favorite state. A null or empty id on either side changes nothing.
     */
    @Override
    public void onDismiss(String id) {
        if (!StringUtils.isNullOrEmpty(skuId) && !StringUtils.isNullOrEmpty(id) && !skuId.equals(id)) {
            skuId = id;
            loadSkuDetail(skuId);
            loadRecommend();
            if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                FollowRequests.requestFollowList(this, favorQueryCallback, skuId, 1);
            }
        }
    }

    /**
     * Handles the page's own buttons by id. The add-to-cart, arrive and favorite ids share
     * branches because the suit bar and presell bar repeat those buttons.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the live window here also removes the app-wide video view from it before
            // dismissing.
            case R.id.img_product_detail_navigation_left_btn:
                if (liveWindow != null && liveWindow.isShowing()) {
                    liveContainer.removeView(TLApp.getTLApp().videoView);
                    liveWindow.dismiss();
                } else if (fromMain) {
                    MainActivity.openTabWithScheme(this, 0, schemeUrl);
                }
                finish();
                break;
            case R.id.btn_add_shop_car:
            case R.id.zt_btn_add_shop_car:
                // Fast repeat taps are dropped.
                if (ClickUtil.isFastClick())
                    break;
                HashMap<String, String> map = new HashMap<String, String>();
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|59",
                        "", skuId, map, "", "", "");
                onBuyNowClick();
                break;
            case R.id.btn_add_shop_car_order_detail_arrive:
            case R.id.zt_btn_add_shop_car_order_detail_arrive:
                subscribeStockNotify();
                HashMap<String, String> arriveParams = new HashMap<String, String>();
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|64",
                        "", "", arriveParams, "", "", "");
                break;
            case R.id.iv_profile_shopping_car:
                HashMap<String, String> userParams = new HashMap<String, String>();
                // A second tap within 1000 ms of the last accepted one is ignored; elapsedRealtime
                // is used because it does not jump with wall-clock changes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                ShoppingCartActivity.launch(this);
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|56",
                        "", "", userParams, "", "", "");
                break;
            // Three favorite icons share this branch; each tap is tracked before the login check.
            case R.id.btn_favor:
            case R.id.presell_firstpay_btn_favor:
            case R.id.zt_btn_favor:
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|6", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    // favorIcon's tag decides the current favorite state, even when the tap came
                    // from one of the other two icons.
                    if ((Integer) favorIcon.getTag() == R.drawable.bar_nocollect) {
                        FollowRequests.followSku(this, favorAddCallback, skuId);
                    } else {
                        FollowRequests.unfollowSku(this, favorRemoveCallback, skuId);
                    }
                } else {
                    // Not logged in: login returns with request code 12345, which reloads
                    // favorites, detail and recommendations.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 12345);
                }
                break;
            case R.id.btn_product_detail_srolltop:
                listView.setSelection(0);
                break;
            case R.id.tv_watch_product_detail:
                if (ClickUtil.isFastClick())
                    break;
                // Jumps to flat list position 2, placed 250 px below the top edge.
                listView.setSelectionFromTop(2, 250);

                HashMap<String, String> params = new HashMap<String, String>();
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|60",
                        "", productDetail.getProductBasicVO().getSkuId(), params, "", "", "");
                break;
            // The size guide opens only when the description id is non-empty.
            case R.id.tv_product_choosesize:
                if (productDetail != null && productDetail.getProductBasicVO() != null &&
                        productDetail.getProductBasicVO().getDescId() != null && productDetail.getProductBasicVO().getDescId().length() > 0) {
                    // Builds the size guide URL from the description id and sku, adding sizeCode
                    // when the reply has size info.
                    String uriString = "https://m.shop.example/sizeGuide.html?productId=" + productDetail.getProductBasicVO().getDescId() + "&skuId="
                            + productDetail.getProductBasicVO().getSkuId();
                    if (productDetail.getSizeVO() != null) {
                        uriString += ("&sizeCode=" + productDetail.getSizeVO().getSizeCode());
                    }
                    WebViewActivity.start(this, uriString, "");
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|41",
                            "", productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "", "", "");
                }
                break;
            case R.id.btn_contact_tel:
                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|8", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                PhoneUtils.dialPhone(this, "");
                break;
            // The page-data request needs a login; request code 1245 re-issues it once the user
            // returns logged in.
            case R.id.btn_contact_online:
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|7", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                    morePopup.requestPageData();
                } else {
                    LoginActivity.startForResult(this, 1245);
                }
                break;
            // The more menu needs basic info for the sku id and name; without it the tap does
            // nothing.
            case R.id.iv_order_detail_more:
                if (productDetail != null && productDetail.getProductBasicVO() != null) {
                    MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|10", (String) null, skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
                    morePopup.setProductInfo(productDetail.getProductBasicVO().getSkuId(), productDetail.getProductBasicVO().getSkuName());
                    morePopup.toggleAnchored(moreIcon);
                }
                break;
            case R.id.iv_order_detail_classfiy:
                if (productDetail == null || productDetail.getProductBasicVO() == null) break;
                HashMap<String, String> shareParams = new HashMap<>();
                String brandName = productDetail.getProductBasicVO().getBrandInfo() != null ? productDetail.getProductBasicVO().getBrandInfo().getEBrandName() : null;
                // Without an English brand name the share title is empty; otherwise it is brand,
                // product name and a suffix joined with no separator.
                String nameValue = TextUtils.isEmpty(brandName) ? "" : brandName + productDetail.getProductBasicVO().getSkuName() + "#LUXMALL";
                shareParams.put("title", nameValue);
                shareParams.put("text", "LUXMALL与您分享好物，尊迎阁下选购");
                shareParams.put("picture", mainPicUrl);
                shareParams.put("targetUrl", AppConfig.itemUrlPrefix + productDetail.getProductBasicVO().getSkuId());
                ShareActivity.start(this, shareParams);

                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|48", "", productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * The buy and add-to-cart buttons route here; passing false lets the button text decide
     * between the spec dialog and similar items.
     */
    public void onBuyNowClick() {
        showSpecOrSimilar(false);
    }

    /**
     * Chooses by the current button text: any text other than "查看相似", or forceShowSpec, opens the
     * spec dialog for one unit of the current sku, otherwise the similar-items page opens. The
     * render steps set that text, so the choice follows the latest reply.
     */
    public void showSpecOrSimilar(boolean forceShowSpec) {
        boolean hasStock = !"查看相似".equals(addCartBtn.getText().toString());
        if (hasStock || forceShowSpec) {
            // With no detail yet there is nothing to build, so the tap does nothing.
            if (productDetail == null) return;
            CheckStockBean checkStockBean = new CheckStockBean();
            checkStockBean.setSku("" + productDetail.getProductBasicVO().getSkuId());
            checkStockBean.setBuyNum("1");
            String cat = productDetail.getProductBasicVO().getCat1() + "," + productDetail.getProductBasicVO().getCat2() + "," + productDetail.getProductBasicVO().getCat3();
            checkStockBean.setCat(cat);
            checkStockBean.setVenderId("" + productDetail.getProductBasicVO().getVenderId());
            checkStockBean.setFqsp("0");
            checkStockBean.setShopId("" + productDetail.getProductBasicVO().getShopId());
            List<String> values = new ArrayList<>();
            // The sale property values of every binding spu are gathered into the basic info's
            // first value list, replacing its contents, before the selection is built from it.
            if (productDetail != null && productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                for (ProductDetailBean.Spu spu : productDetail.getBindingSpus()) {
                    if (spu != null && spu.getSalePropSeq() != null) {
                        values.addAll(spu.getSalePropSeq().getValue1());
                    }
                }
                if (productDetail.getProductBasicVO().getSalePropSeq() != null) {
                    productDetail.getProductBasicVO().getSalePropSeq().setValue1(values);
                }
            }
            // ProductDetailLoader prepares the basic info's selection before any dialog reads it.
            ProductDetailLoader.buildSpecSelection(productDetail.getProductBasicVO());
            // Without dynamic info no dialog is built. With binding spus the dialog gets the whole
            // detail, a presell gets basic info plus the detail, and anything else gets basic info
            // only.
            if (productDetail.getProductDynamicInfoVO() != null) {
                if (productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                    specDialog = new ShopCarPopWindow(this, productDetail, 0, checkStockBean, this);
                } else if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null) {
                    specDialog = new ShopCarPopWindow(this, productDetail.getProductBasicVO(), 0, checkStockBean, this, productDetail);
                } else {
                    specDialog = new ShopCarPopWindow(this, productDetail.getProductBasicVO(), 0, checkStockBean, this);
                }
                if (productDetail != null) {
                    specDialog.setSizeVO(productDetail.getSizeVO());
                }
                specDialog.setDismissListener(this);
                // A suit with zt data skips the popup and clicks the dialog's add button at once.
                // An activityType 2 presell reached with presellToDetail set consumes the flag and
                // stays hidden. All other cases show the dialog over the list.
                if (productDetail != null && productDetail.getZt() != null && productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getSuit() != null) {
                    specDialog.getAddCarButton().performClick();
                } else if (productDetail != null && productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2 && presellToDetail) {
                    presellToDetail = false;
                } else {
                    specDialog.showPopup(listView);
                }

                specDialog.setPopCallback(this);
                // Tracked only when the button reads "立即购买" for an activityType 2, payType 2
                // presell.
                if (addCartBtn.getText().toString().equals("立即购买") && productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2 && productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 2) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|14", (String) null, (String) null, (HashMap) null, (String) null, (String) null, (String) null);
                }
            }
        } else {
            // Similar-items path: the sku id, 300x300 image, name, price and stock state go into a
            // SimilarBean, with the id parsed as a long.
            SpecificationBean basicInfo = productDetail.getProductBasicVO();
            ProductDetailBean.ProductDynamicInfoVOBean dynamicInfo = productDetail.getProductDynamicInfoVO();
            if (!TextUtils.isEmpty(skuId)) {
                SimilarBean similar = new SimilarBean();
                similar.setSkuId(Long.parseLong(skuId));
                if (basicInfo != null) {
                    similar.setImagePath(AppConfig2.imageDomain + AppConfig2.suffix300x300 + findSkuImagePath(basicInfo, skuId));
                    similar.setImageUrl(AppConfig2.imageDomain + AppConfig2.suffix300x300 + findSkuImagePath(basicInfo, skuId));
                    similar.setShortName(basicInfo.getSkuName());
                }
                if (dynamicInfo != null) {
                    similar.setPrice(dynamicInfo.getPrice());
                    similar.setStockState(dynamicInfo.getStockAppVO().getStockState());
                }
                similar.setStockStateName("");
                similar.setImageSize("");
                MoreSimilarActivity.launch(this, similar);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            MaTracker.trackEventWithFloor("TOPLIFE_2017051715|63",
                    "", basicInfo.getSkuId(), params, "", "", "");
        }
    }

    /**
     * Normal buy bar; each render makes it visible and updateSuitLayout hides it for suits.
     */
    private LinearLayout noGoodLayout;

    /**
     * Subscribes to stock notification under id 1017; onEnd shows a toast through uiHandler when
     * the reply parses.
     */
    public void subscribeStockNotify() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("skuId", skuId);
        params.put("source", "1");
        PostRequests.postRequestWithFlags(this, this, 0, "stockNotify/subscribe", params, false, 1017, false, true);
    }

    /**
     * Returns the image path of the color and size entry whose sku id equals skuId, or "" when
     * none matches or the list is empty; callers prefix the domain and the 300x300 suffix either
     * way.
     */
    private String findSkuImagePath(SpecificationBean productBasicVO, String skuId) {
        if (productBasicVO.getNewColorSize() != null && productBasicVO.getNewColorSize().size() > 0) {
            for (int i = 0; i < productBasicVO.getNewColorSize().size(); i++) {
                if (skuId.equals(productBasicVO.getNewColorSize().get(i).getSkuId())) {
                    return productBasicVO.getNewColorSize().get(i).getImagePath();
                }
            }
        }
        return "";
    }



    /**
     * Leaves through the live window or the main tab, like the top bar's back button, but opens
     * the tab without the scheme.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (liveWindow != null && liveWindow.isShowing()) {
            liveContainer.removeView(TLApp.getTLApp().videoView);
            liveWindow.dismiss();
        } else if (fromMain) {
            MainActivity.openTab(this, 0);
        }
        finish();
    }

    /**
     * A first back press closes whichever video is in full screen and is consumed; otherwise a
     * scheme-opened page returns to the main tab before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isVideoFullscreen) {
                exitVideoFullscreen();
                return true;
            } else if (isSmallVideoFullscreen) {
                exitSmallVideoFullscreen();
                return true;
            } else {
                if (fromMain) {
                    MainActivity.openTabWithScheme(this, 0, schemeUrl);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by request code; every login return checks the login helper again, since the user
     * may have cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the presell login repeats the buy-limit check for pendingSkuId.
            // Allowed, it starts the presell order, passing true for payType 1; refused, it shows
            // the message, or a default string when the message is empty, in a 300 dp dialog.
            case REQUEST_PRESELL_LOGIN:
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    presellVerifier.checkBuyLimit(this, pendingSkuId, productDetail.getActivityCollectModel().getPresell(), new PresellViewHelper.PresellResultListener() {
                        @Override
                        public void onResult(boolean allow, String msg) {
                            if (allow) {
                                if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2 && productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 1) {
                                    RealOrderDetailActivity.startPresellOrder(ProductDetailActivity.this, pendingSkuId, true);
                                } else {
                                    RealOrderDetailActivity.startPresellOrder(ProductDetailActivity.this, pendingSkuId, false);
                                }
                            } else {
                                String text = TextUtils.isEmpty(msg) ? getResources().getString(R.string.presell_24_limit) : msg;
                                final AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailActivity.this);
                                View dialogView = View.inflate(ProductDetailActivity.this, R.layout.very_very_simple_dialog, null);
                                builder.setCancelable(true);
                                final AlertDialog myDialog = builder.create();
                                TextView textView = dialogView.findViewById(R.id.content);
                                textView.setText(text);
                                TextView buttonView = dialogView.findViewById(R.id.i_know);
                                buttonView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myDialog.cancel();
                                    }
                                });
                                myDialog.show();
                                Window window = myDialog.getWindow();
                                window.setContentView(dialogView);
                                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
                                params.width = DensityUtils.dp2px(ProductDetailActivity.this, 300);
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                myDialog.getWindow().setAttributes(params);
                            }
                        }
                    });
                }
                break;
            // Returning from the login for the online-service button re-requests the popup's page
            // data.
            case 1245:
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    morePopup.requestPageData();
                }
                break;
            // Returning from the favorite, reminder or deposit logins reloads favorites, the
            // detail and the recommendations.
            case 12345:
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    FollowRequests.requestFollowList(this, favorQueryCallback, skuId, 1);
                    loadSkuDetail(skuId);
                    loadRecommend();
                }
                break;
            // A sku chosen elsewhere replaces the current one and the tracking category; with the
            // returned add-cart flag set, message 1009 shows the added-to-cart popup without a new
            // request. The detail itself is reloaded by the following onResume.
            case 9981:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("skuId"))) {
                    skuId = data.getStringExtra("skuId");
                    trackCategory = skuId;
                    // This local shadows the field; the intent's addCartFlag is not changed here.
                    boolean addCartFlag = data.getBooleanExtra("addCartFlag", false);
                    if (addCartFlag) {
                        Message msg = Message.obtain();
                        msg.what = 1009;
                        uiHandler.sendMessage(msg);
                    }
                }
                break;
            // Address picked for the spec dialog; ignored when no dialog exists.
            case 10000:
                if (data != null) {
                    AddressBean addressBean = (AddressBean) data.getSerializableExtra("AddressBean");
                    if (specDialog != null) {
                        specDialog.onAddressChanged(addressBean);
                    }
                }
                break;
            // Both hand the returned intent to headPicComponent and clear shouldReloadOnResume, so
            // the next onResume does not reload the detail; 145 also hides the zoom view first.
            case 77:
                headPicComponent.handleIntent(data);
                shouldReloadOnResume = false;
                break;
            case 145:
                headPicComponent.hideZoomView();
                headPicComponent.handleIntent(data);
                shouldReloadOnResume = false;
                break;
            default:
                break;
        }
    }


    /**
     * Posts the detail request under id 1003 and asks recentViewComponent for the same sku; onEnd
     * stores the reply and uiHandler renders it.
     */
    public void loadSkuDetail(String skuId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sku", skuId);
        PostRequests.postRequestWithFlags(this, this, 0, "sku/app/all", params, false, 1003, true, true);
        recentViewComponent.fetchOverAll(skuId);
    }


    /**
     * elapsedRealtime of the last accepted cart icon tap.
     */
    private long lastClickTime = 0L;
    private ImageView cartAnimView;

    /**
     * Dispatches replies to the requests posted with this activity as callback. The request id
     * comes back as the reply's message string, and a blank one maps to 0, which falls to the
     * ignored default; the body text is read from info.getUrl().
     */
    @Override
    public void onEnd(DownloadInfo info) {
        int what = StringUtils.isBlank(info.getMessage()) ? 0 : Integer.parseInt(info.getMessage());
        switch (what) {
            // Only a non-null list is forwarded, so a failed parse leaves the previous
            // recommendations in place.
            case 1011:
                RecommendListResponse recommendListResponse = new RecommendListResponse();
                recommendListResponse.parseJson(info.getUrl());
                List<RecommendBean> recommendBeans = recommendListResponse.getRecommendList();
                Message msg = Message.obtain();
                if (recommendBeans != null) {
                    msg.what = 1011;
                    msg.obj = recommendBeans;
                    uiHandler.sendMessage(msg);
                }
                break;
            case 1017:
                final SuccessFlagResponse successFlagResponse = new SuccessFlagResponse();
                successFlagResponse.parseJson(info.getUrl());
                if (successFlagResponse.getParsed()) {
                    Message msg0 = Message.obtain();
                    msg0.what = 1017;
                    uiHandler.sendMessage(msg0);
                }
                break;
            // A detail that parses is stored before the render message is queued; a null detail
            // closes the page and opens the network error screen.
            case 1003:
                final ProductDetailResponse detailResponse = new ProductDetailResponse();
                detailResponse.parseJson(info.getUrl());
                productDetail = detailResponse.getProductDetail();
                if (productDetail != null) {
                    Message msg1 = Message.obtain();
                    msg1.what = 1003;
                    uiHandler.sendMessage(msg1);
                    // The buy action is posted after the render message on the same handler, so it
                    // runs after the render that sets the button text it reads. Suits with zt data
                    // are excluded, and addCartFlag is cleared so later reloads do not reopen the
                    // dialog.
                    if (addCartFlag && (!(productDetail != null && productDetail.getZt() != null && productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getSuit() != null))) {
                        addCartFlag = false;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onBuyNowClick();
                            }
                        });
                    }
                } else {
                    finish();
                    NetErrorActivity.start(this, "");
                }
                break;
            // Cart submission reply: the dialog's loading state ends whatever the result, and only
            // a parsed success shows the added popup.
            case 1009:
                specDialog.setLoading(false);
                final SuccessFlagResponse response = new SuccessFlagResponse();
                response.parseJson(info.getUrl());
                if (response.getParsed()) {
                    Message msg2 = Message.obtain();
                    msg2.what = 1009;
                    uiHandler.sendMessage(msg2);
                }
                break;
            // Set-reminder reply: any non-zero status shows the server message; status 0 shows the
            // confirmation and refreshes the button state.
            case 1035:
                final BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parseData(JSONObject jData) {

                    }
                };
                baseResponse.parseJson(info.getUrl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseResponse.getStatusCode() != 0) {
                            ToastUtils.showAddCartResult("" + baseResponse.getMessage());
                        } else {
                            ToastUtils.showAddCartResult("商品可购时，LUXMALL将通过APP消息通知您！");
                            requestRemindState();
                        }
                    }
                });
                break;
            // Reminder-state reply: status 0 writes the returned text onto the button and then
            // locks or unlocks it for the known texts; 604 shows the once-start text and disables
            // it; other statuses re-enable the button.
            case 1036:
                final DataResponse dataResponse = new DataResponse() {
                    @Override
                    protected void parseData(JSONObject jData) {

                    }
                };
                dataResponse.parseJson(info.getUrl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataResponse.getStatusCode() == 0) {
                            addCartBtn.setText("" + dataResponse.getData());
                            if (getResources().getString(R.string.product_detail_has_notice).equals(dataResponse.getData()) || getResources().getString(R.string.product_detail_presell_setted_notice).equals(dataResponse.getData())) {
                                addCartBtn.setText(getResources().getString(R.string.product_detail_presell_setted_notice));
                                addCartBtn.setClickable(false);
                                addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                            }
                            if (getResources().getString(R.string.product_detail_once_start).equals(dataResponse.getData()) || getResources().getString(R.string.product_detail_immediate_start).equals(dataResponse.getData())) {
                                addCartBtn.setText(getResources().getString(R.string.product_detail_once_start));
                                addCartBtn.setClickable(false);
                                addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                            }
                            if (getResources().getString(R.string.product_detail_purchase_now).equals(dataResponse.getData())) {
                                addCartBtn.setClickable(true);
                                addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
                            }
                        } else if (dataResponse.getStatusCode() == 604) {
                            addCartBtn.setText(getResources().getString(R.string.product_detail_once_start));
                            addCartBtn.setClickable(false);
                        } else {
                            addCartBtn.setClickable(true);
                            addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
                        }
                    }
                });
                break;
            case 1052:
                try {
                    JSONObject json = new JSONObject(info.getUrl());
                    // The button shows only when progress is 0 and data is true; anything else,
                    // including a parse failure, hides it.
                    if (info.getProgress() == 0 && json.getBoolean("data")) {
                        hasServiceGate = true;
                        contactOnlineBtn.setVisibility(View.VISIBLE);
                    } else {
                        hasServiceGate = false;
                        contactOnlineBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hasServiceGate = false;
                    contactOnlineBtn.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Plays the cart frame animation on cartAnimView, which is made visible before the drawable
     * starts.
     */
    private void playCartAnimation() {
        cartAnimView.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.cart_anim);
        cartAnimView.setBackground(frameAnim);
        frameAnim.start();
    }

    /**
     * Draws everything from productDetail after each detail reply. It runs in order: tracking,
     * global image rules, names and promotions, prices and stock mode, description groups (built
     * once, then only refreshed), recommendations, shop block and header images, then countdowns,
     * presell and suit adjustments, refresh of an open dialog, binding stock and the more popup.
     * Later steps overwrite button text and visibility from earlier ones, so this order decides
     * what shows.
     */
    private void renderProductDetail() {
        if (productDetail != null) {
            requestServiceGate();
            noGoodLayout.setVisibility(View.VISIBLE);
            SpecificationBean product = productDetail.getProductBasicVO();
            // A vender id is what turns page tracking on, with the shop id and vender id as its
            // keys.
            if (product != null && !TextUtils.isEmpty(product.getVenderId())) {
                trackKey1 = product.getShopId();
                trackKey3 = product.getVenderId();
                trackEnabled = true;
                MaTracker.trackPage(this, trackPage, trackSource, trackCategory, trackKey1, trackKey2, trackKey3);
            }

            if (product != null) {
                ProductDetailBean.ImgRule imgRule = productDetail.getImgRule();
                // The image rule writes the shared AppConfig2 domain and size suffixes, which
                // every image URL built afterwards uses, including the findSkuImagePath callers
                // and the shop logo.
                if (imgRule != null) {
                    ProductDetailBean.SizeKV sizeKV = imgRule.getSizeKV();
                    AppConfig2.imageDomain = "http://" + imgRule.getDomain();
                    if (sizeKV != null) {
                        AppConfig2.suffix1080x1382 = sizeKV.get_$1080x1382();
                        AppConfig2.suffix1080x1080 = sizeKV.get_$1080x1080();
                        AppConfig2.suffix270x120 = sizeKV.get_$270x120();
                        AppConfig2.suffix300x300 = sizeKV.get_$300x300();

                        int width = DeviceUtils.getScreenSize(this)[0] - DeviceUtils.dp2px(this, 50);
                        int height = width * 795 / 620;
                        int bound = DeviceUtils.getScreenSize(this)[0];
                        String adapterSize = product.isLongImg() ? sizeKV.get_$1080x1382() : sizeKV.get_$1080x1080();
                        if (product.getImage() != null && product.getImage().size() > 0) {
                            // Long images use the 1080x1382 suffix, others the 1080x1080 suffix.
                            mainPicUrl = AppConfig2.imageDomain + adapterSize + product.getImage().get(0);
                            mainPicZoomUrl = AppConfig2.imageDomain + AppConfig2.zoomSuffix + product.getImage().get(0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                            params.gravity = Gravity.CENTER;
                        }
                    }
                }

                if (product != null) {
                    boolean productBrandIsNull = true;
                    if (product.getBrandInfo() != null && !StringUtils.isNullOrEmpty(product.getBrandInfo().getEBrandName())) {
                        brandNameText.setText(product.getBrandInfo().getEBrandName());
                        productBrandIsNull = false;
                    }
                    if (!StringUtils.isNullOrEmpty(product.getSkuName())) {
                        productNameText.setText(product.getSkuName());
                    }

                    // Promotions are redrawn only for a non-empty list, so an empty list leaves
                    // the previous rows in promsLayout.
                    final List<ProductDetailBean.PromotionVO> proms = productDetail.getProms();
                    if (proms != null && proms.size() > 0) {
                        showPromotions(proms);
                    }
                    if (!StringUtils.isNullOrEmpty(product.getMainVideoPath())) {
                        mainVideoPath = product.getMainVideoPath();
                        mainVideoImgUrl = product.getMainVideoImgUrl();
                        setupVideoPlayer();
                    } else {
                        mainVideoPath = null;
                        mainVideoImgUrl = null;
                    }


                    if (productDetail.getSizeVO() != null && productDetail.getSizeVO().getShowEntry()) {
                        chooseSizeText.setVisibility(View.VISIBLE);
                    } else {
                        chooseSizeText.setVisibility(View.GONE);
                    }
                }
            }


            ProductDetailBean.ProductDynamicInfoVOBean dynamicInfoVOBean = productDetail.getProductDynamicInfoVO();
            if (dynamicInfoVOBean != null) {
                ProductDetailBean.ProductDynamicInfoVOBean.PriceTwo priceTwo = dynamicInfoVOBean.getPrice2();
                // Both prices must be present. The struck-through op price shows only when the p
                // price is lower, compared on the formatted text.
                if (priceTwo != null && !StringUtils.isNullOrEmpty(priceTwo.getOp()) && !StringUtils.isNullOrEmpty(priceTwo.getP())) {
                    PriceUtils.setPriceTextWithUnit(this, moneyText, priceTwo.getP(), true, 0);
                    PriceUtils.setPriceTextWithUnit(this, jdMoneyText, priceTwo.getOp(), true, 0);
                    jdMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    boolean hasDiff = PriceUtils.isLessThan(moneyText.getText().toString(), jdMoneyText.getText().toString());
                    if (hasDiff) {
                        jdMoneyText.setVisibility(View.VISIBLE);
                    } else {
                        jdMoneyText.setVisibility(View.GONE);
                    }
                }
                // No spu stock puts the page in similar-items mode: the hint and the arrive button
                // show and the button text becomes "查看相似", which showSpecOrSimilar reads.
                // buyButtonVisibility records the hint visibility for loadBindingSpuStock to apply
                // later.
                boolean isStockZero = !dynamicInfoVOBean.getSpuStock();
                if (isStockZero) {
                    buyButtonVisibility = View.VISIBLE;
                    addCartHintText.setVisibility(View.VISIBLE);
                    addCartHintText.setText(getResources().getString(R.string.txt_add_shop_car_product_pop_hint));
                    addCartBtn.setText("查看相似");
                    arriveButton.setVisibility(View.VISIBLE);
                    arriveDivider.setVisibility(View.VISIBLE);
                } else {
                    arriveButton.setVisibility(View.GONE);
                    arriveDivider.setVisibility(View.GONE);
                    buyButtonVisibility = View.GONE;
                    // With stock, an activityType 2 presell gets "立即购买" and anything else "加入购物车".
                    if (presellVerifier.isPresellTypeTwo(productDetail.getActivityCollectModel())) {
                        addCartBtn.setText("立即购买");
                    } else {
                        addCartBtn.setText("加入购物车");
                    }
                }
                // Gifts render only when the first promotion tag has code "10"; later tags are not
                // checked.
                List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean> promTags = dynamicInfoVOBean.getPromTags();
                if (dynamicInfoVOBean.getPromTags() != null && dynamicInfoVOBean.getPromTags().size() > 0) {
                    if (promTags != null && promTags.size() > 0 && "10".equals(promTags.get(0).getCode())) {
                        showGifts(promTags.get(0).getGifts());
                    }
                }
            } else {
                // Without dynamic info the page falls back to similar-items mode and a no-price
                // text.
                buyButtonVisibility = View.VISIBLE;
                addCartHintText.setVisibility(View.VISIBLE);
                addCartHintText.setText(getResources().getString(R.string.txt_add_shop_car_product_pop_hint));
                addCartBtn.setText("查看相似");
                arriveButton.setVisibility(View.VISIBLE);
                arriveDivider.setVisibility(View.VISIBLE);
                jdMoneyText.setVisibility(View.GONE);
                moneyText.setText("暂无报价");
            }

            ProductDetailBean.ProductDescRemoteVo productDescVO = productDetail.getProductDescVO();
            // The description groups, list header and footer are set up once, on the first render;
            // later renders only pass the new detail to the adapter.
            if (detailAdapter == null) {
                boolean useZhuangBa = false;
                List<OrderDetailExpandGroupBean> groupBeanlist = new ArrayList<>();
                List<String> tempList = new ArrayList<>();
                // Group names depend on the description. A flagged rich-content description gives
                // one group, and so does a type "3" description. Otherwise the image count
                // decides: 1 image gives one group, 2 give two, 3 or more give three. The service
                // group is appended in every case.
                if (productDescVO != null && productDescVO.getUseZhuangBa() != null && productDescVO.getUseZhuangBa() && !TextUtils.isEmpty(productDescVO.getContent())) {
                    useZhuangBa = true;
                    tempList.add("商品描述");
                } else if (productDescVO != null && productDescVO.getImgPaths() != null && productDescVO.getImgPaths().size() > 0) {
                    if (!TextUtils.isEmpty(productDescVO.getT()) && productDescVO.getT().equals("3")) {
                        tempList.add("商品描述");
                    } else {
                        // With three or more images the third moves to index 1, so [a, b, c, d]
                        // becomes [a, c, b, d]; this happens before the count is read.
                        if (productDescVO.getImgPaths().size() >= 3) {
                            String path = productDescVO.getImgPaths().get(2);
                            productDescVO.getImgPaths().remove(2);
                            productDescVO.getImgPaths().add(1, path);
                        }
                        switch (productDescVO.getImgPaths().size()) {
                            case 1:
                                tempList.add("商品描述");
                                break;
                            case 2:
                                tempList.add("商品描述");
                                tempList.add("编辑笔记");
                                break;
                            case 3:
                                tempList.add("商品描述");
                                tempList.add("尺寸说明");
                                tempList.add("编辑笔记");
                                break;
                            case 4:
                                tempList.add("商品描述");
                                tempList.add("尺寸说明");
                                tempList.add("编辑笔记");
                                break;
                            default:
                                tempList.add("商品描述");
                                tempList.add("尺寸说明");
                                tempList.add("编辑笔记");
                                break;
                        }
                    }
                }
                tempList.add("服务说明");

                for (int i = 0; i < tempList.size(); i++) {
                    OrderDetailExpandGroupBean groupBean = new OrderDetailExpandGroupBean();
                    groupBean.setDetialGroupName(tempList.get(i));
                    groupBean.setItem_type(1);
                    List<OrderDetailExpandChildBean> childBeanList = new ArrayList<>();

                    // Child type per group: 3 for service, 5 for rich content, 4 for type "3"
                    // descriptions, 2 otherwise. productDescVO is read here only when a
                    // description group exists, and that requires it to be non-null.
                    if ("服务说明".equals(tempList.get(i))) {
                        OrderDetailExpandChildBean orderDetailExpandChildBean = new OrderDetailExpandChildBean();
                        orderDetailExpandChildBean.setChild_item_type(3);
                        childBeanList.add(orderDetailExpandChildBean);
                    } else if (useZhuangBa) {
                        OrderDetailExpandChildBean orderDetailExpandChildBean = new OrderDetailExpandChildBean();
                        orderDetailExpandChildBean.setChild_item_type(5);
                        childBeanList.add(orderDetailExpandChildBean);
                    } else if (!TextUtils.isEmpty(productDescVO.getT()) && productDescVO.getT().equals("3")) {
                        OrderDetailExpandChildBean orderDetailExpandChildBean = new OrderDetailExpandChildBean();
                        orderDetailExpandChildBean.setChild_item_type(4);
                        childBeanList.add(orderDetailExpandChildBean);
                    } else {
                        OrderDetailExpandChildBean orderDetailExpandChildBean = new OrderDetailExpandChildBean();
                        orderDetailExpandChildBean.setChild_item_type(2);
                        childBeanList.add(orderDetailExpandChildBean);
                    }
                    groupBean.setChildBeanList(childBeanList);
                    groupBeanlist.add(groupBean);
                }

                // Set before the adapter is attached and cleared after the programmatic expansions
                // below.
                isInitializingGroups = true;

                detailAdapter = new ProductDetailAdapter(this, groupBeanlist, productDetail);
                // Header and footer are added before setAdapter; list views on platform versions
                // before KitKat accept header views only in that order.
                listView.addHeaderView(headerView);
                listView.addFooterView(footerView);

                listView.setAdapter(detailAdapter);
                listView.setGroupIndicator(null);
                // Logs one tracking event per group name when the user expands it.
                listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        OrderDetailExpandGroupBean group = (OrderDetailExpandGroupBean) detailAdapter.getGroup(groupPosition);
                        if (!isInitializingGroups) {
                            if ("编辑笔记".equals(group.getDetialGroupName())) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|27",
                                        "", "", params, "", "", "");
                            } else if ("尺寸说明".equals(group.getDetialGroupName())) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|28",
                                        "", "", params, "", "", "");
                            } else if ("服务说明".equals(group.getDetialGroupName())) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|29",
                                        "", "", params, "", "", "");
                            } else if ("商品描述".equals(group.getDetialGroupName())) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|79",
                                        "", "", params, "", "", "");
                            }
                        }
                    }
                });
                // The adapter exists now, so the description video listeners can be bound.
                setupSmallVideoListeners();

                // Group 0 opens by default, plus the first size group if one exists.
                listView.expandGroup(0);
                for (int i = 0; i < tempList.size(); i++) {
                    if ("尺寸说明".equalsIgnoreCase(tempList.get(i))) {
                        listView.expandGroup(i);
                        break;
                    }
                }
                isInitializingGroups = false;
            } else {
                // Later renders reorder the new reply's images the same way when it is not type
                // "3", so the adapter sees the same order as on the first render.
                if (productDescVO != null && productDescVO.getImgPaths() != null && productDescVO.getImgPaths().size() > 0) {
                    if (productDescVO.getImgPaths().size() >= 3 && (TextUtils.isEmpty(productDescVO.getT()) || (!productDescVO.getT().equals("3")))) {
                        String path = productDescVO.getImgPaths().get(2);
                        productDescVO.getImgPaths().remove(2);
                        productDescVO.getImgPaths().add(1, path);
                    }
                }
                detailAdapter.setProductDetail(productDetail);

            }
            // Redraws recommendations from the stored list, which is still the initial empty list
            // if none have arrived.
            if (recommendBeans != null) {
                showRecommendPager(recommendBeans);
            }

            if (expandHeaderLayout.getChildCount() > 0) {
                expandHeaderLayout.removeAllViews();

            }
            if (product != null) {
                // The reply's sku id replaces the current one, so a gift or spec change that
                // loaded another sku is reflected in skuId from here on.
                skuId = product.getSkuId();

                if (product.getShopInfo() != null) {
                    orderShopNameText.setText(product.getShopInfo().getName());
                    // With a product count that is neither empty nor "0", the count line shows and
                    // the shop name aligns with the icon's top; otherwise the name is centred
                    // vertically and the count is hidden.
                    if (!StringUtils.isNullOrEmpty(product.getShopInfo().getpCount()) && !"0".equals(product.getShopInfo().getpCount())) {
                        shopProductCountText.setText(product.getShopInfo().getpCount() + "  商品");
                        shopProductCountText.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.icon_iamge_shop);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_iamge_shop);
                        params.leftMargin = DensityUtils.dp2px(this, 20);
                        orderShopNameText.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_iamge_shop);
                        params.leftMargin = DensityUtils.dp2px(this, 20);
                        orderShopNameText.setLayoutParams(params);
                        shopProductCountText.setVisibility(View.GONE);
                    }
                    // The shop logo uses the 270x120 suffix and a placeholder while it loads or if
                    // it fails.
                    String shopIconUrl = AppConfig2.imageDomain + AppConfig2.suffix270x120 + product.getShopInfo().getLogo();
                    ImageLoader.loadWithPlaceholder(this, shopIconView, shopIconUrl, R.drawable.ic_default_product_shop, R.drawable.ic_default_product_shop);
                }

                // The image rule's size map supplies the suffixes for the header pictures; without
                // one, the shared default suffixes are used.
                ProductDetailBean.SizeKV sizeKV = productDetail.getImgRule() != null ? productDetail.getImgRule().getSizeKV() : null;
                // Header image URLs use the reply's size map when present, otherwise the shared
                // suffixes; a long-image product, for example, uses the 1080x1382 suffix for every
                // picture.
                if (product.getImage() != null && product.getImage().size() > 0) {
                    ArrayList<String> PicUrlListSave = new ArrayList<String>();
                    if (product.getImage() != null && product.getImage().size() > 0) {
                        for (int i = 0; i < product.getImage().size(); i++) {
                            String adapterSize = sizeKV == null ? (product.isLongImg() ? AppConfig2.suffix1080x1382 : AppConfig2.suffix1080x1080) : product.isLongImg() ? sizeKV.get_$1080x1382() : sizeKV.get_$1080x1080();
                            PicUrlListSave.add(AppConfig2.imageDomain + adapterSize + product.getImage().get(i));
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(product.getMainVideoPath())) {
                        mainVideoPath = product.getMainVideoPath();
                        mainVideoImgUrl = product.getMainVideoImgUrl();
                    } else {
                        mainVideoPath = null;
                        mainVideoImgUrl = null;
                    }
                    headPicComponent.setImages(PicUrlListSave, mainVideoPath, mainVideoImgUrl);
                }


                // An empty or "0" vender id hides the shop block; otherwise tapping it opens the
                // shop by vender id.
                if (TextUtils.isEmpty(product.getVenderId()) || product.getVenderId().equals("0")) {
                    shopInfoLayout.setVisibility(View.GONE);
                } else {
                    shopInfoLayout.setVisibility(View.VISIBLE);
                    shopInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShopActivity.launch(ProductDetailActivity.this, product.getVenderId());
                            HashMap<String, String> params = new HashMap<String, String>();
                            MaTracker.trackEventWithFloor("TOPLIFE_2017051715|61",
                                    "", productDetail.getProductBasicVO().getSkuId(), params, "", "", product.getVenderId());
                        }

                    });
                }
            }
            // These three steps may replace the button text, visibility and click listener set
            // above, in this order.
            updateNewProductCountdown();

            updateBuyButtonByPresell();

            updateSuitLayout();

            // An open spec dialog gets the new dynamic info; its presell notice flag is false only
            // for a presell with buyLimitType 1.
            if (specDialog != null && specDialog.isShowing()) {
                specDialog.bindDynamicInfo(productDetail.getProductDynamicInfoVO());
                if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null) {
                    if (productDetail.getActivityCollectModel().getPresell().getBuyLimitType() != null && productDetail.getActivityCollectModel().getPresell().getBuyLimitType() == 1) {
                        specDialog.showPresellNotice(productDetail, false);
                    } else {
                        specDialog.showPresellNotice(productDetail, true);
                    }
                } else {
                    specDialog.showPresellNotice(productDetail, true);
                }
            }

            // Applies buyButtonVisibility to the hint, or asks for binding spu stock.
            loadBindingSpuStock();

            // The fade-in runs on the first render only.
            if (!animPlayed) {
                animLayout.startAnimation(fadeInAnim);
                animPlayed = true;
            }

            // A new more popup is built on each render with the current sku, name, main picture
            // and brand.
            morePopup = new OrderDetailPopup(this, productDetail.getProductBasicVO().getSkuId(), productDetail.getProductBasicVO().getSkuName(), mainPicUrl, productDetail.getProductBasicVO().getBrandInfo() != null ? productDetail.getProductBasicVO().getBrandInfo().getEBrandName() : null);
            morePopup.setShareUrl(mainPicZoomUrl);
            morePopup.setVenderId(productDetail.getProductBasicVO().getVenderId());
        }

    }


    /**
     * Adjusts the price and buy button for presell and ware status. The branches are checked in
     * order: warestatus "0" wins over any presell, then activityType 2 with payType 2, then
     * payType 1, both only in activityState 2 or 3; otherwise the presell views are hidden.
     */
    private void updateBuyButtonByPresell() {
        // Presell views are redrawn for activityState 2 or 3 before the branches below, so a
        // warestatus "0" page first draws them and then hides them.
        if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && ((productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 2 || (productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 3)))) {
            presellVerifier.updatePresellViews(productDetail, headerView);
        }
        // warestatus "0" switches to similar-items mode and hides the arrive button, struck price,
        // size entry and every presell block.
        if ("0".equals(productDetail.getProductBasicVO().getWarestatus())) {
            buyButtonVisibility = View.VISIBLE;
            addCartHintText.setText(getResources().getString(R.string.txt_add_shop_car_has_down_hint));
            addCartBtn.setText("查看相似");
            addCartBtn.setTag(false);
            arriveButton.setVisibility(View.GONE);
            arriveDivider.setVisibility(View.GONE);
            jdMoneyText.setVisibility(View.GONE);
            chooseSizeText.setVisibility(View.GONE);
            findViewById(R.id.presell_firstpay_layout).setVisibility(View.GONE);

            headerView.findViewById(R.id.product_detail_presell).setVisibility(View.GONE);
            headerView.findViewById(R.id.product_detail_presell_book).setVisibility(View.GONE);
        } else if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2 && productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 2 && ((productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 2 || (productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 3)))) {
            // payType 2: prices are hidden and the countdown layout shows. A positive start
            // countdown starts the ticks and, when the user is logged in, fetches the reminder
            // state for the button.
            headerView.findViewById(R.id.product_detail_presell).setVisibility(View.VISIBLE);
            presellCountdownMs = productDetail.getActivityCollectModel().getPresell().getCountdown();
            presellEndCountdownMs = productDetail.getActivityCollectModel().getPresell().getEndDateCountdown();
            moneyText.setVisibility(View.GONE);
            jdMoneyText.setVisibility(View.GONE);
            buyButtonVisibility = View.GONE;
            addCartHintText.setVisibility(View.GONE);
            addCartBtn.setText("立即购买");
            arriveButton.setVisibility(View.GONE);
            arriveDivider.setVisibility(View.GONE);

            headerView.findViewById(R.id.presell_countdown_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.presell_firstpay_layout).setVisibility(View.GONE);
            if (presellCountdownMs > 0) {
                startPresellCountdown();
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    requestRemindState();
                }
            } else {
                // No start countdown left: state 3 with a positive end countdown ticks the end
                // countdown, anything else hides the countdown. The button then depends on spu
                // stock.
                if (productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 3 && productDetail.getActivityCollectModel().getPresell().getEndDateCountdown() > 0) {
                    if (uiHandler.hasMessages(R.id.product_detail_presellcountdown_text)) {
                        uiHandler.removeMessages(R.id.product_detail_presellcountdown_text);
                    }
                    uiHandler.sendEmptyMessageDelayed(R.id.product_detail_presellcountdown_text, 1000);
                } else {
                    countdownLayout.setVisibility(View.GONE);
                }
                if (productDetail.getProductDynamicInfoVO().getSpuStock()) {
                    addCartBtn.setText(getResources().getString(R.string.product_detail_purchase_now));
                    addCartBtn.setClickable(true);
                    addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
                } else {
                    addCartBtn.setText(getResources().getString(R.string.product_detail_loot_all));
                    addCartBtn.setBackgroundColor(getResources().getColor(R.color.black));
                    addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                    addCartBtn.setClickable(false);
                }
            }
        }
        else if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2 && productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 1 && ((productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 2 || (productDetail.getActivityCollectModel().getPresell().getActivityState() != null && productDetail.getActivityCollectModel().getPresell().getActivityState() == 3)))) {
            // payType 1: prices and countdown are hidden, presellComponent binds the presell bar,
            // and in state 2 a logged-in user's deposit state is loaded. The deposit bar's click
            // depends on its current text.
            headerView.findViewById(R.id.product_detail_presell).setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.GONE);
            jdMoneyText.setVisibility(View.GONE);
            buyButtonVisibility = View.GONE;
            headerView.findViewById(R.id.presell_countdown_layout).setVisibility(View.GONE);
            addCartHintText.setVisibility(View.GONE);

            presellComponent.bindPresellView(productDetail, this);
            if (productDetail.getActivityCollectModel().getPresell().getActivityState() == 2) {
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    loadPresellDepositState();
                }
            }
            depositLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the bar reads "支付定金", a tap opens the spec dialog, forced when there is
                    // no spu stock. Otherwise it asks for a notification and refreshes the bar, or
                    // opens login with request code 12345 when logged out.
                    if ("支付定金".equals(depositNoticeText.getText().toString())) {
                        MaTracker.trackEventWithFloor("TOPLIFE_201802023|15", null, null, null, null, null, null);
                        if (!productDetail.getProductDynamicInfoVO().getSpuStock()) {
                            showSpecOrSimilar(true);
                        } else {
                            onBuyNowClick();
                        }
                    } else {
                        MaTracker.trackEventWithFloor("TOPLIFE_201802023|16", null, null, null, null, null, null);
                        if (productDetail.getActivityCollectModel() != null) {
                            if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                                presellComponent.queryPresellStatus(ProductDetailActivity.this, skuId, productDetail.getActivityCollectModel().getPresell(), new PresellHelper.PresellStatusCallback() {
                                    @Override
                                    public void onStatus(int code, String msg) {
                                        if (code == 0) {
                                            ToastUtils.showAddCartResult("商品可购时，LUXMALL将通过APP消息通知您！");
                                        }
                                        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                                            loadPresellDepositState();
                                        }
                                    }
                                });
                            } else {
                                LoginActivity.startForResultAfterLogin(ProductDetailActivity.this, 12345, null);
                            }
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.presell_firstpay_layout).setVisibility(View.GONE);
            headerView.findViewById(R.id.product_detail_presell).setVisibility(View.GONE);
        }
    }

    /**
     * Changes only type 1 details. Missing zt data puts the page in similar-items mode; a suit
     * swaps the normal bar for the suit bar and sets its buttons from stock and ware status.
     */
    private void updateSuitLayout() {
        if (productDetail != null && productDetail.getType() == 1) {
            if (productDetail.getZt() == null) {
                buyButtonVisibility = View.VISIBLE;
                addCartHintText.setText(getResources().getString(R.string.txt_add_shop_car_has_down_hint));
                addCartBtn.setVisibility(View.VISIBLE);
                addCartBtn.setText("查看相似");
                arriveButton.setVisibility(View.GONE);
                ztCustomBtn.setVisibility(View.GONE);
            }
            if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getSuit() != null) {
                noGoodLayout.setVisibility(View.GONE);
                ztCartLayout.setVisibility(View.VISIBLE);
                ProductDetailBean.ProductDynamicInfoVOBean dynamicInfoVOBean = productDetail.getProductDynamicInfoVO();
                // The suit's add button shows only with spu stock and warestatus "1"; otherwise
                // the arrive button shows, and warestatus "0" turns the add button into "查看相似" and
                // hides the customize button.
                if (dynamicInfoVOBean != null && dynamicInfoVOBean.getSpuStock() && productDetail.getProductBasicVO() != null && "1".equalsIgnoreCase(productDetail.getProductBasicVO().getWarestatus())) {
                    ztAddCartBtn.setVisibility(View.VISIBLE);
                    ztArriveBtn.setVisibility(View.GONE);
                    ztCustomBtn.setText(getString(R.string.product_detail_zt_customize_mine));
                } else {
                    ztAddCartBtn.setVisibility(View.GONE);
                    ztArriveBtn.setVisibility(View.VISIBLE);
                    ztCustomBtn.setText(getString(R.string.product_detail_zt_customize_others));
                    if ("0".equals(productDetail.getProductBasicVO().getWarestatus())) {
                        ztAddCartBtn.setVisibility(View.VISIBLE);
                        ztAddCartBtn.setText("查看相似");
                        ztArriveBtn.setVisibility(View.GONE);
                        ztCustomBtn.setVisibility(View.GONE);
                    }
                }
                ztAddCartBtn.setOnClickListener(this);
                final ProductDetailBean.Zt ztObject = productDetail.getZt();
                // The customize button's tracking id follows its current text; it then opens the
                // combine screen with the zt group id, zt id and current sku.
                ztCustomBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trackId = "";
                        if (ztCustomBtn.getText().equals(getString(R.string.product_detail_zt_customize_mine))) {
                            trackId = "TOPLIFE_201802023|17";
                        } else if (ztCustomBtn.getText().equals(getString(R.string.product_detail_zt_customize_others))) {
                            trackId = "TOPLIFE_201802023|18";
                        }
                        MaTracker.trackEventWithFloor(trackId, null, skuId, null, null, null, "");
                        CombineActivity.Launcher.start(ProductDetailActivity.this, "" + ztObject.getgId(), "" + ztObject.getZtId(), skuId);
                    }
                });
                // The tag icon needs showTag true, a tag path and an image rule with a size map;
                // its URL is the domain plus the 60x26 suffix plus the path.
                ActivityCollectModelKT.SuitActModel suitObject = productDetail.getActivityCollectModel().getSuit();
                if (suitObject.getShowTag() != null && suitObject.getShowTag() && !TextUtils.isEmpty(suitObject.getTagIcon()) && productDetail.getImgRule() != null && productDetail.getImgRule().getSizeKV() != null) {
                    ztTagIcon.setVisibility(View.VISIBLE);
                    String imageRule = "http://" + productDetail.getImgRule().getDomain();
                    String tagIconUrl = imageRule + productDetail.getImgRule().getSizeKV().get_$60x26() + suitObject.getTagIcon();
                    ImageLoader.loadUrl(this, ztTagIcon, tagIconUrl);
                } else {
                    ztTagIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Kept in a field because the full-screen methods remove the listener and install it again
     * later.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Starts the once-a-second start countdown when time remains and turns addCartBtn into a
     * reminder button. With under five minutes (300,000 ms) left, the button shows the once-start
     * text and is disabled; otherwise it offers the start notice.
     */
    public void startPresellCountdown() {
        presellCountdownText.setText("");
        // Any pending tick is removed first, so repeated renders do not run two countdowns at
        // once.
        if (presellCountdownMs > 0) {
            if (uiHandler.hasMessages(R.id.product_detail_presellcountdown_text)) {
                uiHandler.removeMessages(R.id.product_detail_presellcountdown_text);
            }
            uiHandler.sendEmptyMessageDelayed(R.id.product_detail_presellcountdown_text, 1000);
        }
        addCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|13", null, null, null, null, null, null);
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    requestSetRemind();
                } else {
                    LoginActivity.startForResultAfterLogin(ProductDetailActivity.this, 12345, null);
                }
            }
        });
        if (presellCountdownMs < 5 * 60 * 1000) {
            addCartBtn.setText(getResources().getString(R.string.product_detail_once_start));
            addCartBtn.setClickable(false);
            addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
        } else {
            addCartBtn.setText(getResources().getString(R.string.product_detail_presell_start_notice));
            addCartBtn.setClickable(true);
            addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
        }
    }

    /**
     * Loads the deposit bar state for the current sku. Code 0 shows the bar with the returned text
     * and locks it for the known already-set or once-start texts; 604 locks it with the once-start
     * text; other codes leave it clickable.
     */
    private void loadPresellDepositState() {
        presellComponent.querySkuPresell(this, skuId, productDetail.getActivityCollectModel().getPresell(), new PresellHelper.PresellSkuCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    depositLayout.setVisibility(View.VISIBLE);
                    depositLayout.setBackgroundColor(getResources().getColor(R.color.black));
                    depositNoticeText.setText(msg);
                    depositLabelText.setVisibility(View.VISIBLE);
                    if (getResources().getString(R.string.product_detail_has_notice).equals(msg) || getResources().getString(R.string.product_detail_presell_setted_notice).equals(msg)) {
                        depositLayout.setClickable(false);
                        depositNoticeText.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                        depositNoticeText.setText(getResources().getString(R.string.product_detail_presell_setted_notice));
                    }
                    if (getResources().getString(R.string.product_detail_once_start).equals(msg) || getResources().getString(R.string.product_detail_immediate_start).equals(msg)) {
                        depositLayout.setClickable(false);
                        depositNoticeText.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                        depositNoticeText.setText(getResources().getString(R.string.product_detail_once_start));
                    }
                } else if (code == 604) {
                    depositNoticeText.setText(getResources().getString(R.string.product_detail_once_start));
                    depositLayout.setClickable(false);
                    depositNoticeText.setTextColor(getResources().getColor(R.color.font_E_color_40tran));
                } else {
                    depositLayout.setClickable(true);
                }
            }
        });
    }

    /**
     * Visibility that the render steps choose for addCartHintText; loadBindingSpuStock applies it
     * when there are no binding spus. Starts at GONE.
     */
    private int buyButtonVisibility = View.GONE;

    /**
     * Shows the new-product block for an act whose state is not 3, starts its countdown and shows
     * only the regular price. A non-buyable product gets a reminder button; a buyable one, or a
     * detail without such an act, gets the normal click handler back.
     */
    public void updateNewProductCountdown() {
        View newProductLayout = headerView.findViewById(R.id.product_detail_newproduct);
        if (productDetail != null && productDetail.getAct() != null && productDetail.getAct().getState() != 3) {
            newProductLayout.setVisibility(View.VISIBLE);
            newProductCountText = (TextView) newProductLayout.findViewById(R.id.product_detail_newtime);
            newProductCountText.setText("");
            newProductCountdownMs = productDetail.getAct().getCountdown();
            if (newProductCountdownMs > 0) {
                if (uiHandler.hasMessages(R.id.product_detail_newtime)) {
                    uiHandler.removeMessages(R.id.product_detail_newtime);
                }
                uiHandler.sendEmptyMessageDelayed(R.id.product_detail_newtime, 1000);
            }

            TextView egularPriceText = (TextView) newProductLayout.findViewById(R.id.tv_product_money_new);
            ProductDetailBean.ProductDynamicInfoVOBean dynamicInfoVOBean = productDetail.getProductDynamicInfoVO();
            if (dynamicInfoVOBean != null) {
                PriceUtils.setPriceTextWithUnit(this, egularPriceText, dynamicInfoVOBean.getPrice2().getP(), true, 0);
            }
            moneyText.setVisibility(View.GONE);
            jdMoneyText.setVisibility(View.GONE);
            if (!productDetail.isBuyable()) {
                // With under five minutes left the button reads "即将开始" and is clickable; otherwise
                // "开始提醒" keeps whatever clickable state it had.
                if (newProductCountdownMs < 5 * 60 * 1000) {
                    addCartBtn.setText("即将开始");
                    addCartBtn.setClickable(true);
                } else {
                    addCartBtn.setText("开始提醒");
                }
                addCartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                            requestSetRemind();
                        } else {
                            LoginActivity.startForResultAfterLogin(ProductDetailActivity.this, 12345, null);
                        }
                    }
                });
                if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                    requestRemindState();
                }
            } else {
                addCartBtn.setClickable(true);
                addCartBtn.setOnClickListener(this);
            }
        } else {
            moneyText.setVisibility(View.VISIBLE);
            newProductCountText = null;
            newProductLayout.setVisibility(View.GONE);
            addCartBtn.setClickable(true);
            addCartBtn.setOnClickListener(this);
        }
    }

    /**
     * Splits recommendations into pages of three, rounding up: 9 items give 3 pages, 7 give 3 with
     * one item on the last, 3 give 1 page and no indicator. With 0 items no page is built, the
     * indicator hides and recommendFragments keeps its previous value.
     */
    public void showRecommendPager(final List<RecommendBean> recommendBeans) {
        if (recommendBeans != null) {
            if (pageIndicator.getChildCount() > 0) {
                pageIndicator.removeAllViews();
            }
            int pageSize;
            if (recommendBeans.size() % 3 == 0) {
                pageSize = recommendBeans.size() / 3;
            } else {
                pageSize = recommendBeans.size() / 3 + 1;
            }
            // One indicator dot per page, each with a 20 px left margin, the first one selected.
            if (pageSize > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                recommendFragments = new ArrayList<ProductRecommendFragment>();
                for (int i = 0; i < pageSize; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.iv_order_detail_viewpager_normal);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 20;
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    pageIndicator.addView(imageView);
                    List<RecommendBean> currentPageRecommendBeans = new ArrayList<RecommendBean>();
                    for (int j = i * 3; j < (i + 1) * 3; j++) {
                        if (recommendBeans != null && recommendBeans.size() > j) {
                            currentPageRecommendBeans.add(recommendBeans.get(j));
                        }
                    }
                    ProductRecommendFragment f = new ProductRecommendFragment(this, currentPageRecommendBeans);
                    f.setPageIndex(i);
                    recommendFragments.add(f);
                }
                ((ImageView) pageIndicator.getChildAt(0)).setImageResource(R.drawable.iv_order_detail_viewpager_selected);
            } else if (pageSize == 1) {
                recommendFragments = new ArrayList<ProductRecommendFragment>();
                pageIndicator.setVisibility(View.GONE);
                List<RecommendBean> currentPageRecommendBeans = new ArrayList<RecommendBean>();
                for (int j = 0 * 3; j < (0 + 1) * 3; j++) {
                    if (recommendBeans != null && recommendBeans.size() > j) {
                        currentPageRecommendBeans.add(recommendBeans.get(j));
                    }
                }
                ProductRecommendFragment f = new ProductRecommendFragment(this, currentPageRecommendBeans);
                recommendFragments.add(f);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
            // The title shows only when at least one page exists.
            if (recommendFragments != null && recommendFragments.size() > 0) {
                recommendTitleText.setVisibility(View.VISIBLE);
            } else {
                recommendTitleText.setVisibility(View.GONE);
            }
            // A new adapter and page listener are set on every call; the listener moves the
            // selected dot to the page shown.
            recommendAdapter = new ProductRecommendAdapter(getSupportFragmentManager(), recommendFragments);
            recommendPager.setAdapter(recommendAdapter);
            recommendPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    for (int index = 0; index < pageIndicator.getChildCount(); index++) {
                        ((ImageView) pageIndicator.getChildAt(index)).setImageResource(R.drawable.iv_order_detail_viewpager_normal);
                    }
                    ((ImageView) pageIndicator.getChildAt(position)).setImageResource(R.drawable.iv_order_detail_viewpager_selected);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }


    /**
     * Rebuilds the promotion rows: types 1 and 2 share one label, 3 has another, and other types
     * keep the layout's default label. Rows without a type are skipped. Tapping a row logs its
     * activity id and opens the full promotion list for the current sku.
     */
    public void showPromotions(final List<ProductDetailBean.PromotionVO> promotions) {
        if (promsLayout.getChildCount() > 0) {
            promsLayout.removeAllViews();
        }
        for (int i = 0; i < promotions.size(); i++) {
            final ProductDetailBean.PromotionVO prom = promotions.get(i);
            if (prom != null && prom.getType() != null) {

                View itemView = View.inflate(this, R.layout.activity_product_detail_promption_item, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.promotion_type_tv);
                TextView descText = (TextView) itemView.findViewById(R.id.promotion_desc_tv);
                switch (prom.getType()) {
                    case 1:
                    case 2:
                        nameText.setText("满减");
                        break;
                    case 3:
                        nameText.setText("满赠");
                        break;
                }
                descText.setText(prom.getCopyWriter());
                descText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("PV_PROMOTION_ID", prom.getActivityId());
                        MaTracker.trackEventWithSkuMap("TOPLIFE_201802023|46", "", productDetail.getProductBasicVO().getSkuId(), params);
                        new PromotionPopup(ProductDetailActivity.this, promotions, productDetail.getProductBasicVO().getSkuId()).show(getWindow().getDecorView());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dp2px(this, 5), 0, 0);
                promsLayout.addView(itemView, params);
            }
        }
    }

    /**
     * Adds one single-line row per gift; tapping a row loads that gift's sku into this page, and
     * skuId follows once the render copies it from the reply.
     */
    public void showGifts(final List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean> gifts) {
        if (giftLayout.getChildCount() > 0) {
            giftLayout.removeAllViews();
        }
        for (int i = 0; i < gifts.size(); i++) {
            TextView textView = new TextView(this);
            final ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean gift = gifts.get(i);
            textView.setText("赠品：" + gift.getNm());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            textView.setTextSize(DeviceUtils.dpToPx(4, this));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtils.dp2px(this, 3), 0, DensityUtils.dp2px(this, 3));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSkuDetail(gift.getSid());
                }
            });
            giftLayout.addView(textView);

        }
    }

    /**
     * Only a failed detail request closes the page and opens the network error screen; other
     * failures are ignored.
     */
    @Override
    public void onError(HttpError error) {

        int what = StringUtils.isBlank(error.getRequestId()) ? 0 : Integer.parseInt(error.getRequestId());
        switch (what) {
            case 1003:
                finish();
                NetErrorActivity.start(this, "");
                break;
            default:
                break;
        }

    }

    @Override
    public void onReady() {

    }

    /**
     * Spec dialog purchase. For an activityType 2 presell the user must be logged in and pass the
     * buy-limit check before the presell order starts; anything else goes to the cart under id
     * 1009. pendingSkuId is stored first, so the login return can resume with the chosen sku.
     */
    @Override
    public void onAddToCart(String monitorAction, final String skuId, String num) {
        pendingSkuId = skuId;
        specDialog.setLoading(true);
        if (productDetail != null && presellVerifier.isPresellTypeTwo(productDetail.getActivityCollectModel())) {
            if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                presellVerifier.checkBuyLimit(this, skuId, productDetail.getActivityCollectModel().getPresell(), new PresellViewHelper.PresellResultListener() {
                    @Override
                    public void onResult(boolean allow, String msg) {
                        if (allow) {
                            if (productDetail.getActivityCollectModel() != null && productDetail.getActivityCollectModel().getPresell() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() != null && productDetail.getActivityCollectModel().getPresell().getActivityType() == 2) {
                                if (productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 1) {
                                    RealOrderDetailActivity.startPresellOrder(ProductDetailActivity.this, skuId, true);
                                } else {
                                    RealOrderDetailActivity.startPresellOrder(ProductDetailActivity.this, skuId, false);
                                }
                            }
                        } else {
                            if (specDialog != null) specDialog.setLoading(false);
                            String text = TextUtils.isEmpty(msg) ? getResources().getString(R.string.presell_24_limit) : msg;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailActivity.this);
                            View dialogView = View.inflate(ProductDetailActivity.this, R.layout.very_very_simple_dialog, null);
                            builder.setCancelable(true);
                            final AlertDialog myDialog = builder.create();
                            TextView textView = dialogView.findViewById(R.id.content);
                            textView.setText(text);
                            TextView buttonView = dialogView.findViewById(R.id.i_know);
                            buttonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.cancel();
                                }
                            });
                            myDialog.show();
                            Window window = myDialog.getWindow();
                            window.setContentView(dialogView);
                            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
                            params.width = DensityUtils.dp2px(ProductDetailActivity.this, 300);
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            myDialog.getWindow().setAttributes(params);
                        }
                    }
                });
            } else {
                specDialog.setLoading(false);
                LoginActivity.startForResultAfterLogin(this, REQUEST_PRESELL_LOGIN, null);
            }
        } else {
            // Non-presell path: submits the single sku; the 1009 reply ends the dialog's loading
            // state and shows the added popup.
            MainSkuBean sku = new MainSkuBean();
            sku.setId(skuId);
            CartRequests.submitSingleSku(2, this, this, sku, 1009);
        }
    }


    /**
     * Direct purchase from the spec dialog opens the order screen for the chosen sku; tracking
     * uses the page's current sku.
     */
    @Override
    public void onNowBuy(String skuId) {
        MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|9", (String) null, this.skuId, (HashMap) null, (String) null, trackKey1, trackKey3);
        RealOrderDetailActivity.startNowBuyOrder(this, skuId);
    }


    /**
     * Releases players and popups; removing all handler messages stops the countdown ticks and any
     * delayed cart badge update.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        headPicComponent.clearData();
        if (detailAdapter != null) detailAdapter.pauseVideo();
        recentViewComponent.clearSkuIds();
        uiHandler.removeCallbacksAndMessages(null);
        if (videoWindow != null && videoWindow.isShowing()) videoWindow.dismiss();
        if (liveWindow != null && liveWindow.isShowing()) liveWindow.dismiss();
        dismissSpecDialog();
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing; a hidden dialog stays referenced.
     */
    public void dismissSpecDialog() {
        if (specDialog != null && specDialog.isShowing()) {
            specDialog.dismiss();
            specDialog = null;
        }
    }

    LinearLayout liveContainer;

    /**
     * Moves the app-wide live video view into a small floating window. The view is detached from
     * its old parent first, because a view can have only one parent; screenType "0" uses an 85x150
     * dp window, other types 150x85.
     */
    public void showLiveFloatWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_live_window, null);
        liveContainer = (LinearLayout) view.findViewById(R.id.liveview_ll);
        ViewGroup parent = (ViewGroup) TLApp.getTLApp().videoView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        liveContainer.addView(TLApp.getTLApp().videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.closed_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TLApp.getTLApp().videoView.pause();
                liveWindow.dismiss();
            }
        });
        liveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveWindow.isShowing()) {
                    liveContainer.removeView(TLApp.getTLApp().videoView);
                    liveWindow.dismiss();
                }

                finish();
            }
        });
        if ("0".equals(TLApp.getTLApp().screenType)) {
            liveWindow = new PopupWindow(view,
                    DensityUtils.dp2px(this, 85), DensityUtils.dp2px(this, 150));

        } else {
            liveWindow = new PopupWindow(view,
                    DensityUtils.dp2px(this, 150), DensityUtils.dp2px(this, 85));
        }
        liveWindow.setFocusable(false);
        liveWindow.setOutsideTouchable(false);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int x;
        int y;
        // Offsets are measured from backBtn; the horizontal one leaves a 5 dp gap at the right
        // edge, e.g. width minus 90 dp for the 85 dp wide window.
        if ("0".equals(TLApp.getTLApp().screenType)) {
            x = wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(this, 90);
            y = wm.getDefaultDisplay().getHeight() - DensityUtils.dp2px(this, 270);
        } else {
            x = wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(this, 155);
            y = wm.getDefaultDisplay().getHeight() - DensityUtils.dp2px(this, 215);
        }
        liveWindow.showAsDropDown(backBtn, x, y);
    }

    /**
     * Moves a player into a full-screen popup anchored to rootLayout. Only the two known players
     * are removed from their parent; tapping the popup background removes the player, dismisses
     * the popup and closes the page.
     */
    public void showVideoFloatWindow(final CustomVodPlayerProductDetail vodPlayer) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_video_window, null);
        videoContainer = (FrameLayout) view.findViewById(R.id.liveview_ll);
        ViewGroup parent = (ViewGroup) vodPlayer.getParent();
        if (vodPlayer.equals(smallVideoPlayer)) {
            parent.removeView(vodPlayer);
        } else if (vodPlayer.equals(videoPlayer)) {
            parent.removeView(vodPlayer);
        }
        videoContainer.addView(vodPlayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoWindow != null && videoWindow.isShowing()) {
                    if (vodPlayer.equals(smallVideoPlayer)) {
                        videoContainer.removeView(vodPlayer);
                    } else if (vodPlayer.equals(videoPlayer)) {
                        videoContainer.removeView(vodPlayer);
                        videoContainer.removeView(headPicComponent.getCoverImageView());
                    }
                    videoWindow.dismiss();
                }
                finish();
            }
        });
        videoWindow = new PopupWindow(view);
        videoWindow.setFocusable(false);
        videoWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        videoWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        videoWindow.setOutsideTouchable(false);
        videoWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Each time the window regains focus while an app-wide live view exists, the live window is
     * rebuilt so the view is hosted on this page again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && TLApp.getTLApp().videoView != null) {
            if (liveWindow != null && liveWindow.isShowing()) liveWindow.dismiss();
            showLiveFloatWindow();
        }
    }

    /**
     * Without binding spus the hint takes buyButtonVisibility. With them, the spu ids are joined
     * with commas and their stock is requested, and any spu reported in stock switches the button
     * to add-to-cart.
     */
    private void loadBindingSpuStock() {
        if (productDetail == null || productDetail.getBindingSpus() == null) {
            addCartHintText.setVisibility(buyButtonVisibility);
            return;
        }
        List<ProductDetailBean.Spu> spuList = productDetail.getBindingSpus();
        StringBuffer spuStrings = new StringBuffer();
        for (ProductDetailBean.Spu spu : spuList) {
            if (spu != null) {
                spuStrings.append(spu.getSpu() + ",");
            }
        }
        // Drops the trailing comma, so "11,22," becomes "11,22"; an empty buffer is left as it is.
        if ((spuStrings.length() - 1) >= 0) {
            spuStrings.setLength(spuStrings.length() - 1);

        }
        ProductRequests.requestStockBySpus(this, spuStrings.toString(), new HttpGroup.FullCallback() {
            @Override
            public void onEnd(DownloadInfo info) {
                String url = info.getUrl();
                try {
                    JSONObject object = new JSONObject(url);
                    boolean success = object.optBoolean("success");
                    int code = object.optInt("code", -1);
                    // Only success with code 0 is read; the data object maps each spu id to an
                    // in-stock flag.
                    if (success && code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            Type type = new TypeToken<Map<Long, Boolean>>() {
                            }.getType();
                            Map<Long, Boolean> stockData = (Map<Long, Boolean>) GsonParser.fromJsonToken(TypeToken.get(type), data.toString());
                            if (stockData != null && stockData.size() > 0) {
                                for (Map.Entry<Long, Boolean> stockItem : stockData.entrySet()) {
                                    if (stockItem.getValue() != null && stockItem.getValue()) {
                                        showAddToCartButton();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(HttpError error) {

            }

            @Override
            public void onReady() {

            }
        });
    }

    /**
     * Restores the normal add-to-cart button on the main thread, with the arrive button, divider
     * and hint hidden and the click handled by onClick.
     */
    private void showAddToCartButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arriveButton.setVisibility(View.GONE);
                arriveDivider.setVisibility(View.GONE);
                addCartHintText.setVisibility(View.GONE);
                addCartBtn.setText("加入购物车");
                addCartBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
                addCartBtn.setClickable(true);
                addCartBtn.setOnClickListener(ProductDetailActivity.this);
            }
        });

    }

    /**
     * Handles the advertising floor reply. A malformed reply or an empty floor list is ignored; a
     * hot zone on the first floor shows advDialog with its picture, the saved "save" preference as
     * isAgree and the current advEnabled flag.
     */
    class BabelFloorCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo input) {
            Gson gson = new Gson();
            BabelResultVO babelResultVO;
            try {
                babelResultVO = gson.fromJson(input.getUrl(), BabelResultVO.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (babelResultVO == null || babelResultVO.getFloorList() == null || babelResultVO.getFloorList().size() == 0) return;
            HotZone hotZone = babelResultVO.getFloorList().get(0).getHotZone();
            if (hotZone != null) {
                advPictureUrl = hotZone.getPictureUrl();
                boolean isAgree = getSharedPreferences("saveAgree", Context.MODE_PRIVATE)
                        .getBoolean("save", false);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isAgree", isAgree);
                mBundle.putString("dialogUrl", advPictureUrl);
                mBundle.putString("pageName", "to_product_detail_adv_url_is_first_name");
                mBundle.putBoolean("pageType", AppConfig.advEnabled);
                advDialog.setArguments(mBundle);
                advDialog.show(getSupportFragmentManager(), "dialog");
            }

        }

        @Override
        public void onError(HttpError error) {

        }
    }

    /**
     * Hands the recently viewed sku ids to the header component when there are any.
     */
    public void showRecentViewed() {
        if (recentViewComponent.getSkuIds().size() > 0) {
            headPicComponent.setBigPictures(recentViewComponent.getSkuIds());
        }
    }

    /**
     * Owns the header pictures and video; created in onCreate after initViews.
     */
    private HeadPicComponent headPicComponent;
    /**
     * Holds the sku ids loadSkuDetail asks it to fetch; cleared in onDestroy.
     */
    private OverAllSkuManager recentViewComponent;


    private boolean animPlayed = false;
    /**
     * Public, so other code can skip the next reload; onResume sets it back to true after each
     * check.
     */
    public boolean shouldReloadOnResume = true;
    /**
     * Holds the last service-gate result from reply 1052.
     */
    private Boolean hasServiceGate = false;
    /**
     * Remaining milliseconds of the presell start and end countdowns, copied from the presell
     * model and reduced by 1000 on each tick.
     */
    private long presellCountdownMs = 0;
    private long presellEndCountdownMs = 0;
    /**
     * Starts at -1 until a new-product act provides a countdown.
     */
    long newProductCountdownMs = -1;
    TextView newProductCountText;
    /**
     * Starts empty rather than null, so a render before the recommendation reply calls
     * showRecommendPager with zero items.
     */
    private List<RecommendBean> recommendBeans = new ArrayList<>();
    /**
     * Opened in onCreate on the same preferences file that BabelFloorCallback reads.
     */
    private SharedPreferences agreePrefs;
}
