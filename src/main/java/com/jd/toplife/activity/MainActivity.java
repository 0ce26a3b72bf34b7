/*
 * Hosts the app's five bottom tabs and switches between their fragments; for tabs 0–3 it chooses a
 * web fragment when a URL is stored in preferences under "home", "tclass", "brand" or "category",
 * else a native fragment. Static entry points start the activity with an "index" extra; onResume
 * and onNewIntent read it and move both the shown fragment and the checked tab. showFragment
 * records page names and page-view tracking, using the currentTabUrl and pageCode fields that
 * onCheckedChanged and onResume also touch. Messages on uiHandler drive the home coupon requests
 * and popups and the no-network banner. A config request stores help texts and URLs in
 * preferences.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.boredream.bdcodehelper.fragment.BoreBaseFragment;
import com.boredream.bdcodehelper.fragment.FragmentController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.AppConfig;
import com.jd.app.TLApp;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.NetworkUtil;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ConfigBean;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.request.CouponRequests;
import com.jd.toplife.category.CategoryFragment;
import com.jd.toplife.fragment.NewMineFragment;
import com.jd.toplife.home.DynamicFragment;
import com.jd.toplife.receiver.NetworkReceiver;
import com.jd.toplife.service.ADImgService;
import com.jd.toplife.tclass.ActiveFragment;
import com.jd.toplife.temp.BrandFragment;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.view.PreSale.PaymentTailView;
import com.jd.toplife.view.homecouponview.HomeCouponFaildView;
import com.jd.toplife.view.homecouponview.HomeCouponLoginView;
import com.jd.toplife.view.homecouponview.HomeCouponRegisterView;
import com.jd.toplife.view.homecouponview.HomeCouponSendedView;
import com.jd.toplife.view.homecouponview.HomeCouponSuccessView;
import com.jd.toplife.view.homecouponview.HomeCouponView;
import com.jd.toplife.web.TWebFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.bottomtab.view.BottomTab;
import kale.bottomtab.view.BottomTabGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP主界面
 * 包括 首页、专题、品牌、分类、我的 五个Tab
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, BottomTabGroup.OnCheckedChangeListener{

	//启动时传入的scheme
	private static String pendingScheme = "";
	/**
	 * Upgrade to show on the next onCreate; it is static so it outlives the instance that set it.
	 * onNewIntent does not read it, so with an existing instance it waits until an instance is
	 * created again.
	 */
	private static UpgradeVO pendingUpgrade = null;
	
	/**
	 * Native home fragment; created only when no "home" URL is stored, so it can stay null.
	 */
	public DynamicFragment homeFragment = null;
	private ActiveFragment tclassFragment = null;
	private BrandMStoneFragment brandMStoneFragment = null;
	private BrandFragment brandFragment = null;
	private CategoryFragment categoryFragment = null;
	private NewMineFragment mineFragment = null;

	/**
	 * Tab to jump to on resume; -1 means none.
	 */
	public int pendingIndex = -1;
	/**
	 * Index last passed to showFragment; onResume uses it to rebuild pageCode.
	 */
	public int currentIndex = -1;
	
	private RelativeLayout noSignalLayout;
	
	private TWebFragment homeWebFragment = null;
	private TWebFragment tclassWebFragment = null;
	private TWebFragment brandWebFragment = null;
	private TWebFragment categoryWebFragment = null;

	/**
	 * Only cleared on the first resume; nothing shown here reads it.
	 */
	private boolean isFirstResume = true;
	
	private NetworkReceiver networkReceiver;
	
	private BottomTabGroup tabGroup;
	private BottomTab firstTab;
	private FragmentController fragmentSwitcher;
	/**
	 * Tab index to fragment. Only key 0 is filled at start; keys 1–4 are added by onCheckedChanged
	 * the first time each tab is chosen. The same map object is handed to FragmentController.
	 */
	HashMap<Integer,BoreBaseFragment> fragments;

	
	/**
	 * Delegates to startWithIndex; the activity argument is not used.
	 */
	public static void openTab(BaseActivity activity, int index) {
		MainActivity.startWithIndex(index);
	}

	/** Brings the main screen (started once, else on top of the task) to the tab index. */
	public static void startWithIndex(int index) {
		Intent intent = new Intent(TLApp.getTLApp(), MainActivity.class);
		intent.putExtra("index", index);
		// NEW_TASK is needed because the start comes from the application context, not an
		// Activity. CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top and
		// delivers the intent to onNewIntent instead of creating a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TLApp.getTLApp().startActivity(intent);
	}

	private static void startWithScheme(int index, String scheme) {
		Intent intent = new Intent(TLApp.getTLApp(), MainActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("scheme", scheme);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TLApp.getTLApp().startActivity(intent);
	}

	/**
	 * Stores the upgrade in the static field and then starts the activity; onCreate shows
	 * UpgradeActivity once and clears the field.
	 */
	public static void openTabWithUpgrade(int index, UpgradeVO upgradeVO) {
		pendingUpgrade = upgradeVO;
		MainActivity.startWithIndex(index);
	}

	public static void openTabWithScheme(BaseActivity activity, int index, String scheme) {
		pendingScheme = scheme;
		MainActivity.startWithScheme(index, scheme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeaderVisible(false);
		boolean isBadOpen = true;
		if (this.getIntent() != null && this.getIntent().getScheme() != null
				&& "openapp.toplife".equals(this.getIntent().getScheme())) {
			isBadOpen = false;
		}
		if (isBadOpen && !MainActivity.pendingScheme.equals("toplife") &&
				!MainActivity.pendingScheme.equals("openapp.toplife")) {
		}
		// The layout must be set before initViews looks up the tab views and the banner.
		setContentView(R.layout.activity_main);
		this.setImmersiveMode(true);
		this.setRootPage(true);
		startAdService();
		// initViews must run before initFragments, which checks firstTab, a view that initViews
		// finds.
		initViews();
		initFragments();
		// Asynchronous config fetch; ConfigCallback stores the result in preferences.
		ProductRequests.requestHelpInfo(this,new ConfigCallback());
		registerLoginReceiver();
		registerNetworkReceiver();
		JDPushEventHandler.getInstance().register();
		JDPushEventHandler.getInstance().sentCustomerEvent(6, getApplicationContext());
		// Consumed once: cleared right after UpgradeActivity starts, so a later onCreate does not
		// show it again.
		if (pendingUpgrade != null) {
			UpgradeActivity.start(this, pendingUpgrade);
			pendingUpgrade = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void startAdService() {
		Intent mIntent = new Intent(this, ADImgService.class);
		startService(mIntent);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentIndex == 0) {
			// Home is the only tab whose code is set back here; onCheckedChanged and showFragment
			// set the others.
			this.pageCode = "0001";
		}
		BoreBaseFragment fragment = fragmentSwitcher.getFragment(currentIndex);
		// Web tabs track by URL instead of a page code, so the code is cleared.
		if (fragment instanceof TWebFragment) {
			this.pageCode = "";
		}
		// 读取Intent中指定要跳转的tab
		if (this.getIntent() != null) {
			// The extra is removed once read, so only the first resume after launch uses it. The
			// current pendingIndex is the fallback when the extra is absent.
			pendingIndex = this.getIntent().getIntExtra("index", pendingIndex);
			this.getIntent().removeExtra("index");
		}
		boolean isTabTracking = true;
		if (pendingIndex != -1) {
			// A jump to the tab that is already checked only clears the request. The early return
			// also skips the tracking and banner steps below for this resume.
			int currentTab = tabGroup.getmCheckedIndex();
			if (pendingIndex == currentTab) {
				pendingIndex = -1;
				return;
			}
			if (fragmentSwitcher != null) {
				//将跳转的Fragment显示
				showFragment(pendingIndex);

				// The child count check keeps getChildAt in range. An index beyond the tab views
				// still shows the fragment but leaves the checked tab as it was.
				if(tabGroup.getChildCount() > pendingIndex){
					tabGroup.clearCheck();
					((BottomTab) tabGroup.getChildAt(pendingIndex)).setChecked(true);
					tabGroup.setmCheckedIndex(pendingIndex);
				}
				// The jump already tracked the page through showFragment, so the resume tracking
				// below is skipped.
				isTabTracking = false;
			}
			// This makes the jump one-shot for the field itself.
			pendingIndex = -1;
		}
		if (isTabTracking) {
			// Brand's code "0010" is never reported as a page view, here or in showFragment.
			if (this.pageCode.equals("0010")) {
				return;
			} else if (!TextUtils.isEmpty(this.pageCode)) {
				if (this.pageCode.equals("0001")) {
					// Home is reported at most once for each pending flag. Whichever flag is set,
					// needs-refresh or back-track, is cleared before tracking so the next resume
					// does not report again.
					if (!homeFragment.isPageTracked()) {
						if (homeFragment.isNeedsRefresh()) {
							homeFragment.setNeedsRefresh(false);
							MaTracker.trackPageSimple(this, this.pageCode, homeFragment.getPageParam(), trackCategory, trackKey1);
						} else if (homeFragment.isBackTrackPending()) {
							homeFragment.setBackTrackPending(false);
							MaTracker.trackPageSimple(this, this.pageCode, homeFragment.getPageParam(), trackCategory, trackKey1);
						}
					}
				} else if (this.pageCode.equals("0009") && !tclassFragment.isPageTracked()) {
					MaTracker.trackPageSimple(this, this.pageCode, tclassFragment.getPageParam(), trackCategory, trackKey1);
				} else {
					MaTracker.trackPageSimple(this, this.pageCode, trackSource, trackCategory, trackKey1);
				}
			} else {
				if (fragmentSwitcher != null) {
					// Local copy of the checked tab; it hides the field of the same name.
					int currentIndex = tabGroup.getmCheckedIndex();
					if (currentIndex >= 0 && currentIndex < fragmentSwitcher.getFragmentCount()) {
						if (fragmentSwitcher.getFragment(currentIndex) instanceof TWebFragment) {
							// For a web tab the live WebView URL, which may have moved past the
							// start URL, becomes the current page.
							TLApp.currentPageUrl = ((TWebFragment)
									fragmentSwitcher.getFragment(tabGroup.getmCheckedIndex())).getUrl();
						}
					}
				}
			}
		}

		if (isFirstResume) {
			isFirstResume = false;
		}
		// A connected network hides the banner here; it is never shown here. Message 11 on
		// uiHandler shows it.
		if (NetworkUtil.isConnected(this)) {
			noSignalLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public ViewGroup getRootView() {
		// The same container holds the tab fragments; FragmentController is built with this id.
		return (ViewGroup) findViewById(R.id.fl_content);
	}

	private void initViews() {
		this.setTranslucentStatus(true);
		this.setHeaderVisible(false);
		tabGroup = (BottomTabGroup) findViewById(R.id.rg_bottom_tab);
		firstTab = (BottomTab) findViewById(R.id.tab_01);
		tabGroup.setOnCheckedChangeListener(this);
		// The banner starts in whatever state the layout gives it; messages 10 and 11 and onResume
		// change it later.
		noSignalLayout = (RelativeLayout) findViewById(R.id.rl_tips_nosignal);
	}

	/**
	 * Runs for starts that reach an existing instance. A missing "index" extra defaults to 0, so
	 * such a start goes to the home tab. setIntent is not called, so getIntent in onResume still
	 * returns the older intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//将跳转的Fragment显示
		int toIndex = intent.getIntExtra("index", 0);
		int currentIndex = tabGroup.getmCheckedIndex();
		if (toIndex != currentIndex) {
			if (fragmentSwitcher != null) {
				showFragment(toIndex);
				if (tabGroup.getChildCount() > toIndex) {
					tabGroup.clearCheck();
					((BottomTab) tabGroup.getChildAt(toIndex)).setChecked(true);
					tabGroup.setmCheckedIndex(toIndex);
				}
			}
		}
	}

	/**
	 * Same switch as onNewIntent, for callers in the app; nothing happens when the index is
	 * already checked or before the fragments exist.
	 */
	public void switchTab(int index) {
		//将跳转的Fragment显示
		int currentTab = tabGroup.getmCheckedIndex();
		if (index != currentTab) {
			if (fragmentSwitcher != null) {
				showFragment(index);
				if (tabGroup.getChildCount() > index) {
					tabGroup.clearCheck();
					((BottomTab) tabGroup.getChildAt(index)).setChecked(true);
					tabGroup.setmCheckedIndex(index);
				}
			}
		}
	}

	/**
	 * 初始化Fragment,如果有缓存数据，使用缓存创建Webview,否则使用默认版本
	 */
	@SuppressLint({"UseSparseArrays"})
	private void initFragments() {
		// Only the home tab is built here, because it is the tab shown first; the other tabs are
		// created lazily.
		fragments = new HashMap<Integer, BoreBaseFragment>();
		if (!TextUtils.isEmpty(PrefUtils.getString("home"))) {
			if (homeWebFragment == null) {
				homeWebFragment = new TWebFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putString("url",PrefUtils.getString("home"));
			homeWebFragment.setArguments(bundle);
			fragments.put(0, homeWebFragment);

		} else {
			if (homeFragment==null) {
				homeFragment = new DynamicFragment(uiHandler);
			}
			fragments.put(0, homeFragment);
		}
		// The controller is built only after key 0 is filled, so the first tab has a fragment
		// before it is shown.
		fragmentSwitcher = new FragmentController(this,
				R.id.fl_content,fragments);
		firstTab.setChecked(true);
	}

	private boolean isFirstSelect = true;
	private String currentTabUrl;
	@Override
	public void onCheckedChanged(BottomTabGroup group, int checkedId) {
		// Reset first so that a native tab leaves it empty; showFragment then sets a native page
		// code instead of the URL as page name.
		currentTabUrl = "";
		switch (checkedId) {
			case R.id.tab_01:
				setLightStatusBar(false);

				if (!TextUtils.isEmpty(PrefUtils.getString("home"))) {
					if (homeFragment != null) {
						// Marks the native home inactive while the web home replaces it in slot 0.
						homeFragment.setActiveTab(false);
					}
					if (homeWebFragment == null) {
						homeWebFragment = new TWebFragment();
					}
					Bundle bundle = new Bundle();
					bundle.putString("url",PrefUtils.getString("home"));
					// Read by showFragment right after this; it becomes the page name for the web
					// tab.
					currentTabUrl = PrefUtils.getString("home");
					homeWebFragment.setArguments(bundle);
					fragments.put(0, homeWebFragment);

				} else {
					if (homeFragment==null) {
						homeFragment = new DynamicFragment(uiHandler);
					}
					homeFragment.setActiveTab(true);
					fragments.put(0, homeFragment);
				}

				showFragment(0);
				tabGroup.setmCheckedIndex(0);
				break;

			case R.id.tab_02:
				setLightStatusBar(false);
				if (!TextUtils.isEmpty(PrefUtils.getString("tclass"))) {
					if (tclassWebFragment == null) {
						tclassWebFragment = new TWebFragment();
					}
					Bundle bundle = new Bundle();
					bundle.putString("url", PrefUtils.getString("tclass"));
					currentTabUrl = PrefUtils.getString("tclass");
					tclassWebFragment.setArguments(bundle);
					fragments.put(1, tclassWebFragment);
				} else {
					if (tclassFragment == null) {
						tclassFragment = new ActiveFragment();
					}
					fragments.put(1, tclassFragment);
				}

				showFragment(1);
				tabGroup.setmCheckedIndex(1);
				break;

			case R.id.tab_03:
				setLightStatusBar(false);
				if (!TextUtils.isEmpty(PrefUtils.getString("brand"))) {
					if (brandMStoneFragment != null) {
						// Tells the native brand fragment it is hidden before the web fragment
						// takes slot 2.
						brandMStoneFragment.dispatchVisibility(false);
					}
					if (brandWebFragment == null) {
						brandWebFragment = new TWebFragment();
					}

					Bundle bundle = new Bundle();
					bundle.putString("url", PrefUtils.getString("brand"));
					currentTabUrl = PrefUtils.getString("brand");
					brandWebFragment.setArguments(bundle);
					fragments.put(2, brandWebFragment);
				} else {
					if (brandMStoneFragment == null) {
						brandMStoneFragment = new BrandMStoneFragment();
					}
					brandMStoneFragment.dispatchVisibility(true);
					fragments.put(2, brandMStoneFragment);
				}

				showFragment(2);
				tabGroup.setmCheckedIndex(2);
				break;

			case R.id.tab_04:
				setLightStatusBar(false);
				if (!TextUtils.isEmpty(PrefUtils.getString("category"))) {
					if (categoryWebFragment == null) {
						categoryWebFragment = new TWebFragment();
					}

					Bundle bundle = new Bundle();
					bundle.putString("url", PrefUtils.getString("category"));
					currentTabUrl = PrefUtils.getString("category");
					categoryWebFragment.setArguments(bundle);
					fragments.put(3, categoryWebFragment);
				} else {
					if (categoryFragment == null) {
						categoryFragment = new CategoryFragment();
					}
					fragments.put(3, categoryFragment);
				}
				showFragment(3);
				tabGroup.setmCheckedIndex(3);
				break;


			case R.id.tab_05:
				// Tab 5 is the only tab using a light status bar; the others switch it off.
				setLightStatusBar(true);
				// Mine is always native. It is put in the map only when created, and the map keeps
				// it after that.
				if (mineFragment == null) {
					mineFragment = new NewMineFragment();
					fragments.put(4, mineFragment);
				}
				showFragment(4);
				tabGroup.setmCheckedIndex(4);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there.
	 * It is given to DynamicFragment, NetworkReceiver and HomeCouponView.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 7:
				// 领劵
				CouponRequests.requestSendCoupon(MainActivity.this,new CouponResultCallback(),1, 1);
				break;
			case 8:
				// Message 8: sent by handleCouponResponse once coupons has at least one entry.
				showHomeCouponView();
				break;
			case 9:
				// Message 9: loads the coupon list; a non-empty result leads to message 8.
				CouponRequests.requestCoupons(MainActivity.this,new CouponListCallback());
				break;
			case 10:
				// Message 10 hides the banner whatever the connection state.
				noSignalLayout.setVisibility(View.GONE);
				boolean netStatus = NetworkUtil.isConnected(MainActivity.this);
				if (netStatus) {
					noSignalLayout.setVisibility(View.GONE);
				} 
				break;
			case 11:
				// Message 11 is the only path that shows the banner; tapping it opens
				// NoNetworkActivity.
				boolean connected = NetworkUtil.isConnected(MainActivity.this);
				if (connected) {
					noSignalLayout.setVisibility(View.GONE);
				} else {
					noSignalLayout.setVisibility(View.VISIBLE);
					noSignalLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NoNetworkActivity.start(getThisActivity());
						}
					});
					
				}  
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Reply handler for the send-coupon request started by message 7 or by a login broadcast. It
	 * chooses a popup by the reply code and by AppConfig state.
	 */
	public class CouponResultCallback implements FullCallback {
	
		@Override
		public void onEnd(DownloadInfo request) {
			// A null state ends handling with no popup and no preference change.
			JsonObjectWrapper jObject = request.getState();
			if (jObject == null) {
				return;
			}
			final Integer code = jObject.getInteger("code");
			
			final String message = jObject.getString("message");
			// The result is handled through uiHandler, so views and popups are touched on that
			// handler's thread rather than the network callback's.
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (headerLayout != null) {
						// Code 201: the sent popup appears only when selectedTabIndex is -1 or a
						// popup is pending. SHOWHOMECOUPON is cleared only after showCouponSent
						// has checked it; reversing the order would hide the popup.
						if (code == 201) {
							headerLayout.setVisibility(View.GONE);
							if (AppConfig.selectedTabIndex == -1 || AppConfig.pendingCouponPopup) {
								AppConfig.pendingCouponPopup = false;
								showCouponSent(message);
							}
							
							PrefUtils.putBoolean("SHOWHOMECOUPON", false);
							
						} else if (code == 202) {
							headerLayout.setVisibility(View.GONE);
							// Code 202: shown and cleared only while SHOWHOMECOUPON is set, so the
							// failure popup appears at most once until the flag is set again.
							if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
								if (AppConfig.selectedTabIndex == -1 || AppConfig.pendingCouponPopup) {
									AppConfig.pendingCouponPopup = false;
									showCouponFailed(message);
								}
								
								PrefUtils.putBoolean("SHOWHOMECOUPON", false);
							}
						} else if (code == 200) {
							headerLayout.setVisibility(View.GONE);
							PrefUtils.putBoolean("SHOWHOMECOUPON", false);
							// Code 200: 111 picks the login view, 112 the register view, and any
							// other value the success view. selectedTabIndex is then reset to -1
							// for the next reply.
							if (AppConfig.selectedTabIndex == 111) {
								showCouponLogin(message);
							} else if (AppConfig.selectedTabIndex == 112) {
								showCouponRegister(message);
							} else {
								showCouponSuccess(message);
							}
							AppConfig.selectedTabIndex = -1;
							
						} 
					}
					
				}
			});
		}

		@Override
		public void onError(HttpError error) {
			
		}

		@Override
		public void onReady() {
			
		}
		
	}
	
	/**
	 * Replaces the contents of coupons with one CouponBean per array entry. A null array leaves
	 * the previous list untouched. Missing or null fields become "" for text, false for flags, 0
	 * for amounts and null for times. discount and quota are read with getInt, so 12.5 becomes 12
	 * before conversion to BigDecimal.
	 */
	private void parseCoupons(JSONArray array, int couponAppCategory) throws JSONException {
		if (array != null) {
			int len = array.length();
			coupons.clear();
			JSONObject jsonObj;
			for (int i = 0; i < len; ++i) {
				jsonObj = array.getJSONObject(i);
				CouponBean coupon = new CouponBean();
				coupon.setAppCouponType(couponAppCategory);
				
				coupon.setCouponId(jsonObj.isNull("id") ? "" : jsonObj
						.getString("id"));
				coupon.setSelected(jsonObj.isNull("selected") ? false
						: jsonObj.getBoolean("selected"));
				coupon.setReadOnly(jsonObj.isNull("readOnly") ? false
						: jsonObj.getBoolean("readOnly"));
				coupon.setCouponTitle(jsonObj.isNull("typeName") ? "" : jsonObj
						.getString("typeName"));
				coupon.setDiscount(BigDecimal.valueOf(jsonObj.isNull("discount") ? 0
						: jsonObj.getInt("discount")));
				coupon.setQuota(BigDecimal.valueOf(jsonObj.isNull("quota") ? 0
						: jsonObj.getInt("quota")));
				coupon.setBegin_Time(jsonObj.isNull("timeBegin") ? null
						: jsonObj.getString("timeBegin"));
				coupon.setEnd_Time(jsonObj.isNull("timeEnd") ? null : jsonObj
						.getString("timeEnd"));
				coupon.setShowDesc(jsonObj.isNull("showDesc") ? "" : jsonObj
						.getString("showDesc"));
				coupon.setLimitStr(jsonObj.isNull("limitStr") ? "" : jsonObj
						.getString("limitStr"));
	
				coupons.add(coupon);
			}
		}
	}

	/**
	 * Shared list filled by parseCoupons and passed as the same object to HomeCouponView; a new
	 * parse clears and refills it.
	 */
	private ArrayList<CouponBean> coupons = new ArrayList<CouponBean>();
	/**
	 * Reply handler for the coupon list request from message 9; a null state is ignored.
	 */
	public class CouponListCallback implements FullCallback {
	
		@Override
		public void onEnd(DownloadInfo request) {
			JsonObjectWrapper jObject = request.getState();
			if (jObject == null) {
				return;
			}
			handleCouponResponse(jObject);
		}
	
		@Override
		public void onError(HttpError error) {
			
		}
	
		@Override
		public void onReady() {
			
		}
		
	}
	/**
	 * Any exception while reading "data" or parsing it is printed, and no popup is shown.
	 */
	private void handleCouponResponse(JsonObjectWrapper responseObj) {
		if (responseObj != null) {
			try {
				parseCoupons(responseObj.getJSONArray("data"), 0);
				if (coupons.size() > 0) {
					uiHandler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The view gets uiHandler and the list, then its popup window through setWin.
	 */
	private void showHomeCouponView() {
		HomeCouponView couponView = new HomeCouponView(MainActivity.this, coupons,uiHandler);
		PopupWindow pWindow = showInWindow(couponView);
		couponView.setWin(pWindow);
	}

	private void showCouponSuccess(String message) {
		HomeCouponSuccessView couponView = new HomeCouponSuccessView(MainActivity.this, message);
		PopupWindow pWindow = showInWindow(couponView);
		couponView.setWin(pWindow);
		
		// The success popup also hides the header and clears SHOWHOMECOUPON, so the home coupon
		// prompt is not offered again.
		headerLayout.setVisibility(View.GONE);
		PrefUtils.putBoolean("SHOWHOMECOUPON", false);
	}

	/**
	 * Shows nothing unless SHOWHOMECOUPON is still set when this runs.
	 */
	private void showCouponSent(String message){
		if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
			HomeCouponSendedView couponView = new HomeCouponSendedView(MainActivity.this, message);
			PopupWindow pWindow = showInWindow(couponView);
			couponView.setWin(pWindow);
		}
		
	}
	
	private void showCouponFailed(String message) {
		if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
			HomeCouponFaildView couponView = new HomeCouponFaildView(MainActivity.this, message);
			PopupWindow pWindow = showInWindow(couponView);
			couponView.setWin(pWindow);
		}
	}
	
	private void showCouponLogin(String message) {
		HomeCouponLoginView couponView = new HomeCouponLoginView(MainActivity.this, message);
		PopupWindow pWindow = showInWindow(couponView);
		couponView.setWin(pWindow);
	}
	
	private void showCouponRegister(String message) {
		HomeCouponRegisterView couponView = new HomeCouponRegisterView(MainActivity.this, message);
		PopupWindow pWindow = showInWindow(couponView);
		couponView.setWin(pWindow);
	}
	
	/**
	 * Builds a full-screen, focusable popup with a translucent dark background, centered on the
	 * root view. It returns the window so each coupon view can hold it through setWin.
	 */
	private PopupWindow showInWindow(View view) {
		PopupWindow win = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		win.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
		win.setOutsideTouchable(true);
		win.setFocusable(true);
		win.showAtLocation((View) findViewById(R.id.rootview), Gravity.CENTER, 0, 0);
		return win;
	}
	
	private LoginSuccessReceiver loginReceiver;
	/**
	 * On a login success broadcast, repeats the coupon send only while the home coupon flag is
	 * set, so an earlier success or sent reply stops it.
	 */
	class LoginSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
				CouponRequests.requestSendCoupon(MainActivity.this,new CouponResultCallback(),1, 1);
			}
		}
		
	}
	
	private void registerLoginReceiver() {
		loginReceiver = new LoginSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("TOPLIFE_LOGIN_SUCCESS");
		// Paired with unregisterLoginReceiver in onDestroy.
		registerReceiver(loginReceiver, filter);
	}
	
	private void unregisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
		unregisterNetworkReceiver();
	}
	/**
	 * Set by showFragment and onResume; an empty code means no page-view report.
	 */
	private String pageCode = "";
	/**
	 * Shows the fragment and records currentIndex. Every call after the first sends a per-tab
	 * click event and sets a page name: the stored URL for web tabs, a native name and code
	 * otherwise. The first call, from startup, skips that and reports nothing. Example: tab 1
	 * native sends event "…|6", sets pageCode "0009" and pageName "Tclass_Main", then reports the
	 * view if tclassFragment has not been tracked.
	 */
	private void showFragment(int toIndex){
		if (fragmentSwitcher != null) {
			fragmentSwitcher.showFragment(toIndex);
			currentIndex = toIndex;
			pageCode = "";
			if (!isFirstSelect) {
				switch (toIndex) {
					case 0:
						MaTracker.trackEventById("TOPLIFE_201802023|5");
						// currentTabUrl is whatever the last onCheckedChanged left; empty means
						// the tab is native.
						if (currentTabUrl.length() > 0) {
							MaTracker.pageName = currentTabUrl;
						} else {
							pageCode = "0001";
							MaTracker.pageName = "Home_Main";
						}
						break;
					case 1:
						MaTracker.trackEventById("TOPLIFE_201802023|6");
						if (currentTabUrl.length() > 0) {
							MaTracker.pageName = currentTabUrl;
						} else {
							pageCode = "0009";
							MaTracker.pageName = "Tclass_Main";
						}
						break;
					case 2:
						MaTracker.trackEventById("TOPLIFE_201802023|7");
						if (currentTabUrl.length() > 0) {
							MaTracker.pageName = currentTabUrl;
						} else {
							pageCode = "0010";
							MaTracker.pageName = "Brand_Main";
						}
						break;
					case 3:
						MaTracker.trackEventById("TOPLIFE_201802023|8");
						if (currentTabUrl.length() > 0) {
							MaTracker.pageName = currentTabUrl;
						} else {
							pageCode = "0004";
							MaTracker.pageName = "Category_Main";
						}
						break;
					case 4:
						// Mine sets only a code and no page name, so MaTracker.pageName keeps its
						// previous value.
						pageCode = "0008";
						MaTracker.trackEventById("TOPLIFE_201802023|9");
						break;
					default:
						break;
				
				}
			} else {
				isFirstSelect = false;
			}
			BoreBaseFragment fragment = fragmentSwitcher.getFragment(toIndex);
			if (fragment instanceof TWebFragment) {
				// For web tabs the start URL from the fragment arguments becomes the current page,
				// and the page code is dropped so no page view is reported.
				TLApp.currentPageUrl = (String) ((TWebFragment) fragment).getArguments().get("url");
				pageCode = "";
			}
			// 按页面编号上报页面浏览
			if (pageCode.equals("0010") || TextUtils.isEmpty(pageCode)) {
				return;
			} else if (pageCode.equals("0001") && !homeFragment.isPageTracked()) {
				MaTracker.trackPageSimple(this, pageCode, homeFragment.getPageParam(), trackCategory, trackKey1);
			} else if (pageCode.equals("0009")){
				if (tclassFragment != null && !tclassFragment.isPageTracked()) {
					MaTracker.trackPageSimple(this, pageCode, tclassFragment.getPageParam(), trackCategory, trackKey1);
				}
			} else {
				MaTracker.trackPageSimple(this, pageCode, trackSource, trackCategory, trackKey1);
			}
		}
	}
	
	private void registerNetworkReceiver() {
		// The receiver gets uiHandler and drives the network messages 10 and 11. It listens to
		// general connectivity changes plus Wi-Fi state changes.
		networkReceiver = new NetworkReceiver(uiHandler);
				IntentFilter filter = new IntentFilter();  
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
				filter.addAction("android.net.wifi.STATE_CHANGE");  
				registerReceiver(networkReceiver, filter);
	}
	
	/**
	 * Paired with registerNetworkReceiver in onCreate.
	 */
	private void unregisterNetworkReceiver() {
		unregisterReceiver(networkReceiver);
	}
	/**
	 * Does nothing until the Mine tab has been opened once, because mineFragment is created only
	 * by selecting tab 5.
	 */
	public void forwardToMine(long id, final Map<String, String> jobParams) {
		if (mineFragment != null) {
			mineFragment.showCouponView(id, jobParams);
		}
	}

	public void refreshMineFragment() {
		if (mineFragment != null) {
			mineFragment.showCouponTip();
		}
	}
	
	/**
	 * Returns null until the Mine tab has been opened.
	 */
	public PaymentTailView getPaymentTailView() {
		PaymentTailView tailView = null;
		if (mineFragment != null) {
			tailView = mineFragment.paymentTailView;
		}
		return tailView;
	}
	
	@Override
	public void onBackPressed() {
		// Back is taken from the fragment in the map under the checked tab index.
		int currentIndex = tabGroup.getmCheckedIndex();
		BoreBaseFragment fragment = fragments.get(currentIndex);
		if (fragment instanceof TWebFragment) {
			TWebFragment frag = (TWebFragment) fragment;
			WebView webview = frag.getWebView();
			// A web tab goes back through its WebView history first; the activity handles back
			// only when there is no history left.
			if (webview.canGoBack()) {
				webview.goBack();
				return;
			}
		}
		super.onBackPressed();
	}
	/**
	 * Handles the help/config reply: it needs both success true and a non-null data object before
	 * mapping data to ConfigBean with Gson.
	 */
	private class ConfigCallback implements FullCallback{

		@Override
		public void onReady() {

		}

		@Override
		public void onError(HttpError error) {

		}

		@Override
		public void onEnd(final DownloadInfo request) {
			try {
				// Builds the JSON from the string that request.getUrl() returns. A JSONException
				// here or later is printed, and nothing is stored.
				JSONObject jsonObject = new JSONObject(
						request.getUrl());
				JSONObject dataObj = jsonObject.isNull("data") ? null
						: jsonObject.getJSONObject("data");
				boolean result = jsonObject.isNull("success") ? false
						: jsonObject.getBoolean("success");
				if (result && dataObj != null) {
					Gson gson = new Gson();
					final ConfigBean config = gson.fromJson(dataObj.toString(),
							new TypeToken<ConfigBean>() {
							}.getType());
					// The preferences are written inside postToUiThread rather than directly in
					// this callback.
					postToUiThread(new Runnable() {
						@Override
						public void run() {
							PrefUtils.putString("privatePolicyUrl",
									config.getPrivatePolicyUrl());
							PrefUtils.putString("invoiceDesUrl",
									config.getInvoiceDesUrl());
							PrefUtils.putString("aboutUrl",
									config.getAboutUrl());
							PrefUtils.putString("tel",
									config.getTel());
							PrefUtils.putString("sevenDayDesc",
									config.getSevenDayDesc());
							PrefUtils.putString("sevenDayUrl",
									config.getSevenDayUrl());

							PrefUtils.putString("registerProtocolUrl",
									config.getRegisterProtocolUrl());

							PrefUtils.putString("quanCenterTitle",
									config.getQuanCenterTitle());
							PrefUtils.putString("manFanTitle",
									config.getManFanTitle());

							// 优惠券中心说明
							List<String> quanCenterDesc = config
									.getQuanCenterDesc();
							// Joins the lines with "\n" and no trailing newline, so ["a","b"]
							// becomes "a\nb". A null list leaves the stored value unchanged, and
							// an empty list stores "".
							StringBuffer sb = new StringBuffer();
							if (quanCenterDesc != null) {
								int len = quanCenterDesc.size();
								for (int i = 0; i < len; ++i) {
									sb.append(quanCenterDesc.get(i));
									if (i != len - 1) {
										sb.append("\n");
									}
								}
								PrefUtils.putString("quanCenterDesc",
										sb.toString());
							}

							// 满减说明
							List<String> manFanDesc = config
									.getManFanDesc();
							// Same join as quanCenterDesc, for the full-reduction text.
							StringBuffer sbManFan = new StringBuffer();
							if (manFanDesc != null) {
								int len = manFanDesc.size();
								for (int i = 0; i < len; ++i) {
									sbManFan.append(manFanDesc.get(i));
									if (i != len - 1) {
										sbManFan.append("\n");
									}
								}
								PrefUtils.putString("manFanDesc",
										sbManFan.toString());
							}

						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
