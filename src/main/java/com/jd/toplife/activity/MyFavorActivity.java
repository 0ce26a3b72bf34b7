/*
 * Shows the products the user follows in a paged pull-to-refresh list and lets rows open a
 * product, buy it or unfollow it. Pages are requested with nextPage. onEnd parses the answer,
 * clears the list on a refresh or appends on load-more, advances nextPage from the paginator, and
 * then sends message 0 (rows to show) or 2 (nothing or failure) to uiHandler, which updates the
 * views. Row actions store selectedPosition, which onActivityResult and showPopWindow read later,
 * so the list must not change between the action and that read. Unfollowing from the popup goes
 * through removeFavor and cancelFavorCallback.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.FavorAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.FavorListBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.FollowRequests;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.FavorCancelPopup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 *
 */
public class MyFavorActivity extends BaseActivity implements View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener{

	private XListView favorList;
	private FavorAdapter favorAdapter;
	private RelativeLayout emptyLayout;
	private ArrayList<FavorListBean.Item> favorItems = new ArrayList<>();
	private boolean isRefreshing = false;
	/**
	 * Page number sent with the next request; updated from each successful answer's paginator.
	 */
	private int nextPage = 1;
	private final int initialPage = 1;

	private FavorCancelPopup favorPopup;
	private int startPage = 1;
	private int selectedPosition = 0;

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance to the front instead of
     * stacking a new one. Unless both login checks pass, the intent is handed to the login screen
     * to be started afterwards.
     */
    public static void launch(BaseActivity activity){
        Intent intent = new Intent(activity, MyFavorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (UserManager.getLoginHelper().isExistsA2()&&UserManager.getLoginHelper().isExistsUserInfo()){
			activity.startActivity(intent);
		}else{
			LoginActivity.startAfterLogin(activity, intent);
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage = "0030";
		setContentView(R.layout.activity_myfavor);
		initViews();
		loadFavors();
	}

	public void initViews(){
		findViewById(R.id.followed_back_iv).setOnClickListener(this);
		favorList = findViewById(R.id.live_video_list);
		favorAdapter = new FavorAdapter(this, favorItems);
		favorList.setAdapter(favorAdapter);
		favorList.setShowNoMore(true);
		favorList.setXListViewListener(this);
		emptyLayout = findViewById(R.id.noresult_rl);
	}

	public void openItem(FavorListBean.Item item,int position){

		selectedPosition = position;

		// An item whose state is "10" switches the main screen to tab 0 instead of opening the
		// product.
		if ("10".equals(item.getState())){
			MainActivity.openTab(this, 0);
		}else{
			//跳转商品页
			Intent intent = new Intent(this,ProductDetailActivity.class);
			intent.putExtra("sku",item.getSkuId());
			intent.putExtra("from","MyFavorActivity");
			// Uses the same request code as addItemToCart; onActivityResult does not check it and
			// relies only on the result extras.
			startActivityForResult(intent, 12333);
		}
	}

	public void showItemMenu(View anchor,int position){
		selectedPosition = position;
		showPopWindow(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null){
			if (data.getExtras().getBoolean("isCancelFavor")){
				// Removes the row at the position stored when the detail page was opened.
				favorItems.remove(selectedPosition);
				favorAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens the product page with extras asking it to add the item to the cart.
	 */
	public void addItemToCart(FavorListBean.Item item, int position){

		selectedPosition = position;
		//跳转商品页
		Intent intent = new Intent(this,ProductDetailActivity.class);
		intent.putExtra("sku",item.getSkuId());
		intent.putExtra("from","MyFavorActivity");
		intent.putExtra("addCar",true);
		intent.putExtra("presellToDetail",true);
		startActivityForResult(intent, 12333);


	}


	/**
	 * isRefreshing makes onEnd clear the list before adding the first page.
	 */
	public void loadFavors(){
		isRefreshing = true;
		FollowRequests.requestFollowList(this,this,null,nextPage);
	}

	@Override
	public void onRefresh() {
		// Resets to the first page so that the answer replaces the list.
		if(startPage==1){
			isRefreshing = true;
			nextPage = 1;
			FollowRequests.requestFollowList(this,this,null,nextPage);
		}
	}

	@Override
	public void onLoadMore() {
		// Not a refresh, so the answer's items are appended to the list.
		isRefreshing = false;
		FollowRequests.requestFollowList(this,this,null,nextPage);
	}

	@Override
	public void onReady() {

	}

	/**
	 * The list is redrawn through this handler, after onEnd (called on the UI thread) has filled it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both cases stop whichever indicator matches isRefreshing. Case 2 shows the empty
			// layout only after a refresh, so a failed load-more keeps the rows already shown.
			switch (msg.what) {

				case 0: //回吐下一页数据成功
					emptyLayout.setVisibility(View.GONE);
					if(startPage == 1){
						favorList.setVisibility(View.VISIBLE);
						favorAdapter.notifyDataSetChanged();
						if(isRefreshing){
							favorList.stopRefresh();
						}else{
							favorList.stopLoadMore();
						}
					}
					break;
				case 2:
					if(isRefreshing){
						favorList.stopRefresh();
						favorList.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}else{
						favorList.stopLoadMore();
					}
					break;
			}
		}
	};


	@Override
	public void onEnd(DownloadInfo httpResponse) {

		// True only when the paginator's next page is beyond the page just requested. Example:
		// requesting page 1 and getting next page 2 gives true and sets nextPage to 2; getting 2
		// again after requesting 2 gives false.
		boolean hasNextPage = false;

		JSONObject jom;
		try {
			jom = new JSONObject(httpResponse.getUrl());
			String code = jom.isNull("code") ?null : jom.getString("code");
			// Only code "0" counts as success; the same text is then parsed a second time into
			// FavorListBean.
			if("0".equals(code)){
				FavorListBean bean = new Gson().fromJson(httpResponse.getUrl(),FavorListBean.class);

				// Cleared before the data is checked, so a refresh with no data also empties the
				// list before message 2.
				if(isRefreshing)favorItems.clear();
				if(bean.getData()!=null){
					if(nextPage < bean.getData().getPaginator().getNextPage()){
						hasNextPage = true;
					}
					nextPage = bean.getData().getPaginator().getNextPage();

					// An empty first page shows the empty state; an empty later page appends
					// nothing and only turns off load-more.
					if(isRefreshing && bean.getData().getDatas().size() == 0){
						//无收藏
						uiHandler.sendEmptyMessage(2);
					}else{
						favorItems.addAll(bean.getData().getDatas());
						//判断是否有下一页
						if(!isRefreshing && bean.getData().getDatas().size() < 10){
							// Set in onEnd itself, not through uiHandler.
							favorList.setPullLoadEnable(false);
						}else{
							// Refresh answers, and load-more pages of 10 or more items, keep
							// load-more on only if another page exists.
							favorList.setPullLoadEnable(hasNextPage);
						}
						uiHandler.sendEmptyMessage(0);
					}

				}else{
					uiHandler.sendEmptyMessage(2);
				}
			}else{
				uiHandler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(HttpError httpError) {
		// Network errors take the same path as empty answers.
		uiHandler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.followed_back_iv:
				finish();
				break;
		}
	}

	public void showPopWindow(View v){
		// The popup is created once and reused; each call fills it with the selected item before
		// toggling it at the anchor.
		if (favorPopup == null)favorPopup = new FavorCancelPopup(this);
		FavorListBean.Item item = favorItems.get(selectedPosition);
		favorPopup.setItemInfo(item.getSkuId(), item.getName(), item.getImageUrl(),item.getJdPrice());
		favorPopup.toggleAnchored(v);

	}

	public void removeFavor(String sku){
		FollowRequests.unfollowSku(this,cancelFavorCallback,sku);
	}

	HttpGroup.FullCallback cancelFavorCallback = new HttpGroup.FullCallback() {
		@Override
		public void onReady() {

		}

		@Override
		public void onEnd(DownloadInfo httpResponse) {
			try {
				JSONObject object = new JSONObject(httpResponse.getUrl());
				// optBoolean returns false when success is missing, so nothing is removed in that
				// case; only a JSON parse failure shows the failure toast.
				if(object.optBoolean("success")){
					// Removes the row of the sku passed to removeFavor (the answer's message), even
					// if the user selected another row meanwhile.
					for (int i = 0; i < favorItems.size(); i++) {
						if (favorItems.get(i).getSkuId().equals(httpResponse.getMessage())) {
							favorItems.remove(i);
							break;
						}
					}
					favorAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showAddCartResult("取消关注失败");
			}
		}

		@Override
		public void onError(HttpError httpError) {

		}
	};
}
