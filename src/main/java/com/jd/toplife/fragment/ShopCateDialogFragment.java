/*
 * Shows a shop's categories for the goods-list filter, with each top-level category followed by
 * its subcategories flagged as children. The two-argument constructor supplies the collaborators.
 * The FilterDialogFragment provides the owning GoodsListActivity's venderId and receives the
 * chosen id, and the listener receives the chosen title. onCreateView styles the window, binds the
 * adapter to shopCatList and requests the categories. The reply is flattened into that same list
 * and message 0x03 makes the adapter redraw. Tapping a row reports the title, writes the id into
 * the filter's input and closes the dialog.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.adapter.ClassificationAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ShopCatBean;
import com.jd.toplife.request.ProductRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCateDialogFragment extends DialogFragment implements View.OnClickListener {
	private View rootView;
	private ImageButton closeButton;
	private ListView listView;
	private View transparentLayout;
	private FilterDialogFragment filterDialog;
	private ClassificationAdapter adapter;
	/**
	 * Stays 0 until a row is tapped, and is written to the filter as an int.
	 */
	private long selectedShopId = 0;

	/**
	 * The adapter holds this same list instance, so appending to it and notifying is enough. Each
	 * reply appends rows rather than replacing them.
	 */
	private List<ShopCatBean> shopCatList = new ArrayList<ShopCatBean>();

	@SuppressLint("ValidFragment")
	public ShopCateDialogFragment(FilterDialogFragment filterDialog, OnCategorySelectedListener listener) {
		this.filterDialog = filterDialog;
		this.listener = listener;

	}

	public ShopCateDialogFragment() {
	}

	OnCategorySelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Made again by the system through the no-arg constructor (its screen was recreated), it has
		// no filter dialog to work for, so it closes; the filter's category row opens it anew.
		if (filterDialog == null) {
			dismissAllowingStateLoss();
			return null;
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setWindowAnimations(R.style.AnimRightInAndOut);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		rootView = inflater.inflate(R.layout.classification_layout, container);
		initViews(rootView);
		loadCategories();
		return rootView;
	}

	private void loadCategories() {
		// The filter dialog's activity must be a GoodsListActivity, or this cast throws.
		String venderIdStr = ((GoodsListActivity)filterDialog.getActivity()).venderId;
		// The isEmpty check is needed because isDigitsOnly accepts "". For example, "123" is
		// requested, while "12a" or "" sends nothing and the list stays empty.
		if (!TextUtils.isEmpty(venderIdStr) && TextUtils.isDigitsOnly(venderIdStr)) {
			ProductRequests.requestShopCategory((BaseActivity) getContext(),  new CategoryResponseHandler(),venderIdStr);

		}


	}
	private final int refreshWhat=0x03;
	/**
	 * Bound to the creating thread's looper, so notifyDataSetChanged runs there rather than in the
	 * network callback.
	 */
	private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case refreshWhat:
						adapter.notifyDataSetChanged();
						break;
				}

			}
		};
	private class CategoryResponseHandler implements HttpGroup.FullCallback {

		@Override
		public void onEnd(DownloadInfo info) {
			try {
				List<ShopCatBean> beanList=new ArrayList<>();
				JSONObject obj = new JSONObject(info.getString());
				JSONArray data = obj.isNull("data") ? null : obj.getJSONArray("data");
				boolean success = obj.isNull("success") ? false : obj.getBoolean("success");
				if (success && data != null) {

					// Each array element is converted by Gson separately into a ShopCatBean.
					if(data.length()>0)
						for (int j=0;j<data.length();j++) {
							JSONObject category = data.getJSONObject(j);
							ShopCatBean bcat = new Gson().fromJson(category.toString(), new TypeToken<ShopCatBean>() {}.getType());
							beanList.add(bcat);
						}
				}
				// Flattening keeps parents in order, each followed by its subs. For example, A
				// with subs a1 and a2, then B with none, gives A, a1, a2, B, with only a1 and a2
				// flagged as children. On a failed reply beanList is empty and the refresh is
				// still posted.
				for (ShopCatBean bb:beanList) {
					shopCatList.add(bb);
					if(bb.getSubs()!=null){
						for (ShopCatBean child : bb.getSubs()){
							child.setChild(true);
							shopCatList.add(child);
						}
					}
				}
				handler.obtainMessage(refreshWhat).sendToTarget();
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
	}

	private void initViews(View rootView) {
		closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);
		listView = (ListView) rootView.findViewById(R.id.listview);
		transparentLayout = rootView.findViewById(R.id.transparent_layout);
		closeButton.setOnClickListener(this);
		transparentLayout.setOnClickListener(this);

		adapter = new ClassificationAdapter(filterDialog, this, shopCatList, listener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row position indexes shopCatList directly, which matches the adapter because
				// both share the list. The listener is told before applySelection closes the
				// dialog.
				ShopCatBean bean=shopCatList.get(i);
				selectedShopId = bean.getId();
				listener.onCategorySelected(bean.getTitle());
				applySelection();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.closeButton:
				dismiss();
				break;
			case R.id.transparent_layout:
				dismiss();
				break;
		}
	}

	private void applySelection() {
		filterDialog.getInputParam().setShopVisualId((int) selectedShopId);
		dismiss();
	}

	public interface OnCategorySelectedListener {
		void onCategorySelected(String name);
	}


}
