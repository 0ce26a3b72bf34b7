/*
 * Lists the member's coupons. onCreate attaches an adapter over an empty list and posts one
 * request, passing 1049 as its last argument. onEnd handles only replies whose message parses to
 * that same value: it parses them with TasteResponse and posts the resulting TasteBean to
 * uiHandler. uiHandler then replaces the list and refreshes the adapter.
 */
package com.jd.toplife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jd.common.cache.HttpError;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.TasteCouponAdapter;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.TasteResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TasteBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberTasteActivity extends BaseActivity implements HttpGroup.FullCallback{
	private ListView tasteListView;
	private TasteCouponAdapter tasteAdapter;
	private List<TasteBean.DataBean> tasteList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_taste);
		setTitleText(getString(R.string.member_taste_title_text));
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tasteListView = (ListView) findViewById(R.id.taste_lv);
		tasteAdapter = new TasteCouponAdapter(this, tasteList);
		tasteListView.setAdapter(tasteAdapter);
		loadTaste();	
	}
	
	private void loadTaste(){
		// The request sends an empty parameter map to "member/getCouponList"; its 1049 is the
		// value that onEnd and uiHandler match on.
		PostRequests.postRequest(this, this, 1, "member/getCouponList", new HashMap<String, String>(), false, 1049);
	}
	
	@Override
	public void onReady() {
		
	}

	@Override
	public void onEnd(final DownloadInfo info) {
		// A blank message leaves the code at 0, so the reply is ignored, and a message that is not
		// numeric makes parseInt throw.
		int totalCode = 0;
		if (!StringUtils.isBlank(info.getMessage())) {
			totalCode = Integer.parseInt(info.getMessage());
		}
		switch (totalCode) {
			case 1049:
				TasteResponse tasteRes = new TasteResponse(this);
				tasteRes.parseJson(info.getUrl());
				TasteBean tasteBean = tasteRes.getTaste();
				Message msgTaste = Message.obtain();
				msgTaste.what = 1049;
				msgTaste.obj = tasteBean;
				// The parsed bean is posted to uiHandler so that the adapter is updated from its
				// looper.
				uiHandler.sendMessage(msgTaste);
				break;
		}
	}

	@Override
	public void onError(HttpError error) {
		
	}
	
	Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1049:
                	TasteBean tasteBean = (TasteBean) msg.obj;
                	if(tasteBean!=null){
                		// The field is replaced by the new data, but the adapter only receives it
                		// when it is non-empty, so an empty or null result keeps the rows already
                		// shown.
                		tasteList = tasteBean.getData();
                		if(ListUtils.isNotEmpty(tasteList)){
                			tasteAdapter.setItems(tasteList);
                		}
                	}
                	break;
            }
        }
    };
}
