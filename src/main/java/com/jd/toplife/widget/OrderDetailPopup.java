/*
 * Provides the overflow menu popup for product, order and customer-service pages. It can hold
 * entries for search, home, contacting customer service, the cart and sharing, depending on which
 * layout the constructor inflates. Each constructor fades the divider views, binds the entries
 * present to this class and sets up a focusable popup that a touch outside dismisses. Callers then
 * show it with toggleAnchored or toggleAnchoredShare. A click dismisses the popup and opens
 * another screen, the share screen or a tracking event; the contact entry checks login, then
 * requestPageData sends parameters built from pageMode, venderId and orderId.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jd.app.AppConfig;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.SearchActivity;
import com.jd.toplife.activity.ShareActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.HelpRequests;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPopup extends PopupWindow implements OnClickListener {

	private View contentView;
	private BaseActivity activity;

	private LinearLayout searchLayout;
	private LinearLayout mainLayout;
	private LinearLayout contactLayout;
	private LinearLayout shopCarLayout;

	/**
	 * Set only by the five-argument constructor. It switches onClick to its share-page tracking
	 * events.
	 */
	private boolean shareMode = false;
	private LinearLayout shopCarShareLayout;
	private String skuId;
	private String shortName;
	private String productTitle;
	private String shareUrl;
	private String imageUrl;
	private String venderId;
	private long orderId;
	/**
	 * Stays 0 for the product-page constructors and becomes 1 in the order constructor.
	 * requestPageData reads it to choose the pageType.
	 */
	private int pageMode;

	/**
	 * The elapsedRealtime of the last accepted cart click, used to ignore repeat clicks within one
	 * second.
	 */
	private long lastClickTime = 0;

	/**
	 * Basic menu with contact, cart, search and home entries. All three divider views must exist
	 * in pop_order_detail, because their backgrounds are used without null checks.
	 */
	public OrderDetailPopup(BaseActivity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_order_detail, null);
		contactLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_contact);
		shopCarLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_shop_car);
		searchLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_search);
		mainLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_main);
		View contactView = contentView.findViewById(R.id.view_product_detail_contact);
		View shopCarView = contentView.findViewById(R.id.view_product_detail_shop_car);
		View searchView = contentView.findViewById(R.id.view_product_detail_search);
		contactView.getBackground().setAlpha(25);
		shopCarView.getBackground().setAlpha(25);
		searchView.getBackground().setAlpha(25);

		bindClickListeners();

		setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
	}

	/**
	 * Keeps the sku, title and image that the share entry and the tracking events read.
	 */
	public OrderDetailPopup(BaseActivity activity, String skuId, String productTitle, String imageUrl) {
		this.activity = activity;
		this.skuId = skuId;
		this.productTitle = productTitle;
		this.imageUrl = imageUrl;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (pageMode == 0) {
			contentView = inflater.inflate(R.layout.pop_order_detail_new, null);
		} else {
			contentView = inflater.inflate(R.layout.pop_order_detail_share, null);
		}
		// The inflated layout may lack some of these entries. bindClickListeners skips a null
		// search or share entry, but the contact and main entries must be present.
		searchLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_search);
		contactLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_contact);
		shopCarShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_shop_car_share);
		mainLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_main);

		if (pageMode == 0) {
			View mainView = contentView.findViewById(R.id.view_product_detail_main);
			View shareView = contentView.findViewById(R.id.view_product_detail_share);
			View contactView = contentView.findViewById(R.id.view_product_detail_contact);
			// Each divider view is looked up by id and skipped when the inflated layout does not
			// have it.
			if (mainView != null) {
				mainView.getBackground().setAlpha(25);
			}
			if (shareView != null) {
				shareView.getBackground().setAlpha(25);
			}
			if (contactView != null) {
				contactView.getBackground().setAlpha(25);
			}
		} else {

			View contactView = contentView.findViewById(R.id.view_product_detail_contact);
			View shopCarView = contentView.findViewById(R.id.view_product_detail_shop_car);
			View searchView = contentView.findViewById(R.id.view_product_detail_search);
			if (contactView != null) {
				contactView.getBackground().setAlpha(25);
			}
			if (shopCarView != null) {
				shopCarView.getBackground().setAlpha(25);
			}
			if (searchView != null) {
				searchView.getBackground().setAlpha(25);
			}
		}

		bindClickListeners();

		setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
	}

	/**
	 * Order and customer-service variant. It sets pageMode to 1 and keeps orderId, so
	 * requestPageData sends pageType 8 when orderId is 0, and otherwise pageType 5 with the order
	 * id.
	 */
	public OrderDetailPopup(BaseActivity activity, boolean isCs, long orderId) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.cs_pop_detail_more, null);
		// The hex value carries alpha e5 (229 of 255), which gives a nearly opaque white
		// background.
		contentView.setBackgroundColor(Color.parseColor("#e5ffffff"));
		contactLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_contact);
		searchLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_search);
		mainLayout = (LinearLayout) contentView.findViewById(R.id.ll_product_detail_main);
		View contactView = contentView.findViewById(R.id.view_product_detail_contact);
		View searchView = contentView.findViewById(R.id.view_product_detail_search);
		contactView.getBackground().setAlpha(25);
		searchView.getBackground().setAlpha(25);

		bindClickListeners();

		setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);

		pageMode = 1;
		this.orderId = orderId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Share-page variant. It builds through the four-argument constructor, then stores the short
	 * name used in the share title and turns on shareMode.
	 */
	public OrderDetailPopup(BaseActivity activity, String skuId, String productTitle, String imageUrl, String shortName) {
		this(activity, skuId, productTitle, imageUrl);
		this.shortName = shortName;
		shareMode = true;
		pageMode = 0;
	}

	/**
	 * Replaces the sku and title that later share and tracking clicks read.
	 */
	public void setProductInfo(String skuId, String productTitle) {
		this.skuId = skuId;
		this.productTitle = productTitle;
	}

	/**
	 * contactLayout and mainLayout are bound without checks, so every layout used must contain
	 * both. The cart, search and share entries are optional.
	 */
	private void bindClickListeners() {
		contactLayout.setOnClickListener(this);
		if (shopCarLayout != null) {
			shopCarLayout.setOnClickListener(this);
		}
		if (searchLayout != null) {
			searchLayout.setOnClickListener(this);
		}
		mainLayout.setOnClickListener(this);

		if (shopCarShareLayout != null) {
			shopCarShareLayout.setOnClickListener(this);
		}
	}


	/**
	 * The popup is placed relative to the window's top-right corner: x is 20dp in from the right
	 * edge and y is the anchor's height plus 50dp. A second call while it is showing dismisses it.
	 */
	public void toggleAnchored(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
					com.boredream.bdcodehelper.utils.DisplayUtils.dp2px(this.activity, 20.0f), view.getHeight() + com.boredream.bdcodehelper.utils.DisplayUtils.dp2px(this.activity, 50.0f));
		} else {
			this.dismiss();
		}
	}

	/**
	 * Same as toggleAnchored, but y is only 20dp beyond the anchor's height.
	 */
	public void toggleAnchoredShare(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
					com.boredream.bdcodehelper.utils.DisplayUtils.dp2px(this.activity, 20.0f), view.getHeight() + com.boredream.bdcodehelper.utils.DisplayUtils.dp2px(this.activity, 20.0f));
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before any action runs, so it closes even when a click only logs
		// an event or opens login.
		this.dismiss();
		switch (v.getId()) {
			case R.id.ll_product_detail_search:
				activity.startActivity(new Intent(activity, SearchActivity.class));
				if (shareMode) {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051715|57", "", "", new HashMap<String, String>(), "", "", "");
				} else {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051716|45", "", skuId, new HashMap<String, String>(), "", "", "");
				}
				break;
			case R.id.ll_product_detail_main:
				MainActivity.openTab(activity, 0);
				if (shareMode) {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051715|58", "", "", new HashMap<String, String>(), "", "", "");
				} else {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051716|46", "", skuId, new HashMap<String, String>(), "", "", "");
				}
				break;
			case R.id.ll_product_detail_contact:
				if (shareMode) {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051715|55", "", "", new HashMap<String, String>(), "", "", "");
				} else {
					MaTracker.trackEventWithFloor("TOPLIFE_2017051716|43", "", "", new HashMap<String, String>(), "", "", "");
				}
				//联系客服
				if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) { //已登陆
					requestPageData();
				} else {
					LoginActivity.launchForResult(activity, 1245);
				}
				break;
			case R.id.ll_product_detail_shop_car:
				// Debounce example: after an accepted click at 5000 ms, a click at 5600 ms (600 <
				// 1000) is ignored, and a click at 6100 ms opens the cart again.
				if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
					lastClickTime = SystemClock.elapsedRealtime();
					ShoppingCartActivity.launch(activity);
					MaTracker.trackEventWithFloor("TOPLIFE_2017051716|44", "", skuId, new HashMap<String, String>(), "", "", "");
				}
				break;
			case R.id.ll_product_detail_shop_car_share:
				HashMap<String, String> params = new HashMap<String, String>();
				// The title is the short name, a space and the product title, followed by a fixed
				// tag. With shortName null and productTitle "Bag", the title starts with " Bag"
				// and then the tag.
				String title = "";
				if (this.shortName != null) {
					title += this.shortName;
				}
				if (productTitle != null) {
					title += " " + productTitle;
				}
				title += "#TOPLIFE";
				params.put("title", title);
				params.put("text", "TOPLIFE与您分享好物，尊迎阁下选购");
				params.put("picture", imageUrl);
				params.put("weChatShareUrl", shareUrl);
				// The target link is the configured item url prefix with the sku appended.
				// weChatShareUrl comes from setShareUrl and stays null if that was never called.
				params.put("targetUrl", AppConfig.itemUrlPrefix + skuId);
				params.put("skuId", skuId);
				// Tells the share screen that it was opened from a product detail page.
				if (activity instanceof ProductDetailActivity) {
					params.put("isProductDetail", "productDetailActivity");
				}
				ShareActivity.start(activity, params);
				MaTracker.trackEventWithFloor("TOPLIFE_2017051715|48", "", skuId, new HashMap<String, String>(),"", "","");
				break;
			default:
				break;
		}
	}

	/**
	 * Must be set before a contact click on a product page, because requestPageData puts venderId
	 * into the request when pageMode is 0.
	 */
	public void setVenderId(String venderId) {
		this.venderId = venderId;
	}

	/**
	 * Receives the customer-service url reply that requestPageData asks for, and opens the contact
	 * popup with it.
	 */
	HttpGroup.FullCallback requestCallback = new HttpGroup.FullCallback() {

		@Override
		public void onReady() {

		}

		@Override
		public void onEnd(DownloadInfo downloadInfo) {
			try {
				JSONObject jsonObject = new JSONObject(downloadInfo.getString());
				// On success, the "data" string gets a referenceId only when it is present and
				// non-empty; otherwise an empty url is passed. A false success also shows the
				// popup with an empty url. A reply that is not valid JSON is only logged, and no
				// popup appears.
				if (jsonObject.optBoolean("success")) {
					StringBuilder stringBuilder = new StringBuilder();
					if (!jsonObject.isNull("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
						stringBuilder.append(jsonObject.getString("data"));
					}
					PhoneUtils.showContactPopWithPhone(activity, appendReferenceId(stringBuilder.toString()));
				} else {
					PhoneUtils.showContactPopWithPhone(activity, "");
				}
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}

		@Override
		public void onError(HttpError error) {

		}
	};

	/**
	 * Adds referenceId=<skuId> to the query and keeps any existing parameters. For sku 42, a url
	 * ending in ?a=1 ends in ?a=1&referenceId=42. Empty or null input is returned unchanged.
	 */
	public String appendReferenceId(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Uri.Builder builder = uri.buildUpon();
			builder.appendQueryParameter("referenceId", "" + skuId);
			uri = builder.build();
			url = uri.toString();
		}
		return url;
	}

	public void requestPageData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// pageMode 0 sends pageType 1 with the vender id. pageMode 1 sends pageType 8, or pageType
		// 5 with the order id when one was given.
		if (pageMode == 0) {
			params.put("pageType", "1");
			params.put("venderId", venderId);
		} else if (pageMode == 1) {
			if (this.orderId == 0) {
				params.put("pageType", "8");
			} else {
				params.put("pageType", "5");
				params.put("orderId", orderId + "");
			}
		}
		HelpRequests.requestServiceUrl(activity, requestCallback, params);
	}
}
