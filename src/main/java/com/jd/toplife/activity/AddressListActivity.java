/*
 * Hosts an address list fragment in R.id.container and, when opened from RealOrderDetailActivity,
 * returns an address to it. initFragment reads the from, addressId and fromActivity extras and
 * builds the fragment in one of two ways. When fromActivity is RealOrderDetailActivity and the
 * fragment's list exists, both the back key and onClick go to returnSelectedAddress.
 */
package com.jd.toplife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jd.toplife.R;
import com.jd.toplife.adapter.AddressListAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.fragment.AddressListFragement;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity implements AddressListFragement.OnAddressSelectListener {

	private ArrayList<AddressBean> addressList; // 地址列表
	private AddressListAdapter addressAdapter;
	AddressListFragement addressListFragement;
	/**
	 * Id of the address to pick on return; 0 when the extra is absent.
	 */
	public int addressId ;
	private String fromActivityName;
	// 刷新地址列表
	private Handler callbackHandler = new Handler(new Handler.Callback() {
		// Message 0 replaces the adapter's contents with addressList and redraws; any other code
		// is ignored but still reported as handled.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addressAdapter.clearAddresses();
				addressAdapter.setAddresses(addressList);
				addressAdapter.notifyDataSetChanged();
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		initFragment();
	}

	/**
	 * 初始化Fragment
	 */
	public void initFragment() {
		if(getIntent()!=null){
			String from = getIntent().getStringExtra("from");
			addressId = getIntent().getIntExtra("addressId", 0);
			fromActivityName=getIntent().getStringExtra("fromActivity");
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Bundle bnd = new Bundle();
			// An "accountManager" source or no source builds the fragment from a bundle with the
			// title, a 管理 button and type 0; any other source uses the constructor that takes this
			// activity. Only the accountManager case also calls setHideAddress(false).
			if (!StringUtils.isNullOrEmpty(from)) {
				if (from.equals("accountManager")) {
					bnd.putString("title", getResources().getString(R.string.addresslisttitle));
					bnd.putString("rightButton", "管理");
					bnd.putInt("type", 0);
					addressListFragement = AddressListFragement.newInstance(bnd);
					addressListFragement.setHideAddress(false);
				} else {
					addressListFragement = new AddressListFragement(this);
				}
			} else {
				bnd.putString("title", getResources().getString(R.string.addresslisttitle));
				bnd.putString("rightButton", "管理");
				bnd.putInt("type", 0);
				addressListFragement = AddressListFragement.newInstance(bnd);
			}
			// The replace is skipped once the activity is finishing; commitAllowingStateLoss lets
			// it commit even after state has been saved.
			if(!isFinishing()){
			fragmentTransaction.replace(R.id.container, addressListFragement);
			fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onAddressSelected(AddressBean addressBean) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed here: it either returns an address to the order detail screen or
		// just finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!TextUtils.isEmpty(fromActivityName)&&fromActivityName.equals("RealOrderDetailActivity")&&addressListFragement!=null&&addressListFragement.addressList!=null){
				returnSelectedAddress();
			}else{
				finish();				
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 返回用户选择的地址，如果选择的地址不存在，返回已存在地址中的第一个，如果已存在的地址也为空，返回空
	 */
	private void returnSelectedAddress() {
		AddressBean addressBean = null;
		// Scans the whole list and skips null entries, so if several entries share addressId the
		// last one wins. Example: with addressId 0, no match and three entries, the first entry is
		// returned; an empty list returns null.
		for(AddressBean bean:addressListFragement.addressList){
			if(bean!=null){
				if(bean.getId() == addressId){
					addressBean = bean;
				}
			}
		}
		if(addressBean==null&&addressListFragement.addressList.size()>0){
			addressBean=addressListFragement.addressList.get(0);
		}
		// The result intent carries the chosen bean, possibly null, under "AddressBean" with
		// RESULT_OK.
		Intent intent = new Intent(this, RealOrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AddressBean", addressBean);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Same condition as the back key: inside the order flow any click returns an address
		// instead of running BaseActivity's click handling.
		if(!TextUtils.isEmpty(fromActivityName)&&fromActivityName.equals("RealOrderDetailActivity")&&addressListFragement!=null&&addressListFragement.addressList!=null){
			returnSelectedAddress();
		}else{
			super.onClick(v);
		}
	}

}
