/*
 * Shows a shopping cart as an expandable list of vendor groups, where items can be checked,
 * deleted and recounted before checkout, sharing or coupons. Each cart response reaches
 * CartCallback, which stores per-sku stock, price, activity, promotion and type maps in fields and
 * calls applyCartData. applyCartData parses the cart, rebuilds the flattened product-set lists and
 * posts message 0, on which uiHandler recomputes totals, rebuilds the adapter and restores the
 * scroll position. In normal mode each check change goes to the server and the cart reloads. In
 * edit mode the static editCartList takes check and count changes locally, and exitEditMode
 * submits the changed counts in one request.
 */
package com.jd.toplife.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jd.app.AppConfig;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.pulltorefresh.PtrClassicFrameLayout;
import com.jd.pulltorefresh.PtrDefaultHandler;
import com.jd.pulltorefresh.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHandler;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ShoppingCartAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModel;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.BabelResultVO;
import com.jd.toplife.bean.CartBean;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.bean.Floor;
import com.jd.toplife.bean.HotZone;
import com.jd.toplife.bean.ImgRule;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.ManFanSuitVO;
import com.jd.toplife.bean.ManZengSuitVO;
import com.jd.toplife.bean.PresellActModel;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.ProductSetVO;
import com.jd.toplife.bean.PromotionInfoVO;
import com.jd.toplife.bean.SelectPromotionVO;
import com.jd.toplife.bean.ShopMapBean;
import com.jd.toplife.bean.SkuSetVO;
import com.jd.toplife.bean.SkuTypeVO;
import com.jd.toplife.bean.SkuVO;
import com.jd.toplife.bean.SortedCartVO;
import com.jd.toplife.bean.SortedListBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.bean.SuitActModel;
import com.jd.toplife.bean.SuitVO;
import com.jd.toplife.bean.VenderShopCartVO;
import com.jd.toplife.fragment.AdvDialogFragment;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.request.PageRequests;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.cart.ProductDetailLoader;
import com.jd.toplife.order.CartJsonBuilder;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.shoppingcart.CartSuggestView;
import com.jd.toplife.view.swipe.SwipeExpandableListView;
import com.jd.toplife.widget.CouponPopupWindow;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.ShopCarPopWindow;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the AddCartListener handed to the ShopCarPopWindow that message 10000 opens. Its
 * onAddToCart acts only when the two sku ids it receives differ, and onNowBuy does nothing.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShopCarPopWindow.AddCartListener {
	private PtrClassicFrameLayout refreshLayout;
	private SwipeExpandableListView cartListView;
	private View bottomBar;
	/**
	 * Static and public, so its value outlives this instance. applyCartData resets it to false
	 * before each parse, and message 0 then takes it from the bundle's inEditstate.
	 * toggleEditMode, exitEditMode and onPause also switch it.
	 */
	public static boolean edited = false;
	private CheckBox checkAllBox;
	private LinearLayout normalStateLayout;
	private View loginTipsLayout;
	private TextView totalPriceText;
	private TextView shippingTipText;
	private TextView checkoutButton;
	private LinearLayout editLayout;
	private TextView shareButton;
	private TextView deleteButton;
	private Button rightNavButton;
	private TextView loginButton;
	private ShoppingCartAdapter cartAdapter;
	/**
	 * Parsed from the same sortedCartVO JSON as sortedCartVO, but as CartBean with SortedListBean
	 * entries. Its checkIsAll picks 6 or 5 for the select-all request, and its promotion-price
	 * cent factor divides the total on the price line.
	 */
	private CartBean cartBean;
	private ArrayList<CouponBean> couponBeans;
	private RelativeLayout notLoginTop;// 未登录时显示的布局
	/**
	 * Vendor groups on screen. Once the list exists, applyCartData clears and refills this same
	 * list object. Message 16 and submitEditedNums read it as the server's last state.
	 */
	private List<VenderShopCartVO> venderShopCartList;
	/**
	 * Product sets per vendor, with suits expanded. Index i belongs to vendor i of
	 * venderShopCartList, which message 16 relies on when it reads productSetLists.get(pos). After
	 * applyCartData it holds the same inner lists as productSetGroups.
	 */
	private List<List<ProductSetVO>> productSetLists = new ArrayList<List<ProductSetVO>>();
	private ImgRule imgRule;
	private boolean pending = false;
	private boolean refreshing = false;

	/**
	 * Sum of counts of checked, available, non-presell sets, rebuilt by applyCartData. A value of
	 * zero disables the checkout button, and anything above 99 is shown as 99+.
	 */
	private int selectedNum = 0;
	/**
	 * Main sku ids of the last loaded cart, each followed by a comma, e.g. "100,200,". Passed to
	 * each CartSuggestView.
	 */
	private String skuIds = "";
	private SortedCartVO sortedCartVO;
	private String detailUrl;
	private LinearLayout emptyLayout;
	private CartSuggestView suggestView;
	/**
	 * Scroll position saved whenever the list goes idle: the adapter index of the first visible
	 * row and that row's top offset. Message 0 reapplies both after rebuilding the adapter, so a
	 * reload keeps the user's place.
	 */
	private int scrollTop = 0;
	private int firstVisiblePosition = 0;
	/**
	 * Counts chosen through message 11, keyed by sku id. restoreCartSelection applies them, and
	 * checks those sets, only when called with inEditstate true. It clears the map on every call.
	 */
	private Map<String, Integer> skuNumMap = new HashMap<String, Integer>();
	HashMap<String, ShopMapBean> shopMap;
	private HashMap<String, String> skuColorMap = new HashMap<String, String>();
	private HashMap<String, String> skuSizeMap = new HashMap<String, String>();
	private HashMap<String, PromotionInfoVO> promotionInfoMap = new HashMap<String, PromotionInfoVO>();
	private HashMap<String, SkuTypeVO> skuTypeMap = new HashMap<String, SkuTypeVO>();
	/**
	 * Filled by CartCallback from each response and passed by reference to the adapter. Stock, rn,
	 * price and activity entries are put without clearing first, so a sku missing from a later
	 * response keeps its earlier entry. promotionInfoMap and skuTypeMap, by contrast, are cleared
	 * before each refill.
	 */
	private Map<String, Integer> stockStateMap = new HashMap<String, Integer>();
	private Map<String, Integer> stockRnMap = new HashMap<String, Integer>();
	private Map<String, String> priceOpMap = new HashMap<String, String>();
	private Map<String, ActivityCollectModel> activityCollectMap = new HashMap<String, ActivityCollectModel>();
	private Map<String, String> sizeStandardMap = new HashMap<String, String>();
	/**
	 * 跳转到分享界面时置为true
	 */
	public boolean fromShare = false;
	/**
	 * False during touch scrolling and flings, and for one second after each notifyAdapterChanged.
	 * True again once the list is idle.
	 */
	public boolean scrollIdle = true;
	private ShopCarPopWindow productDialog;

	private Button couponButton;

	public static void launch(BaseActivity activity) {
		activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "saveAgree" preferences opened here are the same store BabelFloorCallback reads for
		// the agreement flag. setContentView must precede initViews, which looks up every view in
		// that layout.
		trackPage = "0006";
		scrollIdle = true;
		preferences = getSharedPreferences("saveAgree", MODE_PRIVATE);
		setContentView(R.layout.activity_shoppingcart);
		initViews();
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the activity, the main
	 * thread, and all view updates from responses pass through it. Codes 0 to 2 report load
	 * results, while 10 to 18 and 10000 carry item actions and product details. The adapter also
	 * receives this handler.
	 */
	private Handler uiHandler = new Handler() {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// The cart counts as shown only when both parsed forms exist and have vendors.
					// Otherwise the empty layout with suggestions appears instead.
					if (cartBean != null && venderShopCartList != null && venderShopCartList.size() != 0 && productSetLists != null && productSetLists.size() != 0) {
						Bundle bundle = msg.getData();
						String newSubmitSku = "";
						int checkAllType = 1;
						boolean isAllProcNoStock = false;
						// applyCartData sets all four keys, so the defaults matter only for a
						// message sent without data.
						if (bundle != null) {
							edited = bundle.getBoolean("inEditstate", false);
							newSubmitSku = bundle.getString("newSku", "");
							checkAllType = bundle.getInt("checkAllType", 1);
							isAllProcNoStock = bundle.getBoolean("isAllProcNoStock", false);
						}
						// checkIsAll on cartBean is overwritten with the value computed in
						// applyCartData, so the select-all request type in onClick follows it.
						cartBean.setCheckIsAll(checkAllType);
						showCartContent(true);
						stopRefreshing();
						addSuggestView();
						// Out of edit mode, exitEditMode submits any count changes still in
						// editCartList and then clears it. In edit mode, the selection is rebuilt
						// on the new cart: newSku is checked and counts from skuNumMap are
						// applied.
						if (!edited) {
							exitEditMode();
						} else {
							restoreCartSelection(newSubmitSku, true);
						}
						// When no item is both available and not presell, the select-all controls
						// and the price area are hidden.
						if (isAllProcNoStock) {
							checkAllBox.setVisibility(View.GONE);
							checkAllText.setVisibility(View.GONE);
							normalStateLayout.setVisibility(View.GONE);
						} else {
							checkAllBox.setVisibility(View.VISIBLE);
							checkAllText.setVisibility(View.VISIBLE);
							normalStateLayout.setVisibility(View.VISIBLE);
						}
						checkAllBox.setChecked(cartBean.getCheckIsAll() == 1 ? true : false);

						// The label follows selectedNum: 0 disables the button, 150 shows "去结算
						// (99+)", and 7 shows "去结算 (7)".
						if (selectedNum == 0) {
							checkoutButton.setEnabled(false);
							checkoutButton.setTextColor(getResources().getColor(R.color.font_B_highlight_color_red));
							checkoutButton.setText("去结算");
						} else if (selectedNum > 99) {
							checkoutButton.setEnabled(true);
							checkoutButton.setText("去结算 (99+)");
							checkoutButton.setTextColor(getResources().getColor(R.color.button_black_color_defult));
						} else {
							checkoutButton.setEnabled(true);
							checkoutButton.setText("去结算 (" + selectedNum + ")");
							checkoutButton.setTextColor(getResources().getColor(R.color.button_black_color_defult));
						}

						// This pattern gives two decimals with grouping, e.g. 1234567.8 is
						// formatted as 1,234,567.80.
						DecimalFormat df = new DecimalFormat(",###,##0.00");
						// Total is the promotion price minus the reduction, each taken as cents
						// over its cent factor. E.g. 12345 cents with factor 100 and a reduction
						// of 2000 with factor 100 give 123.45 - 20.00 = 103.45. The first divisor
						// comes from cartBean, the other values from sortedCartVO.
						double price = (double) sortedCartVO.getTotalPromotionPrice().getCent() / cartBean.getTotalPromotionPrice().getCentFactor() - (double) sortedCartVO.getTotalRePrice().getCent() / sortedCartVO.getTotalRePrice().getCentFactor();
						totalPriceText.setText(df.format(price));
						// The reduction text appears only when the reduction is above zero cents.
						if (sortedCartVO.getTotalRePrice().getCent() > 0) {
							String yunfei = "已减: " + df.format((double) sortedCartVO.getTotalRePrice().getCent() / sortedCartVO.getTotalRePrice().getCentFactor()) + " | 不含运费";
							shippingTipText.setText(yunfei);
						} else {
							shippingTipText.setText("不含运费");
						}

						// A new adapter is built on each load from the current lists and shared
						// maps. Every group is then expanded, since an expandable list starts with
						// its groups collapsed.
						cartAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, venderShopCartList, productSetLists, shopMap, uiHandler, imgRule, sortedCartVO, promotionInfoMap, skuTypeMap, stockStateMap, stockRnMap, priceOpMap, activityCollectMap, sizeStandardMap);
						cartListView.setAdapter(cartAdapter);
						for (int i = 0; i < venderShopCartList.size(); i++) {
							cartListView.expandGroup(i);
						}


						// Restores the position saved on the last idle scroll. This runs after
						// expanding, because flat positions count the expanded child rows.
						cartListView.setSelectionFromTop(firstVisiblePosition, scrollTop);

					} else {
						showCartContent(false);
					}
					break;
				// Code 1 (server reported failure) and code 2 (error, missing data or unparsed
				// cart) both end the refresh and show the empty layout.
				case 1:
					stopRefreshing();
					showCartContent(false);
					break;
				case 2:
					stopRefreshing();
					showCartContent(false);
					break;
				// Opens the edit/delete dialog for one sku.
				case 10:
					SkuVO sku = (SkuVO) msg.obj;
					showEditDialog(sku);
					break;
				// A count change: the count is remembered in skuNumMap for the next
				// restoreCartSelection and is also written into editCartList right away.
				case 11:
					int num = msg.arg1;
					String skuId = (String) msg.obj;
					skuNumMap.put(skuId, num);
					updateSkuNum(skuId, num);
					break;
				// Loads the set's main sku detail, giving the loader this handler and the set's
				// count. Message 10000 expects a ProductDetailBean in obj and the buy count in
				// arg1.
				case 12: {
					ProductSetVO suit = (ProductSetVO) msg.obj;
					if (suit.getMainSku() != null) {
						ProductRequests.requestSkuDetail(ShoppingCartActivity.this, suit.getMainSku().getId(), new ProductDetailLoader(this, suit.getNum()));
					}
					break;
				}
				case 13: {
					SkuVO mSku = (SkuVO) msg.obj;
					List<SkuVO> list = new ArrayList<SkuVO>();
					list.add(mSku);
					showDeleteDialog(list);
					break;
				}
				// Outside edit mode, flips one set's check on the server. A checked set (checkType
				// 1) sends request type 6, an unchecked one type 5, and the CartCallback reload
				// redraws. In edit mode this message is ignored; message 15 toggles a check
				// locally in editCartList instead.
				case 14: {
					ProductSetVO suit = (ProductSetVO) msg.obj;
					if (!edited) {
						List<SkuVO> list = new ArrayList<SkuVO>();
						list.add(suit.getMainSku());
						int cartType = 5;
						if (suit.getCheckType() == 1) {
							cartType = 6;
						}
						CartRequests.submitSkuVoList(cartType, ShoppingCartActivity.this, new CartCallback(), list, skuTypeMap, productSetGroups);
					}
					break;
				}
				case 15:
					String skusStr = (String) msg.obj;
					toggleSkuCheck(skusStr);
					break;
				// pos is a vendor index and must fall inside venderShopCartList, otherwise nothing
				// happens. Only skus that pass hasGiftActivity and are not presell type 2 are
				// sent, and if none pass no request is made. The vendor's checkType picks 6 or 5,
				// as for a single set.
				case 16: {
					int pos = (Integer) msg.obj;
					if (pos >= 0 && pos < venderShopCartList.size()) {
						List<SkuVO> list = new ArrayList<SkuVO>();
						for (int j = 0; j < productSetLists.get(pos).size(); j++) {
							ProductSetVO productSetVO = productSetLists.get(pos).get(j);
							SkuVO skuVO = productSetVO.getMainSku();
							ActivityCollectModel model = activityCollectMap.get(skuVO.getId());
							int type = 0;
							if (model != null && model.getPresell() != null && model.getPresell().getActivityType() == 2) {
								type = 1;
							}
							// Stock states 33, 36, 39 and 40 count as available everywhere in this
							// class; a sku with no stock entry is not available.
							boolean isInStock = hasGiftActivity(skuVO);
							if (skuVO != null && (isInStock) && type == 0) {
								list.add(skuVO);
							}
						}
						
						if (list.size() > 0) {
							 
							int cartType = 5;
							if (venderShopCartList.get(pos).getCheckType() == 1) {
								cartType = 6;
							}
							CartRequests.submitSkuVoList(cartType, ShoppingCartActivity.this, new CartCallback(), list, skuTypeMap, productSetGroups);
						}
					}
					break;
				}
				// Edit-mode vendor check: toggles that vendor's sets in editCartList, then syncs
				// the select-all box.
				case 17: {
					int position = (Integer) msg.obj;
					toggleVendorCheck(position);
					updateCheckAll();
					break;
				}
				// Builds the stock-check input from the product detail: category as
				// "cat1,cat2,cat3", buy count from arg1, fqsp "0". Products with binding spus open
				// the popup in mode 0 on the detail bean, and others in mode 1 on the basic spec
				// bean. The popup is kept in productDialog so onActivityResult can pass it a new
				// address.
				case 10000: {
					ProductDetailBean productDetailBean = (ProductDetailBean) msg.obj;
					SpecificationBean specificationBean = productDetailBean.getProductBasicVO();
					CheckStockBean checkStockBean = new CheckStockBean();
					checkStockBean.setSku(specificationBean.getSkuId());
					checkStockBean.setBuyNum(String.valueOf(msg.arg1));
					checkStockBean.setCat(specificationBean.getCat1() + "," + specificationBean.getCat2() + "," + specificationBean.getCat3());
					checkStockBean.setVenderId(specificationBean.getVenderId());
					checkStockBean.setFqsp("0");
					checkStockBean.setShopId(specificationBean.getShopId());
					if (productDetailBean.getBindingSpus() != null) {
						productDialog = new ShopCarPopWindow(ShoppingCartActivity.this, productDetailBean, 0, checkStockBean, ShoppingCartActivity.this);
						if (productDetailBean != null) {
							productDialog.setSizeVO(productDetailBean.getSizeVO());
						}
						productDialog.showPopup(cartLayout);
					} else {
						productDialog = new ShopCarPopWindow(ShoppingCartActivity.this, specificationBean, 1, checkStockBean, ShoppingCartActivity.this, productDetailBean);
						productDialog.showPopup(cartLayout);
						if (productDetailBean != null) {
							productDialog.setSizeVO(productDetailBean.getSizeVO());
						}
					}
				}
				break;
				// Shows the coupon list built by parseCoupons, with the response's desc text from
				// obj as the tip.
				case 18:
					CouponPopupWindow couponPopup = new CouponPopupWindow(ShoppingCartActivity.this, couponBeans, (String) msg.obj);
					couponPopup.toggle(cartLayout);
					break;

			}
		}
	};

	/**
	 * Request code 10000 returns an AddressBean under "AddressBean". It is forwarded to the
	 * product popup, if one has been created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10000:
				if (data != null) {
					AddressBean mAddressBean = (AddressBean) data.getSerializableExtra("AddressBean");
					if (productDialog != null) {
						productDialog.onAddressChanged(mAddressBean);
					}
				}
				break;
		}
	}

	private RelativeLayout cartLayout;
	private PtrClassicFrameLayout emptyRefreshLayout;
	private ScrollView emptyScrollView;

	/**
	 * Every field here comes from findViewById on the layout set in onCreate. The bottom bar
	 * starts in normal mode, with price and checkout shown and the edit buttons hidden.
	 */
	private void initViews() {
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh);
		cartListView = (SwipeExpandableListView) findViewById(R.id.expandable_listview);
		bottomBar = findViewById(R.id.shoppingcart_bottom);
		emptyLayout = (LinearLayout) findViewById(R.id.cart_empty_layout);
		checkAllBox = (CheckBox) findViewById(R.id.checkAll);
		normalStateLayout = (LinearLayout) findViewById(R.id.normal_state_layout);
		loginTipsLayout = findViewById(R.id.logintips_layout);
		totalPriceText = (TextView) findViewById(R.id.total_price);
		shippingTipText = (TextView) findViewById(R.id.yunfee_tips);
		checkoutButton = (TextView) findViewById(R.id.jiesuan);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		shareButton = (TextView) findViewById(R.id.share_btn);
		deleteButton = (TextView) findViewById(R.id.delet_btn);
		rightNavButton = (Button) findViewById(R.id.navigation_right_btn);
		loginButton = (TextView) findViewById(R.id.login_btn);
		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		emptyRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.cart_layout_empty);
		emptyScrollView = (ScrollView) findViewById(R.id.cart_layout_empty_scroll);
		notLoginTop = (RelativeLayout) findViewById(R.id.notlogin_top);

		normalStateLayout.setVisibility(View.VISIBLE);
		checkAllText = (TextView) findViewById(R.id.check_all_txt);
		couponButton = (Button) findViewById(R.id.coupon_tv);

		checkoutButton.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);

		loginButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		checkAllBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		fromShare = false;

		setTitleText("购物车");
		setRightButton(0, com.jd.toplife.R.color.transparent_background, R.string.edit_name);

		refreshLayout.setLastUpdateTimeRelateObject(this);
		// Both pull-to-refresh layouts share the refreshing flag, so a pull while a cart request
		// is pending starts no second one. CartCallback clears the flag in onEnd and onError.
		// Pulls pass 0 as the last requestCart argument, while onResume passes 1.
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, cartListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!refreshing) {
					CartRequests.requestCart(ShoppingCartActivity.this, new CartCallback(), 0);
					refreshing = true;
				}
			}
		});
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setKeepHeaderWhenRefresh(true);

		// On idle, saves the first visible position and the first child's top (0 when the list has
		// no children) for message 0 to restore. Any scrolling clears scrollIdle.
		cartListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:

						scrollIdle = true;
						if (view != null) {
							firstVisiblePosition = cartListView.getFirstVisiblePosition();

							View v = cartListView.getChildAt(0);
							scrollTop = (v == null) ? 0 : v.getTop();
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL://正在滚动
						scrollIdle = false;
						break;
					case SCROLL_STATE_FLING:
						scrollIdle = false;
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			}
		});

		initEmptyRefresh();
		couponButton.setText("优惠券");
		couponButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same settings and the shared refreshing guard as the list's layout, but for the
	 * empty-cart screen. The pull check tests emptyScrollView instead of the list.
	 */
	private void initEmptyRefresh() {
		emptyRefreshLayout.setLastUpdateTimeRelateObject(this);
		emptyRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, emptyScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!refreshing) {
					CartRequests.requestCart(ShoppingCartActivity.this, new CartCallback(), 0);
					refreshing = true;
				}
			}
		});
		emptyRefreshLayout.setResistance(1.7f);
		emptyRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		emptyRefreshLayout.setDurationToClose(200);
		emptyRefreshLayout.setDurationToCloseHeader(1000);
		emptyRefreshLayout.setPullToRefresh(false);
		emptyRefreshLayout.disableWhenHorizontalMove(true);
		emptyRefreshLayout.setKeepHeaderWhenRefresh(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the share screen skips reloading the cart, which keeps the edit state.
		// fromShare is cleared afterwards, so later resumes reload the cart again.
		if (!fromShare) {
			CartRequests.requestCart(ShoppingCartActivity.this, new CartCallback(), 1);
		}
		fromShare = false;

		preferences.getBoolean("save", false);

		// When AppConfig.pageType is false, the ad dialog fragment is fetched once and reused.
		// Floors are requested only while it is not showing, so a resume does not show a second
		// dialog on top.
		if (!AppConfig.pageType) {
			if (advDialog == null) {
				advDialog = AdvDialogFragment.getInstance();
			}

			if (advDialog != null && !advDialog.isShowing()) {
				loadAdFloors();
			}
		}
	}

	/**
	 * Requests the ad floors for the activity id and query given here; BabelFloorCallback handles
	 * the reply.
	 */
	private void loadAdFloors() {
		PageRequests.requestBabelFloorsAlt(this, new BabelFloorCallback(), "4HzKBkhNZe3ahWUZbyEdi3ErAtPs",
				"api.shop.example/api?appid=YOUR_APP_ID&functionId=qryTopLifeH5BabelFloors&body={\"activityId\":\"4HzKBkhNZe3ahWUZbyEdi3ErAtPs\",\"closePagination\":\"1\",\"geo\":{\"lat\":\"0.0\",\"lng\":\"0.0\"}}&clientVersion=7.2.0&client=babelnode&callback=jsonp9&_=1542107062675");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private AdvDialogFragment advDialog;

	private SharedPreferences preferences;

	private String adUrl;

	/**
	 * Only the first floor is used, and a floor without a hot zone shows nothing. The dialog
	 * receives the picture url, the agreement flag from the "saveAgree" store, a page name and
	 * AppConfig.pageType.
	 */
	class BabelFloorCallback implements HttpGroup.FullCallback {
		@Override
		public void onEnd(DownloadInfo info) {
			// The response body is read from info.getUrl() here. An empty floor list shows no
			// dialog.
			BabelResultVO babelResultVO = new Gson().fromJson(info.getUrl(), BabelResultVO.class);
			if (babelResultVO.getFloorList().isEmpty()) {
				return;
			}
			Floor adFloor = babelResultVO.getFloorList().get(0);
			HotZone hotZone = adFloor.getHotZone();
			if (hotZone != null) {
				adUrl = hotZone.getPictureUrl();
				SharedPreferences saveAgreement = getSharedPreferences("saveAgree", MODE_PRIVATE);
				boolean isAgree = saveAgreement.getBoolean("save", false);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAgree", isAgree);
				bundle.putString("dialogUrl", adUrl);
				bundle.putString("pageName", "to_shop_adv_url_is_first_name");
				bundle.putBoolean("pageType", AppConfig.pageType);
				advDialog.setArguments(bundle);
				advDialog.show(getSupportFragmentManager(), "dialog");
			}
		}

		@Override
		public void onReady() {

		}

		@Override
		public void onError(HttpError error) {

		}
	}

	/**
	 * Parses the sortedCartVO JSON into typed entries. A deserializer registered for SkuSetVO
	 * chooses the subclass from itemType, so buildProductSetGroups and flattenProductSets can tell
	 * suits from plain sets with instanceof.
	 */
	private void parseSortedCartVO(String sortedCart) {
		Gson gson = new Gson();
		// 注册我们自定义的解析类 自定义解析用对象
		GsonBuilder gsonBuilder = new GsonBuilder();
		// -----------------------------SkuSetVO-----------------------
		gsonBuilder.registerTypeAdapter(SkuSetVO.class, new JsonDeserializer<SkuSetVO>() {
			@Override
			public SkuSetVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				return deserializeSkuSet(json, typeOfT, context);

			}

			public SkuSetVO deserializeSkuSet(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				JsonObject jsonObject = json.getAsJsonObject();
				// itemType 0 or 1 gives ProductSetVO, 4 gives SuitVO, 9 gives ManFanSuitVO, 12
				// gives ManZengSuitVO, and anything else gives ProductSetVO. E.g.
				// {"itemType":9,...} becomes a ManFanSuitVO. The plain gson from outside this
				// builder does the field mapping.
				if (jsonObject.get("itemType").getAsInt() == 1 || jsonObject.get("itemType").getAsInt() == 0) {

					return gson.fromJson(json, ProductSetVO.class);
				} else if (jsonObject.get("itemType").getAsInt() == 4) {
					return gson.fromJson(json, SuitVO.class);
				} else if (jsonObject.get("itemType").getAsInt() == 9) {
					return gson.fromJson(json, ManFanSuitVO.class);
				} else if (jsonObject.get("itemType").getAsInt() == 12) {
					return gson.fromJson(json, ManZengSuitVO.class);
				} else {
					return gson.fromJson(json, ProductSetVO.class);
				}
			}


		});
		Gson gsonNew = gsonBuilder.create();
		sortedCartVO = gsonNew.fromJson(sortedCart, SortedCartVO.class);

	}

	/**
	 * Turns one cart response into screen state and posts message 0 with the bundle keys newSku,
	 * inEditstate, checkAllType and isAllProcNoStock, or message 2 when cartBean does not parse.
	 * The map parameters shadow the fields of the same names; the second pass below reads the
	 * fields through hasGiftActivity and isPresellItem.
	 */
	private void applyCartData(JSONObject sortedCart, JSONObject jsonshopMap, Map<String, Integer> stockStateMap,
							  Map<String, Integer> stockRn, Map<String, String> priceOp, boolean inEditstate,
							  String newSubmitSku, Map<String, ActivityCollectModel> activityCollectMap, JSONObject imgRule) {
		// Reset first; message 0 sets it again from inEditstate.
		edited = false;

		parseSortedCartVO(sortedCart.toString());

		// The same JSON is parsed a second time as CartBean. Its SortedListBean entries expose the
		// stock and presell flags and the gift lists used by the first pass below.
		cartBean = new Gson().fromJson(sortedCart.toString(),
				new TypeToken<CartBean>() {
				}.getType());
		if ((imgRule != null)) {
			this.imgRule = new Gson().fromJson(imgRule.toString(),
					new TypeToken<ImgRule>() {
					}.getType());
		}

		if (jsonshopMap != null && !StringUtils.isNullOrEmpty(jsonshopMap.toString())) {
			shopMap = new Gson().fromJson(jsonshopMap.toString(), new TypeToken<HashMap<String, ShopMapBean>>() {
			}.getType());
		}
		List<CartBean.VenderShopCartListBean> venderShopCartLists = new ArrayList<CartBean.VenderShopCartListBean>();
		List<List<SortedListBean>> sortedListsMarkets = new ArrayList<List<SortedListBean>>();
		// First pass over cartBean: copies stock, rn, price and activity data onto main skus that
		// have an entry in the stockStateMap parameter, and stamps gift stock states. It also
		// collects skuIds and adds the counts of checked sets whose sku is in stock and not
		// presell to selectedNum.
		if (cartBean != null) {
			venderShopCartLists.addAll(cartBean.getVenderShopCartList());
			for (int i = 0; i < venderShopCartLists.size(); i++) {
				sortedListsMarkets.add(venderShopCartLists.get(i).getSortedList());
			}
			// checkAllType becomes 0 once any in-stock, non-presell set is unchecked.
			// isAllProcNoStock stays true only if no set is both in stock and not presell.
			selectedNum = 0;
			StringBuffer sb = new StringBuffer();
			boolean isAllProcNoStock = true;
			int checkAllType = 1;
			for (List<SortedListBean> lists : sortedListsMarkets) {
				for (SortedListBean sortedListBean : lists) {
					if (sortedListBean.getMainSku() != null) {
						if (stockStateMap.get(sortedListBean.getMainSku().getId()) != null) {
							sortedListBean.getMainSku().setStockState(stockStateMap.get(sortedListBean.getMainSku().getId()));
							sortedListBean.getMainSku().setRn(stockRn.get(sortedListBean.getMainSku().getId()));
							sortedListBean.getMainSku().setOp(priceOp.get(sortedListBean.getMainSku().getId()));
							sortedListBean.getMainSku().setActivityCollectModel(activityCollectMap.get(sortedListBean.getMainSku().getId()));
						}
						sb.append(sortedListBean.getMainSku().getId() + ",");
					}
					if (sortedListBean.getCheckType() == 1) {
						if (sortedListBean.getMainSku() != null) {
							boolean inStock = sortedListBean.getMainSku().isInStock();
							boolean isPresell = sortedListBean.getMainSku().isPresell();
							if (inStock && !isPresell) {
								selectedNum += sortedListBean.getNum();
							}
						}
					}
					if (sortedListBean.getMainSku() != null) {
						if (sortedListBean.getMainSku().isInStock() && !sortedListBean.getMainSku().isPresell() && (sortedListBean.getCheckType() == 0)) {
							checkAllType = 0;
						}
						if (sortedListBean.getMainSku().isInStock() && !sortedListBean.getMainSku().isPresell()) {
							isAllProcNoStock = false;
						}
						if (sortedListBean.getGiftInfo() != null && sortedListBean.getGiftInfo().getGifts() != null) {
							for (MainSkuBean mainSkuBean : sortedListBean.getGiftInfo().getGifts()) {
								if (stockStateMap.get(mainSkuBean.getId()) != null) {
									mainSkuBean.setStockState(stockStateMap.get(mainSkuBean.getId()));
								}
							}
						}
					}
				}
			}
			skuIds = sb.toString();
			buildProductSetGroups();

			if (venderShopCartList != null) {
				venderShopCartList.clear();
				venderShopCartList.addAll(sortedCartVO.getVenderShopCartList());
			} else {
				venderShopCartList = new ArrayList<VenderShopCartVO>();
				venderShopCartList.addAll(sortedCartVO.getVenderShopCartList());
			}
			// productSetLists takes the inner lists just built by buildProductSetGroups, one per
			// vendor, in the same order as venderShopCartList.
			productSetLists.clear();
			productSetLists.addAll(productSetGroups);
			// Second pass over the flattened sets, using the stock and activity fields. It adds to
			// selectedNum without resetting it and applies the same checkAllType and
			// isAllProcNoStock rules. E.g. a checked set of count 2 with stock state 33 and no
			// presell activity adds 2 here.
			for (List<ProductSetVO> productSetVO : productSetGroups) {

				for (ProductSetVO setVO : productSetVO) {
					if (setVO.getCheckType() == 1) {
						if (setVO.getMainSku() != null) {
							if (hasGiftActivity(setVO.getMainSku()) && !isPresellItem(setVO.getMainSku())) {
								selectedNum += setVO.getNum();
							}
						}
					}
					if (hasGiftActivity(setVO.getMainSku()) && !isPresellItem(setVO.getMainSku())) {
						isAllProcNoStock = false;
					}
					if (hasGiftActivity(setVO.getMainSku()) && !isPresellItem(setVO.getMainSku()) && (setVO.getCheckType() == 0)) {
						checkAllType = 0;
					}
				}
			}

			// Posting message 0 moves the view work onto uiHandler's thread; all fields above are
			// set before it is sent.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("newSku", newSubmitSku);
			bundle.putBoolean("inEditstate", inEditstate);
			bundle.putInt("checkAllType", checkAllType);
			bundle.putBoolean("isAllProcNoStock", isAllProcNoStock);
			message.setData(bundle);
			message.what = 0;
			uiHandler.sendMessage(message);
		} else {
			uiHandler.obtainMessage(2).sendToTarget();
		}
	}

	private List<List<ProductSetVO>> productSetGroups;

	/**
	 * Rebuilds productSetGroups from sortedCartVO, one list per vendor. Plain sets are kept, the
	 * three suit types are replaced by their product sets in order, and other entry types are
	 * dropped. Each call replaces the field with new lists, including calls from
	 * getCheckTypeOfSku.
	 */
	private void buildProductSetGroups() {
		productSetGroups = new ArrayList<List<ProductSetVO>>();
		for (VenderShopCartVO vo : sortedCartVO.getVenderShopCartList()) {
			List<ProductSetVO> aProductSetGroup = new ArrayList<ProductSetVO>();
			for (SkuSetVO sortedVO : vo.getSortedList()) {
				if (sortedVO instanceof ProductSetVO) {
					aProductSetGroup.add((ProductSetVO) sortedVO);
				} else if (sortedVO instanceof ManFanSuitVO) {
					aProductSetGroup.addAll(((ManFanSuitVO) sortedVO).getProductSets());
				} else if (sortedVO instanceof ManZengSuitVO) {
					aProductSetGroup.addAll(((ManZengSuitVO) sortedVO).getProductSets());
				} else if (sortedVO instanceof SuitVO) {
					aProductSetGroup.addAll(((SuitVO) sortedVO).getProductSets());
				}
			}
			productSetGroups.add(aProductSetGroup);
		}
	}

	/**
	 * Unless the user is leaving for the share screen, edit state is dropped: editCartList is
	 * emptied, the button label reset and edited cleared. The reload in onResume then finds
	 * nothing to submit in exitEditMode.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!fromShare) {
			editCartList.clear();
			rightNavButton.setText("编辑");
			edited = false;
		}
	}

	/**
	 * Ends the header animation on both refresh layouts, since either may be the one that was
	 * pulled.
	 */
	private void stopRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
		if (emptyLayout != null) {
			emptyRefreshLayout.refreshComplete();
		}
	}

	/**
	 * Static and public, so it is shared across instances. In edit mode it holds the working
	 * vendor list that check, count and delete actions read and change. exitEditMode and onPause
	 * empty it.
	 */
	public static List<VenderShopCartVO> editCartList = new ArrayList<VenderShopCartVO>();
	private TextView checkAllText;

	/**
	 * Returns the checkType of the set in editCartList whose main sku has this id, or 0 when none
	 * is found. It first rebuilds productSetGroups, after which productSetGroups no longer shares
	 * inner lists with productSetLists.
	 */
	public int getCheckTypeOfSku(String skuId) {
		buildProductSetGroups();
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
			if (productSetVOs != null && productSetVOs.size() > 0) {
				for (ProductSetVO productSetVO : productSetVOs) {
					SkuVO mSku = productSetVO.getMainSku();
					if (mSku != null && mSku.getId().equals(skuId)) {
						return productSetVO.getCheckType();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the count of the first matching set in editCartList, or 1 when the sku is not there,
	 * for example when editCartList is empty.
	 */
	public int getNumOfSku(String skuId) {
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
			if (productSetVOs != null && productSetVOs.size() > 0) {
				for (ProductSetVO productSetVO : productSetVOs) {
					SkuVO mSku = productSetVO.getMainSku();
					if (mSku != null && mSku.getId().equals(skuId)) {
						return productSetVO.getNum();
					}
				}
			}
		}
		return 1;
	}

	/**
	 * Writes the new count into matching sets in editCartList and checks them, so submitEditedNums
	 * will compare them. The break leaves only the current vendor's loop, so later vendors are
	 * still searched. A null skuId does nothing.
	 */
	private void updateSkuNum(String skuId, int num) {
		if (skuId != null) {
			for (VenderShopCartVO vendorShopCartVO : editCartList) {
				List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
				if (productSetVOs != null && productSetVOs.size() > 0) {
					for (ProductSetVO productSetVO : productSetVOs) {
						SkuVO mSku = productSetVO.getMainSku();
						if (mSku != null && mSku.getId().equals(skuId)) {
							productSetVO.setNum(num);
							productSetVO.setCheckType(1);
							break;
						}
					}
				}
			}
			notifyAdapterChanged();
			updateDeleteButton();
		}
	}

	/**
	 * Redraws the list and marks scrolling as busy for one second; a runnable posted on uiHandler
	 * sets scrollIdle back to true.
	 */
	private void notifyAdapterChanged() {
		scrollIdle = false;
		if (cartAdapter != null) {
			cartAdapter.notifyDataSetChanged();
		}

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollIdle = true;
			}
		}, 1000);
	}

	/**
	 * Flips the check of every set in editCartList whose main sku id equals the argument, compared
	 * as a whole string. It then refreshes the delete button and the list.
	 */
	private void toggleSkuCheck(String skuIds) {
		if (skuIds != null) {
			for (VenderShopCartVO vendorShopCartVO : editCartList) {
				List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
				if (productSetVOs != null && productSetVOs.size() > 0) {
					for (ProductSetVO productSetVO : productSetVOs) {
						SkuVO mSku = productSetVO.getMainSku();
						if (mSku.getId().equals(skuIds)) {
							productSetVO.setCheckType(productSetVO.getCheckType() == 1 ? 0 : 1);
						}
					}
				}
			}
			updateDeleteButton();
			notifyAdapterChanged();
		}
	}

	/**
	 * The delete button is enabled and red when editCartList has at least one checked set,
	 * otherwise disabled and black.
	 */
	private void updateDeleteButton() {
		if (getCheckedSkus().size() > 0) {
			deleteButton.setBackgroundColor(getResources().getColor(
					R.color.button_red_color_defult));
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			deleteButton.setBackgroundColor(getResources().getColor(
					R.color.button_black_color_defult));
		}
	}

	//进入编辑状态时恢复选中状态
	private void restoreCartSelection(String newSkuId, boolean inEditstate) {
		// Called when entering edit mode and after each reload in edit mode. editCartList becomes
		// the result of SessionUtils.deepCopy on the shown vendors, and stays empty if that
		// throws. Every vendor and set starts unchecked with editNum 0. The set for newSkuId is
		// then checked, and with inEditstate true the counts from skuNumMap are applied and those
		// sets checked too. E.g. newSkuId "200" and skuNumMap {"300":4} check both sets and give
		// 300 a count of 4.
		editCartList.clear();
		if (venderShopCartList != null) {
			try {
				editCartList = SessionUtils.deepCopy(venderShopCartList);
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
			for (VenderShopCartVO vendorShopCartVO : editCartList) {
				vendorShopCartVO.setCheckType(0);
				List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
				if (productSetVOs != null && productSetVOs.size() > 0) {
					for (ProductSetVO productSetVO : productSetVOs) {
						productSetVO.setEditNUm(0);
						SkuVO mSku = productSetVO.getMainSku();
						if (mSku != null) {
							if (!TextUtils.isEmpty(newSkuId) && newSkuId.equals(mSku.getId())) {
								productSetVO.setCheckType(1);
							} else {
								productSetVO.setCheckType(0);
							}
							if (inEditstate && skuNumMap.get(mSku.getId()) != null) {
								productSetVO.setNum(skuNumMap.get(mSku.getId()));
								productSetVO.setCheckType(1);
							}
						}
					}
				}
			}
		}
		updateDeleteButton();
		skuNumMap.clear();
	}

	/**
	 * Sets every set of the vendor at this index in editCartList to the opposite of the vendor's
	 * own checkType: 1 unchecks all, anything else checks all. The vendor's checkType itself is
	 * not changed here. The index must be valid for editCartList.
	 */
	private void toggleVendorCheck(int vendorPosition) {
		VenderShopCartVO vendorShopCartVO = editCartList.get(vendorPosition);
		int currentCheckType = vendorShopCartVO.getCheckType();
		List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
		if (productSetVOs != null && productSetVOs.size() > 0) {
			for (ProductSetVO productSetVO : productSetVOs) {
				if (currentCheckType == 1) {
					productSetVO.setCheckType(0);
				} else {
					productSetVO.setCheckType(1);
				}
			}
		}
		updateDeleteButton();
		notifyAdapterChanged();
	}

	/**
	 * Returns 1 when every item counts as checked. In edit mode any unchecked item gives 0.
	 * Otherwise only unchecked items that are in stock and not presell count; a sku missing from
	 * stockStateMap counts as state 0, not in stock.
	 */
	public int getCheckAllType(List<ProductSetVO> productSetVOs) {
		int checkType = 1;
		for (ProductSetVO productSetVO : productSetVOs) {
			if (edited == true) {
				if (productSetVO.getCheckType() != 0) {
					continue;
				}
			} else {
				ActivityCollectModel model = activityCollectMap.get(productSetVO.getMainSku().getId());
				boolean isPresellItem = false;
				if (model != null && model.getPresell() != null && model.getPresell().getActivityType() == 2) {
					isPresellItem = true;
				}
				boolean isInStock = hasGiftActivity(productSetVO.getMainSku());
				if (!(productSetVO.getCheckType() == 0 && productSetVO.getMainSku() != null && isInStock && !isPresellItem)) {
					continue;
				}
			}
			checkType = 0;
			break;
		}
		return checkType;
	}

	/**
	 * Counts sets whose main sku is out of stock (state not 33, 36, 39 or 40) or is presell type
	 * 2; sets without a main sku are not counted. Returns true only if the count equals the list
	 * size, so an empty list gives true and any set without a main sku gives false. E.g. three
	 * sets, two out of stock and one presell, give 3 == 3, true.
	 */
	public boolean isAllUnavailable(List<ProductSetVO> productSetVOs) {
		boolean isAllUnavailable = true;
		int countNo = 0;
		for (ProductSetVO productSetVO : productSetVOs) {
			if (productSetVO.getMainSku() != null) {
				ActivityCollectModel model = activityCollectMap.get(productSetVO.getMainSku().getId());
				boolean isPresellItem = false;
				if (model != null && model.getPresell() != null && model.getPresell().getActivityType() == 2) {
					isPresellItem = true;
				}
				int stockState = stockStateMap.get(productSetVO.getMainSku().getId()) == null ? 0 : stockStateMap.get(productSetVO.getMainSku().getId());
				boolean isInStock = (stockState == 33 || stockState == 36 || stockState == 39 || stockState == 40);
				if ((productSetVO.getMainSku() != null && !isInStock) || isPresellItem) {
					countNo += 1;
				}
			}
		}
		isAllUnavailable = countNo == productSetVOs.size();
		return isAllUnavailable;
	}

	/**
	 * Returns 1 unless some vendor in editCartList has checkType 0, so an empty list yields 1. The
	 * result is also mirrored on the select-all box.
	 */
	public int updateCheckAll() {
		int checkAll = 1;
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			if (vendorShopCartVO.getCheckType() == 0) {
				checkAll = 0;
				break;
			}
		}
		if (checkAllBox != null) {
			checkAllBox.setChecked(checkAll == 1 ? true : false);
		}
		return checkAll;
	}

	/**
	 * Runs only when the chosen sku differs from the one in the cart. itemType defaults to 0.
	 * promoId comes from the set whose main sku equals sku, with the last match across all groups
	 * winning, and is "0" if nothing matches or the set has no promotion. The reply goes to a
	 * CartCallback in edit state with the checked sku id, so the reload restores edit state with
	 * that sku checked.
	 */
	@Override
	public void onAddToCart(String sku, String mCheckedSkuId, String promotionId) {
		if (!sku.equals(mCheckedSkuId)) {
			SkuTypeVO skuTypeVO = skuTypeMap.get(sku);
			int itemType = 0;
			if (skuTypeVO != null) {
				itemType = skuTypeVO.getItemType();
			}
			String promoId = "0";
			for (List<ProductSetVO> productSetVOs : productSetGroups) {
				for (ProductSetVO productSetVO : productSetVOs) {
					promoId = productSetVO.getMainSku().getId().equals(sku) ? (productSetVO.getPromotion() != null ? productSetVO.getPromotion().getPromoId() + "" : "0") : promoId;
				}
			}
			CartRequests.submitSkuDetails(8, ShoppingCartActivity.this, new CartCallback(true, mCheckedSkuId), sku, itemType, promoId, mCheckedSkuId, promotionId);
		}
	}

	@Override
	public void onNowBuy(String mSkuId) {
	}

	/**
	 * Asks to confirm deleting the given skus, with their count in the title. On confirm it sends
	 * request type 4, and the reload redraws. requestWindowFeature runs before show, while the
	 * window has no content yet, and any exception it throws is ignored.
	 */
	private void showDeleteDialog(final List<SkuVO> del) {
		final Dialog dialog = new Dialog(this);
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {

		}
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.cart_delet_dialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText("确认要删除这" + del.size() + "种商品吗？");
		TextView submitTextView = (TextView) window.findViewById(R.id.btn_dialog_del);
		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CartRequests.submitSkuVoList(4, ShoppingCartActivity.this, new CartCallback(), del, skuTypeMap, productSetGroups);
				dialog.dismiss();
			}
		});
		TextView cancelTextView = (TextView) window.findViewById(R.id.btn_dialog_del_cancel);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * The delete button sends request type 4 for this sku and records a tracking event with the id
	 * followed by a comma. The edit button calls toggleEditMode with the sku id, which enters edit
	 * mode with that sku checked, or leaves edit mode if it is already on.
	 */
	private void showEditDialog(final SkuVO sku) {
		final Dialog dialog = new Dialog(this);
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {

		}
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.cart_edit_del_layout);

		TextView submitTextView = (TextView) window.findViewById(R.id.btn_dialog_edit);
		TextView deletTextView = (TextView) window.findViewById(R.id.btn_dialog_del);
		deletTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SkuVO> list = new ArrayList<SkuVO>();
				list.add(sku);
				CartRequests.submitSkuVoList(4, ShoppingCartActivity.this, new CartCallback(), list, skuTypeMap, productSetGroups);
				dialog.dismiss();

				StringBuffer sbSkus = new StringBuffer();
				for (SkuVO skuVO : list) {
					sbSkus.append(skuVO.getId()).append(",");
				}
				MaTracker.trackEventWithFloor("TOPLIFE_2017051715|44", "", sbSkus.toString(), new HashMap<String, String>(), "", "", "");
			}
		});

		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode(sku.getId());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Handles every cart reply. inEditstate and newSkuId pass through applyCartData into message
	 * 0. The no-argument form leaves edit state off and newSkuId null, so a reload through it ends
	 * edit mode.
	 */
	private class CartCallback implements HttpGroup.FullCallback {
		private boolean inEditstate = false;
		private String newSkuId;

		private CartCallback(boolean inEditstate, String newSkuId) {
			this.inEditstate = inEditstate;
			this.newSkuId = newSkuId;
		}

		private CartCallback() {
			this.inEditstate = false;
		}

		/**
		 * Clears the refresh guard so a new pull can start, then shows the empty layout through
		 * message 2.
		 */
		@Override
		public void onError(HttpError error) {
			refreshing = false;
			uiHandler.obtainMessage(2).sendToTarget();
		}

		@Override
		public void onReady() {

		}

		@Override
		public void onEnd(DownloadInfo info) {
			try {
				refreshing = false;
				// The response JSON text is read from info.getUrl(). The success field must be
				// present and true; otherwise the code field decides between a notice dialog and
				// message 1.
				JSONObject mJsonObject = new JSONObject(info.getUrl());
				JSONObject data = mJsonObject.isNull("data") ? null : mJsonObject.getJSONObject("data");
				boolean applyRightNow = (!mJsonObject.isNull("success") && mJsonObject.getBoolean("success"));

				if (applyRightNow) {
					if (data != null) {
						JSONObject sortedCart = data.isNull("sortedCartVO") ? null : data.getJSONObject("sortedCartVO");
						JSONObject jsonshopMap = data.isNull("shopMap") ? null : data.getJSONObject("shopMap");
						JSONObject stockMap = data.isNull("stockMap") ? null : data.getJSONObject("stockMap");
						JSONObject priceMap = data.isNull("priceMap") ? null : data.getJSONObject("priceMap");
						JSONObject propMap = data.isNull("propMap") ? null : data.getJSONObject("propMap");
						JSONObject imgRule = data.isNull("imgRule") ? null : data.getJSONObject("imgRule");
						detailUrl = data.isNull("detailUrl") ? "" : data.getString("detailUrl");

						JSONObject activityJson = data.isNull("activityMap") ? null : data.getJSONObject("activityMap");
						JSONObject sizeStandardJson = data.isNull("sizeStandardMap") ? null : data.getJSONObject("sizeStandardMap");
						JSONObject promotionInfoMapJson = data.isNull("promotionInfoMap") ? null : data.getJSONObject("promotionInfoMap");
						JSONObject skuTypeVOMap = data.isNull("skuTypeVOMap") ? null : data.getJSONObject("skuTypeVOMap");

						// The values parsed below go into the activity's fields through
						// ShoppingCartActivity.this, not into these local maps.
						Map<String, Integer> stockStateMap = new HashMap<String, Integer>();
						Map<String, Integer> stockRn = new HashMap<String, Integer>();
						Map<String, String> priceOp = new HashMap<String, String>();
						Map<String, ActivityCollectModel> activityCollectMap = new HashMap<String, ActivityCollectModel>();

						if (stockMap != null) {
							Iterator<?> sit = stockMap.keys();
							List<String> stockKeys = new ArrayList<String>();
							while (sit.hasNext()) {
								stockKeys.add(sit.next().toString());
							}
							for (String skuId : stockKeys) {
								JSONObject stockObject = stockMap.isNull(skuId) ? null : stockMap.getJSONObject(skuId);
								if (stockObject != null) {
									// A missing stockState is stored as 0, which hasGiftActivity
									// treats as unavailable. A missing rn is stored as -1.
									int stockState = stockObject.isNull("stockState") ? 0 : stockObject.getInt("stockState");
									int rn = stockObject.isNull("rn") ? -1 : stockObject.getInt("rn");
									ShoppingCartActivity.this.stockStateMap.put(skuId, stockState);
									ShoppingCartActivity.this.stockRnMap.put(skuId, rn);
								}
							}
						}

						if (priceMap != null) {
							Iterator<?> priceit = priceMap.keys();
							List<String> priceKeys = new ArrayList<String>();
							while (priceit.hasNext()) {
								priceKeys.add(priceit.next().toString());
							}
							for (String skuId : priceKeys) {
								JSONObject priceObject = priceMap.isNull(skuId) ? null : priceMap.getJSONObject(skuId);
								if (priceObject != null) {
									// A missing op is stored as an empty string.
									String op = priceObject.isNull("op") ? "" : priceObject.getString("op");
									ShoppingCartActivity.this.priceOpMap.put(skuId, op);
								}
							}
						}

						if (propMap != null) {
							Iterator<?> propit = propMap.keys();
							List<String> propKeys = new ArrayList<String>();
							while (propit.hasNext()) {
								propKeys.add(propit.next().toString());
							}
							for (String skuId : propKeys) {
								JSONObject propObject = propMap.isNull(skuId) ? null : propMap.getJSONObject(skuId);
								if (propObject != null) {
									String color = propObject.isNull("color") ? "" : propObject.getString("color");
									skuColorMap.put(skuId, color);

									String size = propObject.isNull("size") ? "" : propObject.getString("size");
									skuSizeMap.put(skuId, size);
								}
							}
						}

						// Each sku gets an ActivityCollectModel. Presell wins when both presell
						// and suit are present, and a sku with neither still gets an empty model,
						// which isPresellItem treats as not presell.
						if (activityJson != null) {
							Iterator<?> propit = activityJson.keys();
							String skuId;
							while (propit.hasNext()) {
								skuId = propit.next().toString();
								JSONObject propObject = activityJson.isNull(skuId) ? null : activityJson.getJSONObject(skuId);
								if (propObject != null) {
									ActivityCollectModel collectModel = new ActivityCollectModel();
									if (!propObject.isNull("presell")) {
										PresellActModel presellActModel = new PresellActModel(propObject.getJSONObject("presell"));
										collectModel.setPresell(presellActModel);
										collectModel.setSuit(null);
									} else if (!propObject.isNull("suit")) {
										SuitActModel suitActModel = new SuitActModel(propObject.getJSONObject("suit"));
										collectModel.setPresell(null);
										collectModel.setSuit(suitActModel);
									}
									ShoppingCartActivity.this.activityCollectMap.put(skuId, collectModel);
								}
							}
						}

						// Only non-empty size standard strings are stored; a null or empty value
						// leaves any earlier entry in place.
						if (sizeStandardJson != null) {
							Iterator<?> propit = sizeStandardJson.keys();
							String skuId;
							while (propit.hasNext()) {
								skuId = propit.next().toString();
								String chiMen = sizeStandardJson.isNull(skuId) ? null : sizeStandardJson.getString(skuId);
								if (chiMen != null && chiMen.length() > 0) {
									sizeStandardMap.put(skuId, chiMen);
								}
							}
						}

						Gson gson = new Gson();
						// Unlike the maps above, promotion info and sku types are cleared before
						// refill, so they reflect only the latest response.
						if (promotionInfoMapJson != null) {
							promotionInfoMap.clear();
							Iterator<?> propit = promotionInfoMapJson.keys();
							String skuId;
							while (propit.hasNext()) {
								skuId = propit.next().toString();
								JSONObject obj = promotionInfoMapJson.isNull(skuId) ? null : promotionInfoMapJson.getJSONObject(skuId);
								if (obj != null) {
									PromotionInfoVO vo = gson.fromJson(obj.toString(), PromotionInfoVO.class);
									promotionInfoMap.put(skuId, vo);
								}
							}
						}

						if (skuTypeVOMap != null) {
							skuTypeMap.clear();
							Iterator<?> propit = skuTypeVOMap.keys();
							String skuId;
							while (propit.hasNext()) {
								skuId = propit.next().toString();
								JSONObject obj = skuTypeVOMap.isNull(skuId) ? null : skuTypeVOMap.getJSONObject(skuId);
								if (obj != null) {
									SkuTypeVO skuTypeVO = gson.fromJson(obj.toString(), SkuTypeVO.class);
									skuTypeMap.put(skuId, skuTypeVO);
								}

							}
						}

						// With all maps updated, applyCartData can evaluate availability. A reply
						// without sortedCartVO shows the empty layout.
						if (sortedCart != null) {
							applyCartData(sortedCart, jsonshopMap, stockStateMap, stockRn, priceOp, inEditstate, newSkuId, activityCollectMap, imgRule);
						} else {
							uiHandler.obtainMessage(2).sendToTarget();
						}

					} else {
						uiHandler.obtainMessage(2).sendToTarget();
					}
				} else {
					// Code 60 shows a notice whose positive button requests the cart again with
					// argument 1; its text comes from "message", or is empty if that is absent.
					// Any other code shows the empty layout via message 1. A reply without a code
					// field throws JSONException, which is only printed.
					int code = mJsonObject.getInt("code");
					if (code == 60) {
						DialogHelper.create(ShoppingCartActivity.this).setTheme(R.style.alert).setTitle(getResources().getString(R.string.cs_refund_notice_dialog_title)).setMessage(mJsonObject.isNull("message") ? "" : mJsonObject.getString("message")).setPositiveButton(R.string.cs_refund_notice_dialog_positive, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CartRequests.requestCart(ShoppingCartActivity.this, new CartCallback(), 1);
								dialog.dismiss();
							}
						}).create().show();
					} else {
						uiHandler.obtainMessage(1).sendToTarget();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The not-logged-in banner is hidden only when both user info and A2 exist. With state true,
	 * the list, bottom bar, edit button and coupon button are shown. With false, the empty refresh
	 * layout is shown, those views are hidden, and the suggestion view in emptyLayout is rebuilt.
	 */
	private void showCartContent(boolean state) {
		if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
			notLoginTop.setVisibility(View.GONE);
		} else {
			notLoginTop.setVisibility(View.VISIBLE);
		}
		if (state) {
			emptyRefreshLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
			rightNavButton.setVisibility(View.VISIBLE);
			couponButton.setVisibility(View.VISIBLE);
		} else {
			emptyRefreshLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			rightNavButton.setVisibility(View.INVISIBLE);
			couponButton.setVisibility(View.INVISIBLE);
			if (emptyLayout != null) {
				emptyLayout.removeAllViews();
				suggestView = new CartSuggestView(this, skuIds, detailUrl);
				emptyLayout.addView(suggestView);
			}
		}
	}

	/**
	 * Each load replaces the suggestion footer. The old view is removed from emptyLayout and from
	 * the list footer before a new one with the current skuIds and detailUrl is added, so footers
	 * do not pile up.
	 */
	private void addSuggestView() {
		if (suggestView != null) {
			emptyLayout.removeAllViews();
			cartListView.removeFooterView(suggestView);
			suggestView = null;
		}
		suggestView = new CartSuggestView(this, skuIds, detailUrl);
		cartListView.addFooterView(suggestView);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// In edit mode, select-all changes only editCartList. Otherwise every available,
			// non-presell main sku in the cart is sent, with type 6 if the cart is all checked and
			// 5 if not, and the reload updates the box.
			case R.id.checkAll://购物车页面全选或取消全选
				if (edited) {//编辑模式
					toggleAllChecked();
				} else {
					List<SkuVO> temp = new ArrayList<SkuVO>();
					if (cartBean != null && venderShopCartList != null && venderShopCartList.size() != 0 && productSetLists != null && productSetLists.size() != 0) {
						for (VenderShopCartVO venderShopCartVO : venderShopCartList) {
							for (ProductSetVO productSetVO : flattenProductSets(venderShopCartVO.getSortedList())) {
								SkuVO skuVO = productSetVO.getMainSku();
								if (skuVO != null) {
									if (isGiftActivitySku(skuVO) && !isPresellSku(skuVO)) {
										temp.add(skuVO);
									}
								}
							}
						}
						CartRequests.submitSkuVoList(cartBean.getCheckIsAll() == 1 ? 6 : 5, ShoppingCartActivity.this, new CartCallback(), temp, skuTypeMap, productSetGroups);
					}
				}
				break;
			case R.id.jiesuan:

				startActivity(new Intent(this, RealOrderDetailActivity.class));
				break;
			case R.id.share_btn:
				// Set before leaving, so onPause keeps edit state and onResume skips the reload.
				fromShare = true;
				HashMap<String, String> map = new HashMap<String, String>();
				ShareActivity.start(ShoppingCartActivity.this, map);
				break;
			case R.id.delet_btn:
				// The checked sets come from editCartList.
				showDeleteDialog(getCheckedSkus());
				break;
			case R.id.login_btn:
				LoginActivity.startAfterLogin(this, null);
				break;
			case R.id.coupon_tv:
				// Requests the coupon list; CouponCallback parses it and leads to message 18.
				CartRequests.requestCouponList(ShoppingCartActivity.this, new CouponCallback());
				break;
			case R.id.navigation_right_btn:
				// The right navigation button toggles edit mode with no sku preselected.
				toggleEditMode("");
				break;
			default:
				break;
		}
	}

	/**
	 * Coupon replies carry their JSON in info.getState(). A reply without data gives applyCoupons
	 * null, which opens no popup. Errors are ignored.
	 */
	private class CouponCallback implements HttpGroup.FullCallback {
		@Override
		public void onEnd(DownloadInfo info) {
			try {
				JSONObject json = info.getState();
				JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
				applyCoupons(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReady() {

		}

		@Override
		public void onError(HttpError error) {

		}
	}

	/**
	 * updateCheckAll reports the state before the toggle, and every vendor and set then takes the
	 * opposite. E.g. one unchecked vendor gives 0, so everything becomes checked.
	 */
	private void toggleAllChecked() {
		int checkAll = updateCheckAll();
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			vendorShopCartVO.setCheckType(checkAll == 1 ? 0 : 1);
			List<SkuSetVO> sortedLists = vendorShopCartVO.getSortedList();
			List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
			if (sortedLists != null && sortedLists.size() > 0) {
				for (ProductSetVO productSetVO : productSetVOs) {
					productSetVO.setCheckType(checkAll == 1 ? 0 : 1);
				}
			}
		}
		updateDeleteButton();
		notifyAdapterChanged();
	}

	/**
	 * Builds a type-3 request with one entry per checked set in editCartList whose count differs
	 * from the same sku in venderShopCartList. Each entry has id, new num, itemType (1 if
	 * skuTypeMap lacks the sku) and targetId, the promotion id or "0". E.g. sku "200" shown with 2
	 * and edited to 3 gives {"id":"200","num":3,...}. Unchecked sets are skipped, and nothing is
	 * sent when no entry results.
	 */
	private void submitEditedNums() {
		try {
			JSONObject object = CartJsonBuilder.createBaseParams(3);
			JSONArray temp = new JSONArray();
			for (VenderShopCartVO vendorShopCartVO : editCartList) {
				List<ProductSetVO> productSetVOs = flattenProductSets(vendorShopCartVO.getSortedList());
				if (productSetVOs != null && productSetVOs.size() > 0) {
					for (ProductSetVO productSetVO : productSetVOs) {
						SkuVO mSku = productSetVO.getMainSku();
						for (VenderShopCartVO vendorShopCartVO2 : venderShopCartList) {
							List<ProductSetVO> productSetVOs2 = flattenProductSets(vendorShopCartVO2.getSortedList());
							if (productSetVOs2 != null && productSetVOs2.size() > 0) {
								for (ProductSetVO productSetVO2 : productSetVOs2) {
									SkuVO mSkuVO2 = productSetVO2.getMainSku();
									if (mSkuVO2 != null && mSku != null && mSku.getId().equals(mSkuVO2.getId()) && productSetVO.getCheckType() == 1 && productSetVO.getNum() != productSetVO2.getNum()) {
										JSONObject json = new JSONObject();
										json.put("id", mSku.getId());
										json.put("num", productSetVO.getNum());
										SkuTypeVO skuTypeVO = skuTypeMap.get(mSku.getId());
										json.put("itemType", skuTypeVO == null ? 1 : skuTypeVO.getItemType());
										json.put("targetId", productSetVO.getPromotion() == null ? "0" : (productSetVO.getPromotion().getPromoId() + ""));
										temp.put(json);
									}
								}
							}
						}
					}
				}
			}
			if (temp.length() > 0) {
				object.put("skus", temp);
				CartRequests.submitCartObject(3, ShoppingCartActivity.this, new CartCallback(), object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the main skus of checked sets in editCartList, in vendor order, or an empty list
	 * when editCartList is empty.
	 */
	private List<SkuVO> getCheckedSkus() {
		List<SkuVO> skus = new ArrayList<SkuVO>();
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			List<SkuSetVO> sortedLists = vendorShopCartVO.getSortedList();
			List<ProductSetVO> productSetVOs = flattenProductSets(sortedLists);
			if (sortedLists != null && sortedLists.size() > 0) {
				for (ProductSetVO productSetVO : productSetVOs) {
					SkuVO mSkuVO = productSetVO.getMainSku();
					if (mSkuVO != null && productSetVO.getCheckType() == 1) {
						skus.add(mSkuVO);
					}
				}
			}
		}
		return skus;
	}

	//toggle edit mode
	private void toggleEditMode(String newSkuId) {
		// Entering edit mode swaps the bottom bar to share and delete and records a tracking
		// event. It then starts the selection with newSkuId checked; counts from skuNumMap are not
		// applied, but the map is cleared. Leaving edit mode goes through exitEditMode. The list
		// is redrawn either way.
		if (edited) {
			exitEditMode();
		} else {
			MaTracker.trackEventWithFloor("TOPLIFE_2017051715|36", "", "", new HashMap<String, String>(), "", "", "");
			rightNavButton.setText("完成");
			edited = true;
			normalStateLayout.setVisibility(View.GONE);
			checkoutButton.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			restoreCartSelection(newSkuId, false);
			updateDeleteButton();
		}
		notifyAdapterChanged();
	}

	private void exitEditMode() {
		rightNavButton.setText("编辑");
		couponButton.setText("优惠券");
		couponButton.setVisibility(View.VISIBLE);
		edited = false;
		normalStateLayout.setVisibility(View.VISIBLE);
		checkoutButton.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		// submitEditedNums must run before editCartList is cleared, because it compares that list
		// with venderShopCartList; clearing first would leave nothing to send.
		submitEditedNums();

		editCartList.clear();
	}

	/**
	 * Plain sets are kept, each suit type is replaced by its product sets, and other entry types
	 * are dropped, preserving order. E.g. [set A, suit(B, C)] gives [A, B, C]. The argument must
	 * not be null.
	 */
	public static List<ProductSetVO> flattenProductSets(List<SkuSetVO> sortedLists) {
		List<ProductSetVO> productSetVOs = new ArrayList<ProductSetVO>();
		for (SkuSetVO sortedListBean : sortedLists) {
			if (sortedListBean instanceof ProductSetVO) {
				productSetVOs.add((ProductSetVO) sortedListBean);
			} else if (sortedListBean instanceof ManFanSuitVO) {//满返满赠
				ManFanSuitVO manFanSuitVO = (ManFanSuitVO) sortedListBean;
				productSetVOs.addAll(manFanSuitVO.getProductSets());
			} else if (sortedListBean instanceof ManZengSuitVO) {//满返满赠
				ManZengSuitVO manZengSuitVO = (ManZengSuitVO) sortedListBean;
				productSetVOs.addAll(manZengSuitVO.getProductSets());
			} else if (sortedListBean instanceof SuitVO) {
				SuitVO suitVO = (SuitVO) sortedListBean;
				productSetVOs.addAll(suitVO.getProductSets());
			}
		}
		return productSetVOs;
	}

	/**
	 * A sku with no stock entry counts as state 0, not available, as in hasGiftActivity.
	 */
	public boolean isGiftActivitySku(SkuVO mainSku) {
		return hasGiftActivity(mainSku);
	}

	/**
	 * A sku is presell when its activity model has a presell part with activityType 2; a sku
	 * without a model is not.
	 */
	public boolean isPresellSku(SkuVO mainSku) {
		ActivityCollectModel model = activityCollectMap.get(mainSku.getId());
		return model != null && model.getPresell() != null && model.getPresell().getActivityType() == 2;
	}

	/**
	 * Switches the set's promotion with request type 14. It sends the main sku id, its itemType
	 * from skuTypeMap (which must have an entry for that sku), and both promotion ids as strings.
	 */
	public void changePromotion(ProductSetVO productSetVO, SelectPromotionVO lastPromo, SelectPromotionVO newPromo) {
		String mCheckedSkuId = productSetVO.getMainSku().getId();
		int itemType = skuTypeMap.get(mCheckedSkuId).getItemType();
		String lastPromoId = lastPromo.getPromotionId() + "";
		String newPromoId = newPromo.getPromotionId() + "";
		CartRequests.submitSkuSummary(ShoppingCartActivity.this, new CartCallback(), 14, mCheckedSkuId, itemType, lastPromoId, newPromoId);
	}

	/**
	 * Sends the chosen gift ids as an array together with the suit's promotion id, request type
	 * 12. E.g. gifts "A" and "B" give ["A","B"].
	 */
	public void selectGifts(ManZengSuitVO vo, List<SkuVO> selectedGifts) {
		String[] sufst = new String[selectedGifts.size()];
		for (int i = 0; i < selectedGifts.size(); i++) {
			sufst[i] = selectedGifts.get(i).getId();
		}
		String promoId = vo.getPromotion().getPromoId() + "";
		CartRequests.submitSkuArray(ShoppingCartActivity.this, new CartCallback(), 12, sufst, promoId);
	}

	/**
	 * Sends only the suit's promotion id, with request type 15.
	 */
	public void selectSuitPromotion(ManZengSuitVO vo) {
		String promoId = vo.getPromotion().getPromoId() + "";
		CartRequests.submitSkuId(ShoppingCartActivity.this, new CartCallback(), 15, promoId);
	}

	/**
	 * Same availability test as isGiftActivitySku; a missing stock entry counts as state 0, not
	 * available.
	 */
	public boolean hasGiftActivity(SkuVO mainSku) {
		int stockState = stockStateMap.get(mainSku.getId()) == null ? 0 : stockStateMap.get(mainSku.getId());
		return (stockState == 33 || stockState == 36 || stockState == 39 || stockState == 40);
	}

	/**
	 * Same test as isPresellSku.
	 */
	public boolean isPresellItem(SkuVO mainSku) {
		ActivityCollectModel model = activityCollectMap.get(mainSku.getId());
		return model != null && model.getPresell() != null && model.getPresell().getActivityType() == 2;
	}

	/**
	 * The delete button sends the sku with request type 11. When that request ends, the cart is
	 * reloaded with argument 1 without reading the reply, and errors are ignored. The edit button
	 * only closes the dialog.
	 */
	public void showGiftEditDialog(final SkuVO sku, final ManZengSuitVO manZengSuitVO) {
		final Dialog dialog = new Dialog(this);
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {

		}
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.cart_edit_del_layout);

		TextView submitTextView = (TextView) window.findViewById(R.id.btn_dialog_edit);
		TextView deletTextView = (TextView) window.findViewById(R.id.btn_dialog_del);
		deletTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SkuVO> list = new ArrayList<SkuVO>();
				list.add(sku);
				CartRequests.submitSkuList(ShoppingCartActivity.this, new HttpGroup.FullCallback() {
					@Override
					public void onReady() {

					}

					@Override
					public void onEnd(DownloadInfo info) {
						CartRequests.requestCart(ShoppingCartActivity.this, new CartCallback(), 1);
					}

					@Override
					public void onError(HttpError error) {

					}
				}, 11, list);
				dialog.dismiss();
			}
		});

		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The tip is the response's desc. isSuccess is true only when couponJson is non-null and
	 * parsing did not throw, and only then is message 18 posted. Either way couponBeans ends up
	 * non-null, replaced by a fresh list when it was empty.
	 */
	private void applyCoupons(JSONObject couponJson) {
		String tip = "";
		boolean isSuccess = false;
		try {
			if (couponJson != null) {
				JSONArray couponVoList = couponJson.isNull("couponVoList") ? null : couponJson.getJSONArray("couponVoList");
				tip = couponJson.isNull("desc") ? "" : couponJson.getString("desc");

				if (couponVoList != null) {
					parseCoupons(couponVoList, 0);
				}
				isSuccess = true;
			}
		} catch (Exception e) {
			if (couponBeans == null || couponBeans.size() == 0) {
				couponBeans = new ArrayList<CouponBean>();
			}
		} finally {
			if (couponBeans == null || couponBeans.size() == 0) {
				couponBeans = new ArrayList<CouponBean>();
			}
		}
		if (isSuccess) {
			Message msg = new Message();
			msg.what = 18;
			msg.obj = tip;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Replaces couponBeans with one CouponBean per array entry, each tagged with type. Missing
	 * fields fall back to empty strings, false, 0 or null. amount and needMoney are read as ints.
	 */
	private void parseCoupons(JSONArray jsonArray, int type) throws JSONException {
		if (jsonArray != null) {
			int size = jsonArray.length();
			if (couponBeans == null) {
				couponBeans = new ArrayList<CouponBean>();
			} else {
				couponBeans.clear();
			}

			for (int i = 0; i < size; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				CouponBean couponBean = new CouponBean();
				couponBean.setAppCouponType(type);
				couponBean.setCouponId(json.isNull("id") ? "" : json.getString("id"));
				couponBean.setSelected(json.isNull("selected") ? false : json.getBoolean("selected"));
				couponBean.setReadOnly(json.isNull("readOnly") ? false : json.getBoolean("readOnly"));
				couponBean.setCouponTitle(json.isNull("typeName") ? "" : json.getString("typeName"));
				couponBean.setDiscount(BigDecimal.valueOf(json.isNull("amount") ? 0 : json.getInt("amount")));
				couponBean.setBatchId(json.isNull("batchId") ? 0L : json.getLong("batchId"));
				couponBean.setQuota(BigDecimal.valueOf((json.isNull("needMoney") ? 0 : json.getInt("needMoney"))));
				couponBean.setBegin_Time(json.isNull("timeBegin") ? null : json.getString("timeBegin"));
				couponBean.setEnd_Time(json.isNull("timeEnd") ? null : json.getString("timeEnd"));
				couponBean.setShowDesc(json.isNull("showDesc") ? "" : json.getString("showDesc"));
				couponBean.setLimitStr(json.isNull("limitDesc") ? "" : json.getString("limitDesc"));
				couponBean.setBtn_desc("全部用券商品");
				couponBean.setCouponStyle(json.isNull("couponType") ? 0 : json.getInt("couponType"));

				// Coupon type 3 also gets a DiscountInfo whose high value is maxDiscount, and its
				// discount becomes the discount field divided by 10, e.g. 85 gives 8.5.
				if (couponBean.getCouponStyle() == 3) {
					CouponBean.DiscountInfo info = new CouponBean.DiscountInfo();
					info.setHigh(new BigDecimal(json.optDouble("maxDiscount")));
					couponBean.setDiscountInfo(info);
					couponBean.setDiscount(BigDecimal.valueOf((json.isNull("discount") ? 0 : json.getDouble("discount") / 10)));
				}
				couponBeans.add(couponBean);
			}
		}
	}

	/**
	 * Returns the first set in editCartList whose main sku id equals skuId, or null when none does
	 * or editCartList is empty.
	 */
	public ProductSetVO findProductSet(String skuId) {
		for (VenderShopCartVO vendorShopCartVO : editCartList) {
			List<SkuSetVO> sortedLists = vendorShopCartVO.getSortedList();
			List<ProductSetVO> productSetVOs = flattenProductSets(sortedLists);
			if (sortedLists != null && sortedLists.size() > 0) {
				for (ProductSetVO productSetVO : productSetVOs) {
					if (skuId.equals(productSetVO.getMainSku().getId())) {
						return productSetVO;
					}
				}
			}
		}
		return null;
	}
}
