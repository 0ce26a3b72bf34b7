/*
 * Shows a scrolling page of server-driven modules under a pull-to-refresh header, with a cart
 * button. onCreateView and each pull on the header send the same page request through ActiveApi.
 * On a response, HomeDataCallback parses the body into homeData and posts a message to
 * refreshHandler, which rebuilds the module views and closes the header. homeData is the state
 * shared between the network callback and the handler, so views are built only after a response
 * has been parsed.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jd.app.TLApp;
import com.jd.common.http.HttpError;
import com.jd.common.http.HttpRequest;
import com.jd.common.http.HttpResponse;
import com.jd.common.http.JsonObjectWrapper;
import com.jd.pulltorefresh.PtrClassicFrameLayout;
import com.jd.pulltorefresh.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHandler;
import com.jd.toplife.R;
import com.jd.toplife.api.ActiveApi;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.BaseModle;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.DynamicViewBuilder;

import java.util.List;

/**
 * Fragment that shows the modules of the activity page
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ActiveFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;

	/** Screen size taken from the application */
	public static int screenWidth;
	public  static int screenHeight;

	/** Opens the shopping cart */
	private ImageView cartButton;

	private boolean hasLoaded = false;

	public int pageSize = 100;

	/**
	 * Mark the information updated time
	 */
	private long lastUpdateTime;

	private PtrClassicFrameLayout refreshLayout;
	private LinearLayout container;
	private DynamicHomeObj homeData;
	public static int pendingCount = 0;
	public static boolean needsReload = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The screen size is copied into static fields, so every instance shares the value from
		// the latest onCreateView.
		screenWidth = TLApp.screenWidth;
		screenHeight = TLApp.screenHeight;
		rootView = inflater.inflate(R.layout.activity_active_layout, container, false);
		// initViews must run before the request so that refreshLayout and container exist when the
		// callback or handler touches them.
		initViews();
		needsReload = false;
		setCartLoaded(true);
		ActiveApi.requestPage((BaseActivity) getActivity(), new HomeDataCallback(), 189, 1);
		return this.rootView;
	}

	private void initViews() {
		this.cartButton = (ImageView) this.rootView.findViewById(R.id.shopcart);
		this.cartButton.setOnClickListener(this);
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pullscrollview);
		container = (LinearLayout) rootView.findViewById(R.id.container);
		scrollView = (ScrollView) rootView.findViewById(R.id.rotate_header_scroll_view);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Passes scrollView instead of the content view the frame supplies, so the pull
				// check is made against the scroll view.
				return com.jd.pulltorefresh.PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull repeats the initial request with a fresh callback. The header stays open
				// until refreshComplete is called from the handler or onError.
				ActiveApi.requestPage((BaseActivity) getActivity(), new HomeDataCallback(), 189, 1);
			}
		});
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setKeepHeaderWhenRefresh(true);
	}

	ScrollView scrollView;


	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			renderModules();
			if (refreshLayout != null) {
				refreshLayout.refreshComplete();
			}
		};
	};

	private void renderModules() {
		// Nothing is rendered before the first parsed response. A detached fragment skips
		// rendering, because buildView needs the activity.
		if (homeData == null || homeData.getModules() == null) {
			return;
		}
		if (getActivity() == null)
			return;
		// Old module views are removed first, so a refresh replaces the page instead of appending
		// a second copy.
		container.removeAllViews();
		lastUpdateTime = homeData.getTime();
		List<BaseModle> modules = homeData.getModules();
		if (modules != null) {
			for (int i = 0; i < modules.size(); i++) {
				BaseModle modle = modules.get(i);
				if (modle != null) {
					// Every non-null module must be a DynamicCMS, since this cast throws
					// ClassCastException for any other BaseModle subtype; null entries are
					// skipped.
					DynamicHomeObj.DynamicCMS cmsPojo = (DynamicHomeObj.DynamicCMS) modle;
					cmsPojo.setParentWidth(TLApp.screenWidth);
					DynamicViewBuilder.getInstance("DynamicFragment").buildView(container, cmsPojo, getActivity(), false, "DynamicFragment");
				}
			}
		}
	}

	/**
	 * Handles the clicks on this fragment's views
	 * 
	 * @param v
	 *            the clicked view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcart:
			if (getActivity() != null && !getActivity().isFinishing()) {
				ShoppingCartActivity.launch((BaseActivity) getActivity());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the activity page data.
	 */
	public class HomeDataCallback implements HttpRequest.Listener {

		@Override
		public void onReady() {

		}

		@Override
		public void onEnd(HttpResponse httpResponse) {
			JsonObjectWrapper jsonObject = httpResponse.getJsonObject();
			if (jsonObject != null) {
				// A null JSON body leaves homeData and the views as they were, and no message is
				// posted, so the header is not closed here.
				homeData = new DynamicHomeObj(jsonObject, TLApp.getAppContext());
				refreshHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void onError(HttpError error) {
			// Closes the header after a failed request; homeData and the rendered modules stay
			// unchanged.
			refreshLayout.refreshComplete();
		}

	}

	@Override
	protected void onPageVisible() {
		super.onPageVisible();
		MaTracker.trackPageSimple(this, "0009", toString(), "", "");
	}

}
